/*
 * Sends a broadcast request and fetches the broadcast list through the application's network
 * service, reporting each outcome to a GKBroadcastCallback. Both calls are enqueued with Retrofit,
 * so the callback runs later, after the method has returned. A response without a body is reported
 * as a failure with the HTTP status message. A transport failure is reported with the throwable's
 * text.
 */
package com.bralenia.addagatekeeper.gkBroadcast

import com.google.gson.Gson
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GKBroadcastRefreshResponse
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GkBroadcastResponse
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.SendGkBroadcastRequest
import com.bralenia.addagatekeeper.gkBroadcast.ui.GKBroadcastCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object GKBroadcastNetworkHelper {
    fun sendGkBroadcast(
        gkBroadcastCallback: GKBroadcastCallback,
        requestData: SendGkBroadcastRequest
    ) {
        // The service is looked up from the application component on every call, so the
        // application instance must already exist.
        val networkService = GatekeeperApplication.getInstance()
            .component
            .networkService
        // The request object is turned into a JSON string here, so the service method receives
        // text rather than the object.
        networkService.sendGkBroadcast(Gson().toJson(requestData))
            .enqueue(object : Callback<GkBroadcastResponse?> {
                override fun onResponse(
                    call: Call<GkBroadcastResponse?>,
                    responseGk: Response<GkBroadcastResponse?>
                ) {
                    // Retrofit's body() is null for a non-2xx status or an empty body, so either
                    // case counts as a failure, and message() supplies the HTTP reason phrase.
                    val body = responseGk.body()
                    if (body == null) {
                        gkBroadcastCallback.onBroadcastFailure(responseGk.message())
                        return
                    }
                    gkBroadcastCallback.onBroadcastSuccessfullySent(body.message)
                }

                override fun onFailure(
                    call: Call<GkBroadcastResponse?>,
                    t: Throwable
                ) {
                    // localizedMessage may be null, so toString, which includes the exception
                    // class name, keeps the failure text non-null.
                    gkBroadcastCallback.onBroadcastFailure(t.localizedMessage ?: t.toString())
                }
            })
    }

    fun fetchAllGkBroadcasts(gkBroadcastCallback: GKBroadcastCallback) {
        val networkService = GatekeeperApplication.getInstance()
            .component
            .networkService
        networkService.getAllGkBroadcasts(Gson().toJson("")).enqueue(
            object : Callback<GKBroadcastRefreshResponse?> {
                override fun onResponse(
                    call: Call<GKBroadcastRefreshResponse?>,
                    response: Response<GKBroadcastRefreshResponse?>
                ) {
                    // The same null-body rule as in sendGkBroadcast applies; nothing is saved when
                    // the body is missing.
                    val refreshResponse = response.body()
                    if (refreshResponse == null) {
                        gkBroadcastCallback.onGkBroadcastFetchError(response.message())
                        return
                    }
                    // The list is stored before the success callback fires, so the stored list is
                    // updated by the time the callback runs.
                    Utilities.saveGkBroadcasts(refreshResponse.gkBroadcastList)
                    // Success is reported only when a body arrived and its list was passed to
                    // saveGkBroadcasts.
                    gkBroadcastCallback.onGkBroadcastSuccessfullyFetched()
                }

                override fun onFailure(call: Call<GKBroadcastRefreshResponse?>, t: Throwable) {
                    gkBroadcastCallback.onGkBroadcastFetchError(t.localizedMessage ?: t.toString())
                }
            })
    }
}
