/*
 * Keeps patrol records in the local guardPatrol table and tracks which ones have been sent. Each
 * saved row starts with sync_status 0. getNotSyncedRecords returns those rows in _id order, and
 * updateSyncStatus sets the first count of them to 1. Callers therefore read the rows, upload
 * them, then pass the number uploaded.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.bralenia.addagatekeeper.GatekeeperApplication
import timber.log.Timber

class GuardPatrolRecordLocalRepository {

    fun saveGuardRecordToDB(record: GuardPatrolRecord): Long {

        val values = ContentValues()
        values.put("barcode_data", record.barcode_data)
        values.put("latitude", record.lat)
        values.put("longitude", record.lng)
        values.put("guard_name", record.security_guard_name)
        values.put("time", record.date)
        // Every new row starts unsynced, so the next getNotSyncedRecords call returns it.
        values.put("sync_status", 0)
        return GatekeeperApplication.getInstance().databaseManager
            .insert("guardPatrol", values)
    }

    fun getNotSyncedRecords(): MutableList<GuardPatrolRecord> {

        val db: SQLiteDatabase = GatekeeperApplication.getInstance().databaseManager.readableDatabase
        val cursor: Cursor?
        val selection = "sync_status = 0"

        // Ordering by _id matches the ORDER BY in updateSyncStatus, so a count taken from this
        // list marks the same rows.
        cursor = db.query(
            "guardPatrol",
            null,
            selection,
            null,
            null,
            null,
            "_id"
        )
        val patrolRecordsList = mutableListOf<GuardPatrolRecord>()
        // No unsynced rows gives an empty list, never null.
        if (cursor != null) { while (cursor.moveToNext()) { patrolRecordsList.add(GuardPatrolRecord(cursor)) } }
        cursor?.close()
        return patrolRecordsList
    }

    /**
     * Marks as synced the first [count] unsynced rows in _id order, which are the rows an earlier
     * getNotSyncedRecords call returned; rows saved since then stay unsynced.
     */
    fun updateSyncStatus(count: Int) {

        val values = ContentValues()
        values.put("sync_status", 1)
        // Example: with 5 unsynced rows and count 3, only the three lowest _id rows become 1 and 3
        // is logged; count 0 gives LIMIT 0 and updates nothing.
        Timber.d("No. of updated rows : %d ",
            GatekeeperApplication.getInstance().databaseManager.writableDatabase
                .update("guardPatrol", values,
                    "_id IN (SELECT _id FROM guardPatrol WHERE sync_status = 0 ORDER BY _id LIMIT ?)", arrayOf(count.toString()))
        )
    }
}
