/*
 * Holds the server's reply to a visitor check-in, which Gson maps from the JSON keys vis_id,
 * gk_wait_time and flat_ids. It also implements Parcelable so the reply can be passed between
 * Android components. writeToParcel writes id, wait time and flat data, and the parcel constructor
 * must read them back in that same order.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VisitorVerificationCheckInResponseData(
    @SerializedName("vis_id") val id: String,
    @SerializedName("gk_wait_time") val waitTime: Long,
    @SerializedName("flat_ids") val flatApprovalData: VisitorVerificationCheckInFlatData?
) : Parcelable {
    /**
     * A null id read from the parcel becomes an empty string, so id is never null after
     * rebuilding.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readParcelable(VisitorVerificationCheckInFlatData::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(waitTime)
        parcel.writeParcelable(flatApprovalData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up that field when it rebuilds this
     * object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<VisitorVerificationCheckInResponseData> {
        override fun createFromParcel(parcel: Parcel): VisitorVerificationCheckInResponseData {
            return VisitorVerificationCheckInResponseData(parcel)
        }

        override fun newArray(size: Int): Array<VisitorVerificationCheckInResponseData?> {
            return arrayOfNulls(size)
        }
    }

}
