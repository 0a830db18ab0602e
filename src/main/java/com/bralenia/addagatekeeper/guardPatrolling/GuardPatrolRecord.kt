/*
 * Holds one guard patrol scan (barcode text, coordinates, guard name and time string) and converts
 * it to and from a SQLite cursor row and an Android Parcel. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.bralenia.addagatekeeper.utils.CursorUtils

data class GuardPatrolRecord(
    val barcode_data: String? = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val security_guard_name: String? = "",
    val date: String? = ""
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Maps the guardPatrol columns latitude, longitude, guard_name and time onto the properties;
     * getColumnIndexOrThrow throws if a coordinate column is missing from the cursor.
     */
    constructor(cursor: Cursor) : this(
        barcode_data = CursorUtils.getString(cursor, "barcode_data"),
        lat = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
        lng = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
        security_guard_name = CursorUtils.getString(cursor, "guard_name"),
        date = CursorUtils.getString(cursor, "time")
    )

    /**
     * Write order is barcode, lat, lng, name, date, which must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(barcode_data)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeString(security_guard_name)
        parcel.writeString(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GuardPatrolRecord> {
        override fun createFromParcel(parcel: Parcel): GuardPatrolRecord {
            return GuardPatrolRecord(parcel)
        }

        override fun newArray(size: Int): Array<GuardPatrolRecord?> {
            return arrayOfNulls(size)
        }
    }
}
