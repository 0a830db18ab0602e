/*
 * Background job that uploads all locally stored resident notes in a single request under
 * "resident_notes". When the server accepts the request, it deletes the uploaded rows from the
 * local table. A non-2xx reply or an IOException keeps the rows and returns retry, so WorkManager
 * runs the job again later.
 */
package com.bralenia.addagatekeeper.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentNotes
import java.io.IOException

class ResidentNotesUploadWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    companion object {}

    override fun doWork(): Result {
        val dao = GatekeeperApplication.getInstance().appDatabase.residentNotesDao()

        val residentNotes = dao.getAll()

        // There is no empty check, so an empty table still sends a request carrying an empty
        // array.
        if (uploadNotes(residentNotes)) {
            // The ids come from the list read above, so notes stored during the upload survive for
            // the next run.
            deleteRecords(residentNotes.map { it._id })

            return Result.success()
        }

        return Result.retry()
    }

    private fun uploadNotes(residentNotes: List<ResidentNotes>): Boolean {
        val params = JsonObject()

        val residentNotesJson = JsonArray()

        residentNotes.forEach {
            // Each note is sent as an object holding its local id, text, timestamp and
            // is_family_member flag.
            val noteJson = JsonObject().apply {
                addProperty("id", it._id)
                addProperty("notes", it.notes)
                addProperty("timestamp", it.timestamp)
                addProperty("is_family_member", it.is_family_member)
            }
            residentNotesJson.add(noteJson)
        }

        params.add("resident_notes", residentNotesJson)

        return try {
            GatekeeperApplication.getInstance().component.networkService.recordResidentNotes(params).execute().isSuccessful
        } catch (e: IOException) {
            false
        }
    }

    private fun deleteRecords(ids: List<Long>) {
        val dao = GatekeeperApplication.getInstance().appDatabase.residentNotesDao()

        dao.deleteRecords(*ids.toLongArray())
    }
}
