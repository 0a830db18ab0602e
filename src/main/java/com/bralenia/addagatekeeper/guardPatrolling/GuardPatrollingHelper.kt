/*
 * Sends one patrol record to the server and reports the outcome through PatrollingCallback.
 * configureCall builds a JSON body and calls patrollingStart. It then enqueues the request
 * asynchronously. Retrofit then calls either onResponse or onFailure, so each call is followed by
 * one of patrollingSuccess, invalidPatrolling or patrollingFailure.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

object GuardPatrollingHelper {

    fun configureCall(
        record: GuardPatrolRecord,
        patrollingCallback: PatrollingCallback
    ) {

        val patrolJson = JsonObject()
        patrolJson.addProperty("barcode_data", record.barcode_data)
        patrolJson.addProperty("lat", record.lat)
        patrolJson.addProperty("lng", record.lng)
        patrolJson.addProperty("security_guard_name", record.security_guard_name)
        // The date sent is the current UTC timestamp at call time, not record.date, so the same
        // record sent later carries a later time.
        patrolJson.addProperty("date", DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC))
        patrollingCallback.patrollingStart()
        val call = GatekeeperApplication.getInstance().component.networkService.configureGuardPatrol(patrolJson)
        call.enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                // A non-2xx HTTP reply counts as an invalid patrol, which is kept separate from
                // transport errors handled in onFailure.
                if (response.isSuccessful) {
                    patrollingCallback
                        .patrollingSuccess(
                            response.body()?.asJsonObject?.get("checkpoint_name")?.asString
                        )
                } else {
                    patrollingCallback.invalidPatrolling()
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                Timber.e(t)
                patrollingCallback.patrollingFailure()
            }
        })
    }

    interface PatrollingCallback {
        fun patrollingStart()
        fun patrollingSuccess(checkPointName: String?)
        fun patrollingFailure()
        fun invalidPatrolling()
    }
}
