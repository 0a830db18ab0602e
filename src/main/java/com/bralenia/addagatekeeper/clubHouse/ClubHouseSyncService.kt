/*
 * Uploads queued club house check-ins and check-outs in one POST and applies the server's reply to
 * local data. onHandleWork reads every row of the ClubHouseRequestEntry table, sorts each into a
 * check-in or check-out JSON array, and sends both under the single form field "info". The reply
 * is handed to ClubHouseCheckIn and ClubHouseCheckOut, and then a local broadcast with
 * INTENT_ACTION tells listeners that the sync ended. The worker thread blocks on a latch until a
 * listener runs, so the cursor is closed only after the request ends or the wait runs out.
 */
package com.bralenia.addagatekeeper.clubHouse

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
import com.bralenia.addagatekeeper.clubHouse.checkIn.ClubHouseCheckIn
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubHouseCheckInResponse
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.getClubHousePostData
import com.bralenia.addagatekeeper.clubHouse.checkOut.ClubHouseCheckOut
import com.bralenia.addagatekeeper.clubHouse.checkOut.pojo.getClubHouseCheckOutPostData
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.tasks.GenericRequest
import com.bralenia.addagatekeeper.tasks.VolleySingleton
import com.bralenia.addagatekeeper.utils.CursorUtils
import harsh.bralenia.database.clubHouse.ClubHouseRequestEntry
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ClubHouseSyncService: JobIntentService() {

    companion object {

        private val LOG_TAG: String =
                ClubHouseSyncService::class.java.simpleName

        /**
         * Broadcast action sent when a request ends, on success and on failure alike. It is built
         * from the class's simple name, so it changes if the class is renamed.
         */
        val INTENT_ACTION = "com.bralenia.addagatekeeper." + LOG_TAG

        fun enqueueWork(context: Context, intent: Intent) {
            // JobIntentService ties work to a job id per service class. 1010 must stay the same
            // for every enqueue of this class and differ from other services' ids, such as the
            // 1011 used by FetchClubHouseDataService.
            enqueueWork(context, ClubHouseSyncService::class.java, 1010, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        // Offline runs end here without a broadcast and leave the queued rows for a later run.
        if (!NetworkUtils.isActiveNetworkConnectedAndWorking(this)) {
            return
        }

        val cursor = contentResolver.query(ClubHouseRequestEntry.CONTENT_URI,
                null, null, null, null)

        if (cursor != null) {
            val checkOutDataArray = JSONArray()
            val checkInDataArray = JSONArray()
            val gson = Gson()

            while (cursor.moveToNext()) {
                // Rows with status 1 are check-ins, all others are check-outs
                if (CursorUtils.getInt(cursor, "status", -1) == 1) {
                    checkInDataArray.put(JSONObject(gson.toJson(cursor.getClubHousePostData())))
                } else {
                    checkOutDataArray.put(JSONObject(gson.toJson(cursor.getClubHouseCheckOutPostData())))
                }
            }

            // With no queued rows, nothing is posted and no broadcast is sent.
            if (checkInDataArray.length() > 0 || checkOutDataArray.length() > 0) {
                val params = HashMap<String, String>()
                val data = JSONObject()
                data.put("checkin", checkInDataArray)
                data.put("checkout", checkOutDataArray)
                // Both arrays travel as one JSON string, e.g. {"checkin":[...],"checkout":[]} when
                // only check-ins are queued.
                params["info"] = data.toString()

                val latch = CountDownLatch(1)
                val request = GenericRequest<String>(Request.Method.POST,
                        UrlHelper.getInstance().processClubHouseEntries, params,
                        {
                            // The body is parsed as a BaseResponse holding
                            // ClubHouseCheckInResponse data, whose checked-in and checked-out
                            // lists are applied separately.
                            val baseResponse = gson.fromJson<BaseResponse<ClubHouseCheckInResponse>>(it,
                                    object : TypeToken<BaseResponse<ClubHouseCheckInResponse>>() {}.type)
                            ClubHouseCheckIn(contentResolver).handleCheckInResponse(baseResponse.data.clubhouse_checkedin)
                            ClubHouseCheckOut(contentResolver).handleCheckOutResponse(baseResponse.data.clubhouse_checkedout)
                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(INTENT_ACTION))
                            latch.countDown()
                        },
                        {
                            if (it.cause != null && it.cause is AuthFailureError) {
                                // An AuthFailureError cause flags the application for logout. Any
                                // error only broadcasts and ends the wait, and this path does not
                                // touch the stored rows.
                                GatekeeperApplication.getInstance().shouldLogOut = true
                            }
                            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(INTENT_ACTION))
                            latch.countDown()
                        })
                // The rows were already copied into JSON above. The job waits for the reply, at most
                // 30 seconds, as a cancelled request calls neither listener.
                VolleySingleton.getInstance().addToRequestQueue(request)
                latch.await(30, TimeUnit.SECONDS)
            }

            // The cursor is closed after the wait, whether the reply came or the 30 seconds ran
            // out.
            cursor.close()
        }


    }
}
