/*
 * Carries a resident's note entry between Android components as a Parcelable. It is built either
 * from a Resident or from a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.bralenia.addagatekeeper.directory.resident.pojo

import android.os.Parcel
import android.os.Parcelable

data class ResidentNotes(
    val _id: Long = 0,
    val name: String = "",
    val flat_id: Long = 0,
    val is_family_member: Int = 0,
    var notes: String = "",
    var timestamp: String = ""
): Parcelable {

    /**
     * Family membership becomes 1 or 0, notes takes resident.mobile2, and timestamp keeps its
     * empty default.
     */
    constructor(resident: Resident): this(
        resident._id,
        resident.name,
        resident.flat_id,
        if (resident.isFamilyMember) 1 else 0,
        resident.mobile2
    )

    /**
     * Reads long, string, long, int, string, string, the exact order writeToParcel writes them; a
     * null string becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(_id)
        parcel.writeString(name)
        parcel.writeLong(flat_id)
        parcel.writeInt(is_family_member)
        parcel.writeString(notes)
        parcel.writeString(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable machinery finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ResidentNotes> {
        override fun createFromParcel(parcel: Parcel): ResidentNotes {
            return ResidentNotes(parcel)
        }

        override fun newArray(size: Int): Array<ResidentNotes?> {
            return arrayOfNulls(size)
        }
    }
}
