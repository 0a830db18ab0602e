/*
 * Uploads the locally stored guard patrol records that are not yet synced, as a WorkManager
 * background job. doWork reads the pending batch from GuardPatrolRecordLocalRepository, uses
 * getPostJson and toPostJson to turn it into one JSON array, and posts that array in one blocking
 * call. The sync status is updated only after a successful response. An unsuccessful response or
 * an IOException makes WorkManager retry the whole job later.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.bralenia.addagatekeeper.GatekeeperApplication
import java.io.IOException
import timber.log.Timber

class RecordGuardPatrolWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        val repository = GuardPatrolRecordLocalRepository()
        val records = repository.getNotSyncedRecords()
        // When nothing is pending, the job succeeds without a network call.
        if(records.isEmpty())
            return Result.success()
        val jsonElement = getPostJson(records)
        return try {
            // execute() blocks until the response arrives, which Worker permits because doWork
            // runs off the main thread.
            val response = GatekeeperApplication.getInstance().component.networkService.recordGuardPatrol(jsonElement.toString()).execute()
            if(response.isSuccessful) {
                // Passes the size of the batch read at the start, not a fresh count.
                repository.updateSyncStatus(records.size)
                Result.success()
            } else
                Result.retry()
        } catch (ex : IOException) {
            // Only IOException is caught here; other exceptions propagate out of doWork.
            Timber.e(ex)
            Result.retry()
        }
    }

    private fun getPostJson(records : List<GuardPatrolRecord>) : JsonElement {
        return JsonArray().apply {
            records.forEach { it ->
                add(toPostJson(it))
            }
        }
    }

    private fun toPostJson(record : GuardPatrolRecord) : JsonObject {
        return JsonObject().apply {
            // These property names are the keys of each element in the posted array.
            addProperty("barcode_data", record.barcode_data)
            addProperty("lat", record.lat)
            addProperty("lng", record.lng)
            addProperty("security_guard_name", record.security_guard_name)
            addProperty("date", record.date)
        }
    }

    companion object
}
