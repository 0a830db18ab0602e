/*
 * Records residents' apartment check-ins and check-outs at the gate and keeps the resident table's
 * check-in columns in step with them. A local check-in or check-out runs on the disk executor. It
 * writes the new id and status to the resident row through the content resolver, inserts a log
 * record through the app database, then queues an upload job that waits for a network. Server data
 * comes back through updateCheckIns, processCheckIns and processCheckOuts, which build content
 * provider updates and apply them as one batch. Status 1 marks checked in and -1 checked out.
 */
package com.bralenia.addagatekeeper.directory.resident

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.OperationApplicationException
import android.os.RemoteException

import androidx.core.content.contentValuesOf
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.gson.JsonArray
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentCheckIn
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentCheckInOut
import com.bralenia.addagatekeeper.tasks.AppExecutors
import com.bralenia.addagatekeeper.utils.JsonUtils.getString
import com.bralenia.addagatekeeper.workers.ResidentCheckInOutSyncWorker
import com.bralenia.addagatekeeper.workers.ResidentCheckInOutUploadWorker

import harsh.bralenia.database.resident.ResidentEntry

import timber.log.Timber

object ResidentHelper {
    @JvmStatic
    fun aptCheckIn(resident: Resident) {
        AppExecutors.diskIO().execute {
            // The current time in milliseconds, as a string, becomes the check-in id. It is stored
            // in the row's apt_check_in_id column, which check-out later reads back from the
            // Resident.
            val checkInId = System.currentTimeMillis().toString()
            val residentCheckIn = ResidentUtils.getResidentCheckIn(resident, checkInId, 1)
            updateResidentCheckInIdAndStatus(resident._id, checkInId, 1)
            insertResidentCheckInOutRecord(residentCheckIn)
            // Upload is queued last, after the record has been inserted, so the worker can find
            // it.
            uploadRecords()
        }
    }

    @JvmStatic
    fun aptCheckOut(resident: Resident) {
        AppExecutors.diskIO().execute {
            // A resident with no stored check-in id is skipped entirely: no row update, no record
            // and no upload.
            val aptCheckInId = resident.apt_check_in_id ?: return@execute
            // The check-out record carries the same id as its check-in, pairing the two.
            val residentCheckOut = ResidentUtils.getResidentCheckOut(resident, aptCheckInId, -1)
            // The row's check-in id is cleared to an empty string.
            updateResidentCheckInIdAndStatus(resident._id, "", -1)
            insertResidentCheckInOutRecord(residentCheckOut)
            uploadRecords()
        }
    }

    /**
     * Updates only the resident row whose _id matches, passing the id as a string selection
     * argument.
     */
    private fun updateResidentCheckInIdAndStatus(residentId: Long, checkInId: String, status: Int) {
        val values = contentValuesForAptCheckIn(checkInId, status)
        val application = GatekeeperApplication.getInstance()
        application.contentResolver.update(
            ResidentEntry.CONTENT_URI, values,
            "_id = ?", arrayOf("" + residentId)
        )
    }

    /**
     * Unlike the row update, the log record goes through the app database's DAO, not the content
     * resolver.
     */
    private fun insertResidentCheckInOutRecord(residentCheckInOut: ResidentCheckInOut) {
        val application = GatekeeperApplication.getInstance()
        application.getAppDatabase()
            .residentCheckInOutDao().insertRecord(residentCheckInOut)
    }

    @JvmStatic
    fun uploadRecords() {
        Timber.d("syncing records")
        // The job waits until a network connection is available.
        val worker: OneTimeWorkRequest = OneTimeWorkRequest.Builder(ResidentCheckInOutUploadWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // With KEEP, a call made while a job of this name is still pending or running is dropped,
        // so repeated check-ins share one upload.
        WorkManager.getInstance(GatekeeperApplication.getInstance())
            .enqueueUniqueWork(
                "resident_check_upload",
                ExistingWorkPolicy.KEEP,
                worker
            )
    }

    /**
     * Counts resident rows whose apt_check_in_status is 1. It returns 0 when the query yields a
     * null cursor, and use closes the cursor.
     */
    @JvmStatic
    fun getCheckedInUserCount(): Int {
        var count = 0
        val selectionArgs = arrayOf("1")
        val application = GatekeeperApplication.getInstance()
        application.contentResolver.query(ResidentEntry.CONTENT_URI, null,
            "apt_check_in_status = ? ",
            selectionArgs, null)
            .use { cursor ->
                if (cursor != null) {
                    count = cursor.count
                }
            }
        return count
    }

    @JvmStatic
    fun syncCheckIns() {
        // Follows the same unique-work pattern as uploadRecords but under its own name, so a
        // pending upload does not block a sync.
        val worker: OneTimeWorkRequest = OneTimeWorkRequest.Builder(ResidentCheckInOutSyncWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(GatekeeperApplication.getInstance())
            .enqueueUniqueWork(
                "resident_check_in_out_sync",
                ExistingWorkPolicy.KEEP,
                worker
            )
    }

    /**
     * Replaces all apartment check-ins with the given list. The first operation resets every
     * checked-in row to an empty id and -1. Each entry then sets its own id and status 1, matched
     * on both _id and flat_id. The batch runs in order, so the reset lands before the sets.
     */
    @Throws(OperationApplicationException::class, RemoteException::class)
    fun updateCheckIns(residentCheckIns: List<ResidentCheckIn>) {
        val contentProviderOperations: MutableList<ContentProviderOperation> = ArrayList<ContentProviderOperation>()
        contentProviderOperations.add(
            residentContentUpdateOperationForAllCheckIns(
                    contentValuesForAptCheckIn("", -1)
            )
        )
        for (residentCheckIn in residentCheckIns) {
            contentProviderOperations.add(residentContentUpdateOperationForId(residentCheckIn._id,
                    residentCheckIn.flat_id, contentValuesForAptCheckIn(residentCheckIn.apt_check_in_id, 1)))
        }
        if (contentProviderOperations.isNotEmpty()) {
            val application = GatekeeperApplication.getInstance()
            // applyBatch takes an ArrayList, and the cast holds because the list was built as one.
            application.contentResolver.applyBatch("com.bralenia.gatekeeper", contentProviderOperations as ArrayList<ContentProviderOperation>)
        }
    }

    @JvmStatic
    fun processCheckIns(checkins: JsonArray) {
        val list = ArrayList<ContentProviderOperation>()
        for (element in checkins) {
            val resId = element.asJsonObject.getString("resident_id")
            val facilities = element.asJsonObject.getString("facilities")
            // The server's local_id is stored as the check-in id.
            val checkInId = element.asJsonObject.getString("local_id")
            element.asJsonObject.getString("checkedin_id")
            val flatId = element.asJsonObject.getString("flat_id")
            // The facilities value chooses the columns: this fixed value maps to the apartment
            // columns, and any other value maps to the clubhouse check_in columns.
            val values:ContentValues = if (facilities == "da8bff59c152643d29baed8833f1f753") {
                contentValuesForAptCheckIn(checkInId, 1)
            } else {
                contentValuesForClubhouseCheckIn(checkInId, 1)
            }
            val operation = residentContentUpdateOperationForId(resId, flatId, values)
            list.add(operation)
        }
        // An empty array sends no batch.
        if (list.isNotEmpty()) {
            val application = GatekeeperApplication.getInstance()
            application.contentResolver.applyBatch("com.bralenia.gatekeeper", list)
        }
    }

    /**
     * Mirrors processCheckIns with status -1. The local_id is still written as the id rather than
     * cleared, unlike aptCheckOut.
     */
    @JvmStatic
    fun processCheckOuts(checkouts: JsonArray) {
        val list = ArrayList<ContentProviderOperation>()
        for (element in checkouts) {
            val resId = element.asJsonObject.getString("resident_id")
            val facilities = element.asJsonObject.getString("facilities")
            val checkOutId = element.asJsonObject.getString("local_id")
            val flatId = element.asJsonObject.getString("flat_id")
            val values:ContentValues = if (facilities == "da8bff59c152643d29baed8833f1f753") {
                contentValuesForAptCheckIn(checkOutId, -1)
            } else {
                contentValuesForClubhouseCheckIn(checkOutId, -1)
            }
            val operation = residentContentUpdateOperationForId(resId, flatId, values)
            list.add(operation)
        }
        if (list.isNotEmpty()) {
            val application = GatekeeperApplication.getInstance()
            application.contentResolver.applyBatch("com.bralenia.gatekeeper", list)
        }
    }

    /**
     * Matches every row currently checked in to an apartment.
     */
    private fun residentContentUpdateOperationForAllCheckIns(values: ContentValues): ContentProviderOperation {
        return ContentProviderOperation.newUpdate(ResidentEntry.CONTENT_URI)
            .withValues(values)
            .withSelection("apt_check_in_status = ? ", arrayOf<String>("1"))
            .build()
    }

    /**
     * Both id and flat must match, so an entry whose flat_id differs from the row's updates
     * nothing.
     */
    private fun residentContentUpdateOperationForId(residentId: String, flatId: String, values: ContentValues): ContentProviderOperation {
        return ContentProviderOperation.newUpdate(ResidentEntry.CONTENT_URI)
            .withValues(values)
            .withSelection("_id = ? AND flat_id = ?",
                arrayOf(residentId, flatId))
            .build()
    }

    private fun contentValuesForAptCheckIn(aptCheckInId: String, status: Int): ContentValues {
        return contentValuesOf("apt_check_in_id" to aptCheckInId, "apt_check_in_status" to status)
    }

    /**
     * Apartment and clubhouse states live in separate column pairs, so updating one never
     * overwrites the other.
     */
    private fun contentValuesForClubhouseCheckIn(checkInId: String, status: Int): ContentValues {
        return contentValuesOf("check_in_id" to checkInId, "check_in_status" to status)
    }
}
