/*
 * Uploads, from a background job, all locally recorded move-outs waiting to sync, as one batch.
 * onHandleWork reads matching rows from the MoveInOutEntry provider, wraps each as a
 * MoveOutPostObject, posts them as JSON under info and waits on a latch until a listener runs.
 * When the server returns ids, MoveOut uploads any images for them and then applies the response;
 * the reply is parsed with the same MoveInOutResponse type as move-ins.
 */
package com.bralenia.addagatekeeper.moveInOut.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Pojo.BaseResponse
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.moveInOut.moveIn.pojo.MoveInOutResponse
import com.bralenia.addagatekeeper.moveInOut.moveOut.MoveOut
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.MoveOutPostData
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.MoveOutPostObject
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.getMoveOutData
import com.bralenia.addagatekeeper.tasks.GenericRequest
import com.bralenia.addagatekeeper.tasks.VolleySingleton
import harsh.bralenia.database.moveInOut.MoveInOutEntry
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class MoveOutService : JobIntentService() {

    companion object {
        fun enqueueWork(context: Context, intent: Intent) {
            // JobIntentService expects one fixed job id per service class; 1005 differs from the
            // move-in and fetch jobs.
            enqueueWork(context, MoveOutService::class.java, 1005, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        if (!NetworkUtils.isActiveNetworkConnectedAndWorking(this)) {
            // With no network the job ends at once and no row is read.
            return
        }
        // Same provider and sync_status -1 as the move-in job but requested_status 4, so the two
        // jobs select different rows.
        val cursor = contentResolver.query(
            MoveInOutEntry.CONTENT_URI,
            null,
            "requested_status = ? AND sync_status = ?",
            arrayOf("4", "-1"),
            null
        )
        val moveOutPostData = MoveOutPostData()
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Unlike move-in, no isd_code is set; a null data list means nothing is added and
                // no request is sent.
                moveOutPostData.data?.add(MoveOutPostObject(cursor.getMoveOutData()))
            }
            cursor.close()
        }

        if (!moveOutPostData.data.isNullOrEmpty()) {
            val post = LinkedHashMap<String, String>()
            val gson = Gson()
            val json = gson.toJson(moveOutPostData)
            post["info"] = json

            val service = this
            val latch = CountDownLatch(1)
            // The TypeToken subclass keeps the generic argument so data is built as
            // MoveInOutResponse; both listeners count the latch down.
            val request = GenericRequest<String>(
                Request.Method.POST,
                UrlHelper.getInstance().recordMoveOut,
                post, { response ->
                    val responseJson = gson.fromJson<BaseResponse<MoveInOutResponse>>(
                        response, object :
                            TypeToken<BaseResponse<MoveInOutResponse>>() {}.type
                    )
                    // Image upload and response handling run only when ids is present and
                    // non-empty, in that order.
                    if (responseJson.data != null && responseJson.data!!.ids != null) {
                        if (responseJson.data?.ids!!.isNotEmpty()) {
                            val moveOut = MoveOut(service)
                            moveOut.uploadMoveOutImageIfAvailable(responseJson.data!!.ids)
                            moveOut.handleMoveOutResponse(responseJson.data!!.ids)
                        }
                    }
                    latch.countDown()
                },
                Response.ErrorListener {error ->
                    if (error.cause != null && error.cause is AuthFailureError) {
                        // Auth failures raise the shouldLogOut flag; other errors only release the
                        // latch.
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
