/*
 * Records a clubhouse check-out locally, then clears the queued record once the check-out is
 * acknowledged. checkOut first resets the resident row's check-in fields, then queues a request
 * row marked status -1. handleCheckOutResponse later deletes those status -1 rows by their local
 * ids in one batch. Both steps go through the optional ContentResolver and do nothing when it is
 * null.
 */
package com.bralenia.addagatekeeper.clubHouse.checkOut

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues

import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubHouseCheckInObject
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubHouseData
import com.bralenia.addagatekeeper.helpers.UserDataHelper

import harsh.bralenia.database.clubHouse.ClubHouseRequestEntry
import harsh.bralenia.database.resident.ResidentEntry

class ClubHouseCheckOut constructor(private val contentResolver: ContentResolver?) {

    /**
     * Returns true only when the request-row insert yields a Uri, so a null resolver gives false
     * instead of an exception.
     */
    fun checkOut(clubHouseData: ClubHouseData): Boolean {
        if (clubHouseData.residentId == 0L) {
            throw IllegalArgumentException("Resident Id cannot be null or 0")
        }
        // Setting check_in_status to -1 drops the resident from any query selecting
        // check_in_status = 1, such as the check-out list in ClubHouseOutListFragment.
        var values = ContentValues()
        values.put("check_in_id", -1)
        values.put("facilities", "")
        values.put("notes", "")
        values.put("check_in_status", -1)
        contentResolver?.update(ResidentEntry.buildResidentUri(clubHouseData.residentId ?: 0), values, "_id = ?", arrayOf(clubHouseData.residentId.toString()))

        values = ContentValues()
        values.put("_id", clubHouseData.checkInId)
        values.put("resident_id", clubHouseData.residentId)
        values.put("flat_id", clubHouseData.flatId)
        values.put("facilities", clubHouseData.facilities)
        values.put("notes", clubHouseData.notes)
        values.put("gate", UserDataHelper.getGateName())
        values.put("time", DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC))
        // Status -1 marks the row as a pending check-out, and handleCheckOutResponse deletes only
        // rows that still carry it.
        values.put("status", -1)
        return contentResolver?.insert(ClubHouseRequestEntry.CONTENT_URI, values) != null
    }

    fun handleCheckOutResponse(clubHouseCheckInIds: List<ClubHouseCheckInObject>) {
        if (clubHouseCheckInIds.isNotEmpty()) {
            val operations = arrayListOf<ContentProviderOperation>()
            for (clubHouseCheckInObject in clubHouseCheckInIds) {
                // Each acknowledged id becomes its own delete, so an id with no matching row
                // removes nothing. The whole batch is applied under the given authority string,
                // which has to be the authority of the provider behind ClubHouseRequestEntry.
                operations.add(ContentProviderOperation.newDelete(ClubHouseRequestEntry.CONTENT_URI)
                        .withSelection("_id = ? AND status = ?", arrayOf(clubHouseCheckInObject.local_id, "-1"))
                        .build())
            }

            if (operations.isNotEmpty()) {
                contentResolver?.applyBatch("com.bralenia.gatekeeper", operations)
            }
        }
    }
}
