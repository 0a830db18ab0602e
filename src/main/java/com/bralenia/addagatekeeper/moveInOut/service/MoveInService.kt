/*
 * Uploads, from a background job, all locally recorded move-ins waiting to sync, as one batch.
 * onHandleWork reads matching rows from the MoveInOutEntry provider, wraps each as a
 * MoveInPostObject tagged with the network's country calling code, posts them as JSON under info
 * and waits on a latch. When the server returns ids, MoveIn uploads any images for them and then
 * applies the response; on error the job only flags a logout for auth failures.
 */
package com.bralenia.addagatekeeper.moveInOut.service

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.core.app.JobIntentService
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Pojo.BaseResponse
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.Utilityfunctions.PhoneUtil
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.moveInOut.moveIn.MoveIn
import com.bralenia.addagatekeeper.moveInOut.moveIn.pojo.MoveInPostData
import com.bralenia.addagatekeeper.moveInOut.moveIn.pojo.MoveInPostObject
import com.bralenia.addagatekeeper.moveInOut.moveIn.pojo.MoveInOutResponse
import com.bralenia.addagatekeeper.moveInOut.moveIn.pojo.getMoveInData
import com.bralenia.addagatekeeper.tasks.GenericRequest
import com.bralenia.addagatekeeper.tasks.VolleySingleton
import harsh.bralenia.database.moveInOut.MoveInOutEntry
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class MoveInService : JobIntentService() {

    companion object {
        fun enqueueWork(context: Context, intent: Intent) {
            // JobIntentService expects one fixed job id per service class; 1004 differs from the
            // move-out and fetch jobs.
            enqueueWork(context, MoveInService::class.java, 1004, intent)
        }
    }
    
    override fun onHandleWork(intent: Intent) {
        if (!NetworkUtils.isActiveNetworkConnectedAndWorking(this)) {
            // Without a network nothing is read or sent, and unlike the fetch job no broadcast is
            // made.
            return
        }
        // Selects every column of rows with requested_status 0 and sync_status -1, binding the two
        // strings to the ? marks in order.
        val cursor = contentResolver.query(
            MoveInOutEntry.CONTENT_URI,
            null,
            "requested_status = ? AND sync_status = ?",
            arrayOf("0", "-1"),
            null
        )
        val moveInPostData = MoveInPostData()
        if (cursor != null) {
            val phone = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The code is looked up once from the network's country ISO and copied onto each row's
            // object as a string.
            val isdCode = PhoneUtil.getMobileCountryCode(phone.networkCountryIso)
            while (cursor.moveToNext()) {
                val moveInPostObject  = MoveInPostObject(cursor.getMoveInData())
                moveInPostObject.isd_code = isdCode.toString()
                // If data is null, ?. skips the add, so the check below sends no request.
                moveInPostData.data?.add(moveInPostObject)
            }
            cursor.close()
        }

        // Nothing is posted when no row matched.
        if (!moveInPostData.data.isNullOrEmpty()) {
            val post = LinkedHashMap<String, String>()
            val gson = Gson()
            val json = gson.toJson(moveInPostData)
            post["info"] = json

            val service = this
            val latch = CountDownLatch(1)
            // The anonymous TypeToken keeps BaseResponse's generic argument so Gson builds
            // MoveInOutResponse for data; both listeners release the latch.
            val request = GenericRequest<String>(
                Request.Method.POST,
                UrlHelper.getInstance().recordMoveIn,
                post, { response ->
                    val responseJson = gson.fromJson<BaseResponse<MoveInOutResponse>>(
                        response, object :
                            TypeToken<BaseResponse<MoveInOutResponse>>() {}.type
                    )
                    // The MoveIn calls run only for a non-null, non-empty ids list, and the image
                    // upload is started before handleMoveInResponse.
                    if (responseJson.data != null && responseJson.data!!.ids != null) {
                        if (responseJson.data?.ids!!.isNotEmpty()) {
                            val moveIn = MoveIn(service)
                            moveIn.uploadMoveInImageIfAvailable(responseJson.data!!.ids)
                            moveIn.handleMoveInResponse(responseJson.data!!.ids)
                        }
                    }
                    latch.countDown()
                },
                Response.ErrorListener() { error ->
                    if (error.cause != null && error.cause is AuthFailureError) {
                        // An auth failure only sets the application's shouldLogOut flag for other
                        // code to act on; other errors just release the latch.
                        GatekeeperApplication.getInstance().shouldLogOut = true
                    }
                    latch.countDown()
                })
            VolleySingleton.getInstance().addToRequestQueue(request)
            // The job waits for the reply, at most 30 seconds, as a cancelled request calls
            // neither listener.
            latch.await(30, TimeUnit.SECONDS)
        }
    }

}
