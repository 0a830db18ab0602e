/*
 * Sends locally stored incident logs that have no server id yet, other than panic alerts, to the
 * server in a single POST, then records the ids the server returns and queues each incident's
 * attached file and image for upload. syncIncidentLogs reads the pending rows through
 * unsyncedIncidents and turns them into a JSON array with the toPostJson overloads. It then posts
 * that array through GenericRequest on the Volley queue. On success the returned ids are copied
 * both into the in-memory list, which the upload step reads, and into the content provider through
 * a batch update. The empty, success and error outcomes each end with a local broadcast on the
 * same action carrying an is_success flag.
 */
package com.bralenia.addagatekeeper.incidentLog

import android.content.ContentProviderOperation
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Pojo.BaseResponse
import com.bralenia.addagatekeeper.Utilityfunctions.ImageUploadUtil
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.incidentLog.pojo.IncidentLogItem
import com.bralenia.addagatekeeper.incidentLog.pojo.RecordIncidentResponse
import com.bralenia.addagatekeeper.service.FileUploadService
import com.bralenia.addagatekeeper.tasks.GenericRequest
import com.bralenia.addagatekeeper.tasks.VolleySingleton

import harsh.bralenia.database.incidentLog.IncidentLogEntry

import timber.log.Timber

object IncidentLogHelper {
    fun syncIncidentLogs() {
        val context = GatekeeperApplication.getInstance()
        // The content provider is queried synchronously on the calling thread before any network
        // work starts.
        val incidentLogList = unsyncedIncidents
        val incidentLogJson = toPostJson(incidentLogList)
        val resultIntent = Intent("com.bralenia.addagatekeeper.IncidentLogHelper")
        // With nothing pending, no request is sent and the sync is reported as successful.
        if (incidentLogJson.size() == 0) {
            resultIntent.putExtra("com.bralenia.addagatekeeper.is_success", true)
            LocalBroadcastManager.getInstance(context).sendBroadcast(resultIntent)
            return
        }

        val infoJson = JsonObject()
        infoJson.add("incidents", incidentLogJson)
        val params = HashMap<String, String>()
        // The whole batch travels as one form field holding a JSON string, for example
        // info={"incidents":[{"category":...,"device_incident_id":7}]}.
        params["info"] = infoJson.toString()
        Timber.d("Incident post data %s", infoJson)
        val request = GenericRequest<String>(Request.Method.POST, UrlHelper.getInstance().createIncidentLog, params, Response.Listener { s ->
            val gson = Gson()
            val response = gson.fromJson<BaseResponse<RecordIncidentResponse>>(s, object : TypeToken<BaseResponse<RecordIncidentResponse>>() {
            }.type)
            // Match each returned server id to its local incident
            for (recordIncidentResponseItem in response.data.incident_ids) {
                for (incidentLogItem in incidentLogList) {
                    // Matching is by local row id, and the loop stops at the first match; a list
                    // item with no returned pair keeps the serverId it was read with.
                    if (incidentLogItem.id == recordIncidentResponseItem.local_id) {
                        incidentLogItem.serverId = recordIncidentResponseItem.server_id
                        break
                    }
                }
            }
            // Writing server_id into the rows makes the next unsyncedIncidents query (server_id IS
            // NULL) skip them, so they are not posted again.
            updateAllIncidentWithServerId(context, response.data)
            // This has to run after the matching loop, because each upload is keyed by the item's
            // serverId.
            uploadAllIncidentAudio(context, incidentLogList)
            resultIntent.putExtra("com.bralenia.addagatekeeper.is_success", true)
            LocalBroadcastManager.getInstance(context).sendBroadcast(resultIntent)
        }, Response.ErrorListener { error ->
            if (error.cause != null && error.cause is AuthFailureError) {
                // An auth failure also flags the application to log out, but the broadcast below
                // still reports failure.
                GatekeeperApplication.getInstance().setShouldLogOut(true)
            }
            resultIntent.putExtra("com.bralenia.addagatekeeper.is_success", false)
            LocalBroadcastManager.getInstance(context).sendBroadcast(resultIntent)
        })
        // The request runs asynchronously, so this method returns before the response arrives and
        // callers learn the outcome only from the broadcast.
        VolleySingleton.getInstance().addToRequestQueue<String>(request, "IncidentLogHelper")
    }

    /**
     * Each returned pair becomes one update that sets server_id on the row addressed by its
     * local_id, and all updates go to the provider in a single applyBatch call.
     */
    private fun updateAllIncidentWithServerId(context: Context, response: RecordIncidentResponse) {
        if (response.incident_ids.isEmpty()) {
            return
        }
        val batchOperations = ArrayList<ContentProviderOperation>()
        for (item in response.incident_ids) {
            batchOperations.add(ContentProviderOperation.newUpdate(IncidentLogEntry.buildIncidentLogUri(item.local_id))
                    .withValue("server_id", item.server_id)
                    .build())
        }

        if (batchOperations.isNotEmpty()) {
            context.contentResolver.applyBatch("com.bralenia.gatekeeper", batchOperations)
        }
    }

    /**
     * The file path and the image path are checked separately, so an incident with both gets two
     * uploads under the same server id, tagged incident_file and incident_image.
     */
    private fun uploadAllIncidentAudio(context: Context, incidentLogList: List<IncidentLogItem>) {
        var localPath: String
        var serverId: Long
        for (incidentLogItem in incidentLogList) {
            localPath = incidentLogItem.filePath
            if (localPath.isNotBlank()) {
                serverId = incidentLogItem.serverId
                ImageUploadUtil.upload(context, serverId, localPath, FileUploadService.FileUploadPageType.incident_file.name, GenericRequest.RequestType.INCIDENT_LOG)
            }
            localPath = incidentLogItem.imagePath
            if (localPath.isNotBlank()) {
                serverId = incidentLogItem.serverId
                ImageUploadUtil.upload(context, serverId, localPath, FileUploadService.FileUploadPageType.incident_image.name, GenericRequest.RequestType.INCIDENT_LOG)
            }
        }
    }

    /**
     * The getter runs a fresh query on every access, which excludes rows that already have a
     * server id and rows whose category is PANIC_ALERT; a null cursor yields an empty list.
     */
    private val unsyncedIncidents: ArrayList<IncidentLogItem>
        get() {
            val cursor = GatekeeperApplication.getInstance().contentResolver.query(IncidentLogEntry.CONTENT_URI, null,
                    "server_id IS NULL AND category != ?",
                    arrayOf(IncidentLogEntry.IncidentType.PANIC_ALERT.toString()), null)
            val incidentLogList = ArrayList<IncidentLogItem>()
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    incidentLogList.add(IncidentLogItem(cursor))
                }

                cursor.close()
            }
            return incidentLogList
        }

    private fun toPostJson(incidentLogList: ArrayList<IncidentLogItem>): JsonArray {
        val array = JsonArray()
        for (item in incidentLogList) {
            array.add(toPostJson(item))
        }

        return array
    }

    /**
     * device_incident_id carries the local row id, which is the value the success handler compares
     * with each returned local_id.
     */
    private fun toPostJson(item: IncidentLogItem): JsonObject {
        val json = JsonObject()
        json.addProperty("category", item.category)
        json.addProperty("description", item.description)
        json.addProperty("gate", item.gate)
        json.addProperty("incident_time", item.time)
        json.addProperty("incident_latitude", item.incident_latitude)
        json.addProperty("incident_longitude", item.incident_longitude)
        json.addProperty("device_incident_id", item.id)
        return json
    }
}
