/*
 * Holds one move-in record as mutable fields and flattens it into ContentValues keyed by the local
 * move-in/out table's column names, the reverse of Cursor.getMoveInData in MoveInDataKt.kt.
 */
package com.bralenia.addagatekeeper.moveInOut.moveIn.pojo

import android.content.ContentValues

class MoveInData {


    var flatId: Long = 0
    var isOwner = 0
    var requestStatus: Int = 0
    var syncStatus: Int = 0
    var localId: String = ""
    var flat: String = ""
    var mobileNumber: String = ""
    var residentName: String = ""
    var vehicleNumber: String = ""
    var imageUrl: String = ""
    var date: String = ""

    /**
     * Every field is put, including localId as _id, so an insert or update with these values also
     * writes the primary key. The keys must stay identical to those read back by getMoveInData, or
     * a round trip loses fields.
     */
    fun getContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("_id", this.localId)
        contentValues.put("flat_id", this.flatId)
        contentValues.put("flat_name", this.flat)
        contentValues.put("resident_name", this.residentName)
        contentValues.put("mobile_number", this.mobileNumber)
        contentValues.put("vehicle", this.vehicleNumber)
        contentValues.put("date", this.date)
        contentValues.put("image_url", this.imageUrl)
        contentValues.put("user_status", this.isOwner)
        contentValues.put("requested_status", this.requestStatus)
        contentValues.put("sync_status", this.syncStatus)
        return contentValues
    }


}
