/*
 * Holds one broadcast as Gson parses it and lets it pass through a Parcel. writeToParcel writes
 * the seven fields in declaration order, and CREATOR reads them back in that same order, so the
 * two must always change together.
 */
package com.bralenia.addagatekeeper.gkBroadcast.dataModels

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GkBroadcast(
    @SerializedName("gkBroadcastId")
    val id: Int,
    @SerializedName("apt_id")
    private val aptId: Long,
    @SerializedName("company_name")
    val companyName: String,
    @SerializedName("category")
    val category: String,
    @SerializedName("notes")
    private val notes: String,
    @SerializedName("last_updated_at")
    private val lastUpdatedAt: String,
    @SerializedName("created_at")
    private val createdAt: String
) : Parcelable {
    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeLong(aptId)
        out.writeString(companyName)
        out.writeString(category)
        out.writeString(notes)
        out.writeString(lastUpdatedAt)
        out.writeString(createdAt)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GkBroadcast> = object : Parcelable.Creator<GkBroadcast> {
            // Every string must be non-null when written, because each matching read uses !! and
            // throws NullPointerException on null.
            override fun createFromParcel(parcel: Parcel): GkBroadcast {
                return GkBroadcast(
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            // Gives the Parcelable framework a null-filled array of the requested size to fill.
            override fun newArray(size: Int): Array<GkBroadcast?> {
                return arrayOfNulls(size)
            }
        }
    }
}
