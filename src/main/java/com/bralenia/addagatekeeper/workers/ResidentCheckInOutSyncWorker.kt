/*
 * Background job that fetches the current resident check-ins from the network service, sending an
 * empty JSON object as parameters, and hands the parsed list to ResidentHelper.updateCheckIns. A
 * missing response body ends the work as failure. Otherwise it reports success once the update
 * call returns.
 */
package com.bralenia.addagatekeeper.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.directory.resident.ResidentHelper
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentCheckInResponse
import com.bralenia.addagatekeeper.utils.JsonUtils
import timber.log.Timber

class ResidentCheckInOutSyncWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {}

    override fun doWork(): Result {

        val params = JsonObject()
        val response = GatekeeperApplication.getInstance().component.networkService.getResidentsCheckedIn(params).execute()
        Timber.d("Response = %s", response.body())
        val body = response.body()?.let { parseResponse(it) } ?: return Result.failure()

        ResidentHelper.updateCheckIns(body.residentCheckIns)


        return Result.success()
    }

    private fun parseResponse(json: JsonElement?): ResidentCheckInResponse {
        val gsonType = object : TypeToken<ResidentCheckInResponse>() {}.type
        // Gson converts the JSON tree into a ResidentCheckInResponse, using a TypeToken for the
        // target type.
        return JsonUtils.gsonAdapter.fromJson(json, gsonType)
    }
}
