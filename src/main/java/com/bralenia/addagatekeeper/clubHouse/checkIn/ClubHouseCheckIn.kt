/*
 * Records a resident's clubhouse check-in locally and later removes those records for the ids it
 * is given. checkIn validates the request, marks the resident row with a freshly generated local
 * id, and inserts a pending club-house request row with status 1 under that same id.
 * handleCheckInResponse takes objects carrying those local ids and deletes the matching pending
 * rows in one batch. With no content resolver, neither method writes anything and checkIn reports
 * false.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues

import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubCheckInPostData
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubHouseCheckInObject
import com.bralenia.addagatekeeper.helpers.UserDataHelper
import com.bralenia.addagatekeeper.helpers.Utils

import harsh.bralenia.database.clubHouse.ClubHouseRequestEntry
import harsh.bralenia.database.resident.ResidentEntry

class ClubHouseCheckIn(private val contentResolver: ContentResolver?) {

    fun checkIn(clubHouseData: ClubCheckInPostData) : Boolean {
        if (clubHouseData.resident_id != null && clubHouseData.resident_id == 0L) {
            throw IllegalArgumentException("Resident Id cannot be null or 0")
        }
        // Blank text, such as only spaces, is rejected the same way as null or empty text.
        if (clubHouseData.facilities.isNullOrBlank()) {
            throw IllegalArgumentException("Booking facilities cannot be null or Empty")
        }

        // The same local id becomes the resident's check_in_id and the request row's _id, which is
        // what handleCheckInResponse matches on when deleting.
        val localId = Utils.generateLocalId()
        val residentUpdateValues = ContentValues()
        residentUpdateValues.put("check_in_id", localId)
        residentUpdateValues.put("check_in_status", 1)
        residentUpdateValues.put("facilities", clubHouseData.facilities)
        residentUpdateValues.put("notes", clubHouseData.notes)
        // Both ids must match in the selection, and a null id is sent as an empty string argument.
        // The number of updated rows is not checked, so the result of checkIn depends only on the
        // insert below.
        contentResolver?.update(
            ResidentEntry.CONTENT_URI,
            residentUpdateValues,
            "_id = ? AND flat_id = ?",
            arrayOf( clubHouseData.resident_id?.toString()?: "", clubHouseData.flat_id?.toString()?: "")
        )

        val contentValues = ContentValues()
        contentValues.put("_id", localId)
        contentValues.put("resident_id", clubHouseData.resident_id)
        contentValues.put("flat_id", clubHouseData.flat_id)
        contentValues.put("guest_count", clubHouseData.no_of_guests)
        contentValues.put("facilities", clubHouseData.facilities)
        contentValues.put("notes", clubHouseData.notes)
        contentValues.put("gate", UserDataHelper.getGateName())
        // The time is stored as a UTC timestamp string for the moment of check-in.
        contentValues.put("time", DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC))
        contentValues.put("status", 1)
        // True only when the insert returned a Uri; a null resolver or a null insert result gives
        // false.
        return contentResolver?.insert(ClubHouseRequestEntry.CONTENT_URI, contentValues) != null
    }

    fun handleCheckInResponse(clubHouseCheckInIds: List<ClubHouseCheckInObject>) {
        if (!clubHouseCheckInIds.isNullOrEmpty()) {
            val deleteOperations = ArrayList<ContentProviderOperation>()
            // Each id yields its own delete, limited to rows still at status 1, and all of them
            // run in one applyBatch call.
            for (checkInObject in clubHouseCheckInIds) {
                deleteOperations.add(
                        ContentProviderOperation.newDelete(ClubHouseRequestEntry.CONTENT_URI)
                                .withSelection("_id = ? AND status = ?",
                                        arrayOf(checkInObject.local_id, "1"))
                                .build()
                )
            }
            if (deleteOperations.isNotEmpty()) {
                contentResolver?.applyBatch("com.bralenia.gatekeeper", deleteOperations)
            }
        }
    }
}
