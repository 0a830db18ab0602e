/*
 * Holds a vehicle's number and type. It is built from a Gson JsonObject or a Parcel and written
 * back to a Parcel in number-then-type order.
 */
package com.bralenia.addagatekeeper.directory.resident.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject

data class Vehicle(
    val number: String = "",
    val type: String = ""
): Parcelable {

    /**
     * A null string read from the parcel becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    /**
     * The number comes from the "vehicle" key. An absent key or an explicit JSON null falls
     * back to "".
     */
    constructor(json: JsonObject): this(
        json.get("vehicle")?.takeUnless { it.isJsonNull }?.asString ?: "",
        json.get("type")?.takeUnless { it.isJsonNull }?.asString ?: ""
    )

    /**
     * This write order must match the Parcel constructor's read order, or number and type would
     * swap when read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(number)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds a Vehicle through the Parcel constructor; newArray returns an all-null array of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            return Vehicle(parcel)
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }
}
