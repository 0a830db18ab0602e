/*
 * Fetches active move-outs from the server in a background job, saves them through MoveOut and
 * announces the end with a local broadcast whose action is intentFilter. onHandleWork checks the
 * network, builds an info body, posts it and blocks on a latch until the success or error listener
 * counts it down, so the job does not return before the reply is handled.
 */
package com.bralenia.addagatekeeper.moveInOut.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Pojo.BaseResponse
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.moveInOut.moveOut.MoveOut
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.FetchMoveOutData
import com.bralenia.addagatekeeper.tasks.GenericRequest
import com.bralenia.addagatekeeper.tasks.VolleySingleton
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class FetchMoveOutsService : JobIntentService() {

    companion object {
        /**
         * Action string of the finish broadcast, here
         * com.bralenia.addagatekeeper.FetchMoveOutsService; receivers must register for exactly
         * this value.
         */
        val intentFilter = "com.bralenia.addagatekeeper." + FetchMoveOutsService::class.java.simpleName
        fun enqueueWork(context: Context, intent: Intent) {
            // JobIntentService expects one fixed job id per service class; 1006 differs from the
            // ids of the two upload services.
            enqueueWork(context, FetchMoveOutsService::class.java, 1006, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        if (!NetworkUtils.isActiveNetworkConnectedAndWorking(this)) {
            // A broadcast is still sent without a network, so listeners can stop waiting.
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(intentFilter))
            return
        }
        val last_id = 0
        val post = HashMap<String, String>()
        try {
            val info = JSONObject()
            // With last_id 0 the body becomes {"last_id":0}, passed as the string value under the
            // key info.
            info.put("last_id", last_id)
            post["info"] = info.toString()
        } catch (e: JSONException) {
        }

        if (!post.isEmpty()) {
            val service = this
            val latch = CountDownLatch(1)
            // Both listeners count down the latch, so whichever runs lets onHandleWork return; the
            // anonymous TypeToken keeps the generic argument so Gson parses data as
            // FetchMoveOutData.
            val request = GenericRequest<String>(Request.Method.POST,
                    UrlHelper.getInstance().getActiveMoveOuts,
                    post,
                    Response.Listener { response ->
                        val baseResponse = Gson().fromJson<BaseResponse<FetchMoveOutData>>(response, object : TypeToken<BaseResponse<FetchMoveOutData>>() {}.type)
                        MoveOut(this@FetchMoveOutsService).insertOrUpdateMoveOut(baseResponse.data!!.move_outs)
                        LocalBroadcastManager.getInstance(service).sendBroadcast(Intent(intentFilter))
                        latch.countDown()
                    }, Response.ErrorListener { error ->
                if (error.cause != null && error.cause is AuthFailureError) {
                    // An auth failure only raises the application's shouldLogOut flag; nothing
                    // here logs out.
                    GatekeeperApplication.getInstance().shouldLogOut = true
                }
                LocalBroadcastManager.getInstance(service).sendBroadcast(Intent(intentFilter))
                latch.countDown()
            })

            VolleySingleton.getInstance().addToRequestQueue(request)
            // The job waits for the reply, at most 30 seconds, as a cancelled request calls
            // neither listener.
            latch.await(30, TimeUnit.SECONDS)
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(intentFilter))
        }
    }
}
