/*
 * Holds one family record linked to a flat, created by Gson from JSON keyed by the @SerializedName
 * names, from a Parcel, or from a database Cursor row. writeToParcel and the Parcel constructor
 * must handle the eight fields in the same order, and CREATOR lets Android rebuild instances
 * through the Parcel constructor.
 */
package com.bralenia.addagatekeeper.Pojo.response

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.utils.CursorUtils

class FamilyMember() : Parcelable {

    @SerializedName("_id")
    var id: Long = 0
        /**
         * Setters are private, so values come only from the constructors here or from Gson, which
         * writes fields directly.
         */
        private set

    @SerializedName("family_name")
    var familyName: String = ""
        private set

    @SerializedName("flat_id")
    var flatId: Long = 0
        private set

    @SerializedName("block")
    var block: String = ""
        private set

    @SerializedName("aptno")
    var aptno: String = ""
        private set

    @SerializedName("intercom")
    var intercom: String = ""
        private set

    @SerializedName("image")
    var image: String = ""
        private set

    @SerializedName("notes")
    var notes: String = ""
        private set

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        // A null string in the parcel becomes "", keeping every String property non-null.
        familyName = parcel.readString() ?: ""
        flatId = parcel.readLong()
        block = parcel.readString() ?: ""
        aptno = parcel.readString() ?: ""
        intercom = parcel.readString() ?: ""
        image = parcel.readString() ?: ""
        notes = parcel.readString() ?: ""
    }

    constructor(cursor: Cursor) : this() {
        id = CursorUtils.getLong(cursor, "_id", -1L)
        // Two column names differ from the JSON keys: "name" here versus "family_name", and
        // "apt_no" versus "aptno".
        familyName = CursorUtils.getString(cursor, "name", "")
        flatId = CursorUtils.getLong(cursor, "flat_id", -1L)
        block = CursorUtils.getString(cursor, "block", "")
        aptno = CursorUtils.getString(cursor, "apt_no", "")
        intercom = CursorUtils.getString(cursor, "intercom", "")
        image = CursorUtils.getString(cursor, "image", "")
        notes = CursorUtils.getString(cursor, "notes", "")
    }

    /**
     * Must keep exactly the read order of the Parcel constructor, or every later field is read
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(familyName)
        parcel.writeLong(flatId)
        parcel.writeString(block)
        parcel.writeString(aptno)
        parcel.writeString(intercom)
        parcel.writeString(image)
        parcel.writeString(notes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FamilyMember> {
        override fun createFromParcel(parcel: Parcel): FamilyMember {
            return FamilyMember(parcel)
        }

        override fun newArray(size: Int): Array<FamilyMember?> {
            return arrayOfNulls(size)
        }
    }


}
