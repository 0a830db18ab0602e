/*
 * Refreshes which residents are marked as checked in at the club house, using the server's list.
 * onHandleWork posts an empty form to the checked-in residents endpoint and blocks on a latch
 * until a listener stores the body or the wait times out. It then parses the body and passes the
 * checked-in entries to handleResponse, which clears the check-in fields on resident rows and then
 * marks each listed resident in one batch. A broadcast with INTENT_ACTION follows every run that
 * gets past the network check, even when the request failed.
 */
package com.bralenia.addagatekeeper.clubHouse

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Pojo.BaseResponse
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubHouseCheckInObject
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubHouseCheckInResponse
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.tasks.GenericRequest
import com.bralenia.addagatekeeper.tasks.VolleySingleton
import harsh.bralenia.database.resident.ResidentEntry
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class FetchClubHouseDataService: JobIntentService() {

    companion object {

        private val LOG_TAG: String =
                FetchClubHouseDataService::class.java.simpleName
        val INTENT_ACTION = "com.bralenia.addagatekeeper." + LOG_TAG

        fun enqueueWork(context: Context, intent: Intent) {
            // Job id 1011 keeps this work apart from the 1010 that ClubHouseSyncService uses.
            enqueueWork(context, FetchClubHouseDataService::class.java, 1011, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        if (!NetworkUtils.isActiveNetworkConnectedAndWorking(this)) {
            return
        }

        val latch = CountDownLatch(1)
        // The success listener writes this value, and this thread reads it only after the latch is
        // released or the wait times out.
        var response: String? = null
        val request = GenericRequest<String>(Request.Method.POST,
                UrlHelper.getInstance().getCheckedInResidents, LinkedHashMap<String, String>(),
                {
                    response = it
                    latch.countDown()
                },
                {
                    if (it.cause != null && it.cause is AuthFailureError) {
                        GatekeeperApplication.getInstance().shouldLogOut = true
                    }
                    latch.countDown()
                })
        VolleySingleton.getInstance().addToRequestQueue(request)
        // A cancelled request calls neither listener, so the wait is bounded.
        latch.await(30, TimeUnit.SECONDS)
        // A null body means an error or a timeout, and in that case the resident rows are left as
        // they were.
        val body = response
        if (body != null) {
            val baseResponse = Gson().fromJson<BaseResponse<ClubHouseCheckInResponse>>(body,
                    object : TypeToken<BaseResponse<ClubHouseCheckInResponse>>() {}.type)
            handleResponse(baseResponse.data.clubhouse_checkedin_ids)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(INTENT_ACTION))
    }

    /**
     * Rebuilds check-in state in two steps, so any resident absent from checkedInIds ends up with
     * check_in_status -1 and check_in_id -1.
     */
    private fun handleResponse(checkedInIds: List<ClubHouseCheckInObject>) {
        val values = ContentValues()
        values.put("check_in_id", -1)
        values.put("facilities", "")
        values.put("notes", "")
        values.put("check_in_status", -1)

        // The selection matches every row whose _id is not -1 and gives each the empty check-in
        // state set above.
        contentResolver.update(ResidentEntry.CONTENT_URI, values,
                "_id != ?", arrayOf("-1"))

        // With an empty list, every resident stays reset.
        if (!checkedInIds.isEmpty()) {
            val operations = ArrayList<ContentProviderOperation>()

            values.clear()
            // values is cleared once, and each iteration then overwrites the same four keys, so no
            // field carries over from an earlier resident.
            checkedInIds.forEach {
                values.put("check_in_id", it.local_id)
                values.put("check_in_status", 1)
                values.put("facilities", it.facilities)
                values.put("notes", it.notes)
                operations.add(ContentProviderOperation
                        .newUpdate(ResidentEntry.CONTENT_URI)
                        .withValues(values)
                        .withSelection("_id = ? AND flat_id = ?",
                                arrayOf(it.resident_id?.toString() ?: "", it.flat_id?.toString() ?: ""))
                        .build())
            }

            if (operations.isNotEmpty()) {
                // All the updates go to the provider under this authority in a single applyBatch
                // call.
                contentResolver.applyBatch("com.bralenia.gatekeeper", operations)
            }
        }
    }
}
