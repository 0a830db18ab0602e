/*
 * Carries one move-out record between a database cursor, Parcel transport and ContentValues
 * writes. Cursor.getMoveOutData fills it from a row. writeToParcel and the Parcel constructor copy
 * all twelve fields in one fixed order, and getContentValues turns a subset back into columns.
 * MoveOutPostObject copies several of its fields.
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut.pojo

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable

class MoveOutData() : Parcelable {
    var localId: String? = ""
    var serverId = 0L
    var flatId = 0L
    var flat: String? = ""
    var residentId = 0L
    var residentName: String? = ""
    var imageUrl: String? = ""
    var date: String? = ""
    var vehicle: String? = ""
    var requestStatus = 0
    /**
     * Filled from the user_status column, which getContentValue sets to 1 for owners and 0
     * otherwise.
     */
    var is_owner = 0
    var syncStatus = -1

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both, or later values shift.
     */
    constructor(parcel: Parcel) : this() {
        localId = parcel.readString()
        serverId = parcel.readLong()
        flatId = parcel.readLong()
        flat = parcel.readString()
        residentId = parcel.readLong()
        residentName = parcel.readString()
        imageUrl = parcel.readString()
        date = parcel.readString()
        vehicle = parcel.readString()
        requestStatus = parcel.readInt()
        is_owner = parcel.readInt()
        syncStatus = parcel.readInt()
    }
    /**
     * Only these five columns are written; the ids, flat and resident names and is_owner are left
     * out.
     */
    fun getContentValues(): ContentValues = ContentValues().apply {
        put("image_url", imageUrl)
        put("date", date)
        put("vehicle", vehicle)
        put("requested_status", requestStatus)
        put("sync_status", syncStatus)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(localId)
        parcel.writeLong(serverId)
        parcel.writeLong(flatId)
        parcel.writeString(flat)
        parcel.writeLong(residentId)
        parcel.writeString(residentName)
        parcel.writeString(imageUrl)
        parcel.writeString(date)
        parcel.writeString(vehicle)
        parcel.writeInt(requestStatus)
        parcel.writeInt(is_owner)
        parcel.writeInt(syncStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Parcelable finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<MoveOutData> {
        override fun createFromParcel(parcel: Parcel): MoveOutData {
            return MoveOutData(parcel)
        }

        override fun newArray(size: Int): Array<MoveOutData?> {
            return arrayOfNulls(size)
        }
    }
}
