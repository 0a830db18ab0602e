/*
 * Holds one blanket approval for a flat and converts it between three forms: JSON through the Gson
 * field names, Android Parcels through writeToParcel and the Parcel constructor, and database rows
 * through the Cursor constructor and getContentValues. The cursor reader and getContentValues use
 * the same snake_case column names, so a row written from one instance can be read back into
 * another.
 */
package com.bralenia.addagatekeeper.flat.pojo

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.provider.BaseColumns

import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.utils.CursorUtils

data class FlatBlanketApproval(
    private val id: Long = -1L,
    @SerializedName("blanket_id")
    val blanketId: Long = -1L,
    @SerializedName("flat_id")
    val flatId: Long = -1L,
    @SerializedName("owner_id")
    val ownerId: String = "",
    val reason: String = "",
    val company: String = "",
    @SerializedName("delivery_type")
    val deliveryType: Int = 0
): Parcelable {
    // Read order must match writeToParcel
    constructor(parcel: Parcel): this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    )
    /**
     * Each column passes the same default as the primary constructor: -1 for the three ids, empty
     * strings for text and 0 for deliveryType.
     */
    constructor(cursor: Cursor): this(
        id = CursorUtils.getLong(cursor, BaseColumns._ID, -1L),
        blanketId = CursorUtils.getLong(cursor, "blanket_id", -1L),
        flatId = CursorUtils.getLong(cursor, "flat_id", -1L),
        ownerId = CursorUtils.getString(cursor, "owner_id", ""),
        reason = CursorUtils.getString(cursor, "reason", ""),
        company = CursorUtils.getString(cursor, "company", ""),
        deliveryType = CursorUtils.getInt(cursor, "delivery_type", 0)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here is the exact order the Parcel constructor reads. Adding or moving a
        // field means changing both, or every later field is read from the wrong position.
        parcel.writeLong(id)
        parcel.writeLong(blanketId)
        parcel.writeLong(flatId)
        parcel.writeString(ownerId)
        parcel.writeString(reason)
        parcel.writeString(company)
        parcel.writeInt(deliveryType)
    }

    /**
     * id is not put into the values, so inserts or updates built from this map never set the _ID
     * column.
     */
    fun getContentValues(): ContentValues {
        val values = ContentValues()
        values.put("blanket_id", blanketId)
        values.put("flat_id", flatId)
        values.put("owner_id", ownerId)
        values.put("reason", reason)
        values.put("company", company)
        values.put("delivery_type", deliveryType)
        return values
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so that Android's Parcelable lookup finds it as the static CREATOR
     * field.
     */
    companion object CREATOR : Parcelable.Creator<FlatBlanketApproval> {
        override fun createFromParcel(parcel: Parcel): FlatBlanketApproval {
            return FlatBlanketApproval(parcel)
        }

        override fun newArray(size: Int): Array<FlatBlanketApproval?> {
            return arrayOfNulls(size)
        }
    }
}
