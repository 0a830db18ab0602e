/*
 * Background job that sends every locally stored resident check-in and check-out record to the
 * server in one request, then deletes those rows once the server accepts them. The request holds
 * two arrays, "checkin" and "checkout", each filled with toJson() of the matching records. A
 * non-2xx reply or an IOException leaves the rows in place and asks WorkManager to retry.
 */
package com.bralenia.addagatekeeper.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentCheckInOut
import java.io.IOException

class ResidentCheckInOutUploadWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    companion object {}

    override fun doWork(): Result {
        val dao = GatekeeperApplication.getInstance().appDatabase.residentCheckInOutDao()

        val checkInOuts = dao.getAll()

        // With nothing stored, no request is made.
        if (checkInOuts.isEmpty()) return Result.success()

        if (uploadRecords(checkInOuts)) {
            // Only the ids read before the upload are deleted, so rows added in the meantime wait
            // for the next run.
            deleteRecords(checkInOuts.map { it._id })

            return Result.success()
        }

        return Result.retry()
    }

    private fun uploadRecords(checkInOuts: List<ResidentCheckInOut>): Boolean {
        val params = JsonObject()

        val checkIns = JsonArray()
        val checkOuts = JsonArray()

        checkInOuts.forEach {
            // Status 1 marks a check-in and -1 a check-out. Records with any other status go into
            // neither array but are still deleted after a successful upload.
            if (it.status == 1) {
                checkIns.add(it.toJson())
            } else if (it.status == -1) {
                checkOuts.add(it.toJson())
            }
        }

        params.add("checkin", checkIns)
        params.add("checkout", checkOuts)

        return try {
            GatekeeperApplication.getInstance().component.networkService.processClubhouse(params).execute().isSuccessful
        } catch (e: IOException) {
            false
        }
    }

    private fun deleteRecords(ids: List<Long>) {
        val dao = GatekeeperApplication.getInstance().appDatabase.residentCheckInOutDao()

        dao.deleteRecords(*ids.toLongArray())
    }
}
