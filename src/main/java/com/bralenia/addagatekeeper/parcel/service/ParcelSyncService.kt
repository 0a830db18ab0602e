package com.bralenia.addagatekeeper.parcel.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.parcel.pojo.Parcel
import com.bralenia.addagatekeeper.parcel.pojo.getParcel
import com.bralenia.addagatekeeper.parcel.provider.LocalParcelProvider
import com.bralenia.addagatekeeper.parcel.provider.ParcelImageUploader
import com.bralenia.addagatekeeper.tasks.GenericRequest
import com.bralenia.addagatekeeper.tasks.VolleySingleton

import harsh.bralenia.database.parcel.ParcelEntry

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import timber.log.Timber

class ParcelSyncService : JobIntentService() {
    private val localParcelProvider = LocalParcelProvider(this)
    private val parcelImageUploader = ParcelImageUploader(this)

    override fun onHandleWork(intent: Intent) {
        val events = contentResolver.query(
                ParcelEntry.CONTENT_URI,
                null,
                "sync_status = ?",
                arrayOf("-1"),
                null)
        val parcelIn = ArrayList<Parcel>()
        val parcelOut = ArrayList<Parcel>()
        val parcelInLocalIds = ArrayList<Long>()
        val parcelOutLocalIds = ArrayList<Long>()

        if (events != null) {
            try {
            while (events.moveToNext()) {
                val parcel = events.getParcel()
                // Status "1" is a checked-in parcel, anything else a checked-out one
                if (parcel.status == "1") {
                    if (parcel.checkInImage.startsWith("file://")) {
                        val url = parcelImageUploader.uploadImageForParcel(parcel, 1)
                        if (url != null) {
                            parcel.checkInImage = url
                            localParcelProvider.updateImageUrl(parcel.local_id, url, 1)
                        } else {
                            // A failed upload skips the parcel for this run and leaves it at -1,
                            // so a later run retries it; it is never sent without its image.
                            continue
                        }
                    }
                    parcelInLocalIds.add(parcel.local_id)
                    parcelIn.add(parcel)
                } else {
                    if (parcel.checkOutImage.startsWith("file://")) {
                        val url = parcelImageUploader.uploadImageForParcel(parcel, 2)
                        if (url != null) {
                            parcel.checkOutImage = url
                            localParcelProvider.updateImageUrl(parcel.local_id, url, 2)
                        } else {
                            continue
                        }
                    }
                    parcelOutLocalIds.add(parcel.local_id)
                    parcelOut.add(parcel)
                }
            }
            } catch (e: Exception) {
                // Closes the cursor before rethrowing, so an upload or parse failure does not leak
                // it.
                events.close()
                throw e
            }
            // This counts all pending rows read, so both log lines report the same total rather
            // than the size of each group.
            val eventsCount = events.count
            events.close()
            if (parcelIn.isNotEmpty()) {
                Timber.d("Found %d local entries. Sending data to server...", eventsCount)
                Timber.i("---------Parcel In Sync Started---------")
                // Rows are marked synced only when the whole batch succeeds; on failure they stay
                // at -1 for the next run.
                if (sendParcelsToServer(UrlHelper.getInstance().actionParcel, parcelIn)) {
                    updateLocalDb(parcelInLocalIds)
                }
            }

            if (parcelOut.isNotEmpty()) {
                Timber.d("Found %d local entries. Sending data to server...", eventsCount)
                Timber.i("---------Parcel Out Sync Started---------")
                if (sendParcelsToServer(UrlHelper.getInstance().actionParcelOut, parcelOut)) {
                    // Checked-out parcels are deleted locally once the server accepts them, rather
                    // than marked synced.
                    removeFromLocalDB(parcelOutLocalIds)
                }
            }
        }
    }

    private fun updateLocalDb(localIds: ArrayList<Long>) {
        for (localId in localIds) {
            localParcelProvider.updateSyncStatus(localId)
        }
    }

    private fun removeFromLocalDB(localIds: ArrayList<Long>) {
        for (localId in localIds) {
            localParcelProvider.removeParcel(localId)
        }
    }

    /**
     * Posts the parcels as a form field "info" holding {"parcels":[...]} and blocks the worker
     * thread on the Volley future, returning true only when a response arrives within 30 seconds.
     */
    private fun sendParcelsToServer(url: String, parcels: ArrayList<Parcel>): Boolean {
        val parcelArray = JsonArray()
        for (parcel in parcels) {
            parcelArray.add(Gson().toJsonTree(parcel, Parcel::class.java))
        }

        val params = HashMap<String, String>()
        val parcelObject = JsonObject()
        parcelObject.add("parcels", parcelArray)
        params["info"] = parcelObject.toString()

        val future = RequestFuture.newFuture<String>()

        val request = GenericRequest<String>(Request.Method.POST,
                url, params, future, future)
        VolleySingleton.getInstance().addToRequestQueue(request)
        getString(R.string.something_went_wrong)
        try {
            val response = future.get(30, TimeUnit.SECONDS)
            // Only the check-in endpoint returns server ids; each result item carries local_id,
            // parcel_id and owner_otps, so {local_id: 5, parcel_id: 812, owner_otps: null} stores
            // id 812 and an empty OTP string on local row 5.
            if (url == UrlHelper.getInstance().actionParcel) {
                val parser = JsonParser()
                val jsonObject = parser.parse(response).asJsonObject
                val message = jsonObject.get("message").asString
                val data = jsonObject.get("data")
                val result = if (data != null && data.isJsonObject) data.asJsonObject.get("result") else null

                if (result != null && result.isJsonArray) {
                    for (item in result.asJsonArray) {
                        val parcelLocalId = item.asJsonObject.get("local_id").asLong
                        val parcelId = item.asJsonObject.get("parcel_id").asLong
                        val ownersOtpsElement = item.asJsonObject.get("owner_otps")
                        val ownersOtps = if (ownersOtpsElement == null || ownersOtpsElement.isJsonNull) "" else ownersOtpsElement.asString
                        localParcelProvider.updateParcelData(parcelLocalId, parcelId, ownersOtps)
                    }
                }
            }
            return true
        } catch (e: InterruptedException) {
            return false
        } catch (e: ExecutionException) {
            val error = e.cause
            // An authentication failure flags the app to log out; other errors only report
            // failure.
            if (error != null && error is AuthFailureError) {
                GatekeeperApplication.getInstance().shouldLogOut = true
            }
            return false
        } catch (e: TimeoutException) {
            return false
        }

        return false
    }

    companion object {
        private val LOG_TAG = ParcelSyncService::class.java.simpleName

        fun enqueueWork(context: Context, work: Intent) {
            // JobIntentService needs the same job id for every enqueue of this service class, so
            // the id is fixed here.
            JobIntentService.enqueueWork(context, ParcelSyncService::class.java, 1013, work)
        }
    }
}
