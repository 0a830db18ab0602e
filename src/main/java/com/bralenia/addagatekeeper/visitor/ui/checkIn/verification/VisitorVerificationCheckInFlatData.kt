/*
 * Groups flat ids into waiting-for-approval, approved and not-sent lists, which Gson reads from
 * JSON and which pass between Android components as a Parcelable. Each list is written as a
 * primitive long array, and the parcel constructor reads the three arrays back in the same order
 * and turns them into lists again.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VisitorVerificationCheckInFlatData(
    @SerializedName("waiting_for_approval")
    val waitingForApproval: List<Long>,
    @SerializedName("approved")
    val approved: List<Long>,
    @SerializedName("noti_not_sent")
    val notSent: List<Long>
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.createLongArray()?.toList() ?: emptyList(),
        parcel.createLongArray()?.toList() ?: emptyList(),
        parcel.createLongArray()?.toList() ?: emptyList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // toLongArray copies the boxed ids into a primitive array; the write order here must match
        // the order the constructor reads.
        parcel.writeLongArray(waitingForApproval.toLongArray())
        parcel.writeLongArray(approved.toLongArray())
        parcel.writeLongArray(notSent.toLongArray())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisitorVerificationCheckInFlatData) return false

        // List equality compares content and order, whether a list came from Gson or from a
        // parcel.
        if (waitingForApproval != other.waitingForApproval) return false
        if (approved != other.approved) return false
        if (notSent != other.notSent) return false

        return true
    }

    override fun hashCode(): Int {
        var result = waitingForApproval.hashCode()
        result = 31 * result + approved.hashCode()
        result = 31 * result + notSent.hashCode()
        return result
    }

    override fun toString(): String {
        return "VisitorVerificationCheckInFlatData(waitingForApproval=$waitingForApproval, approved=$approved, notSent=$notSent)"
    }

    companion object CREATOR : Parcelable.Creator<VisitorVerificationCheckInFlatData> {
        override fun createFromParcel(parcel: Parcel): VisitorVerificationCheckInFlatData {
            return VisitorVerificationCheckInFlatData(parcel)
        }

        override fun newArray(size: Int): Array<VisitorVerificationCheckInFlatData?> {
            return arrayOfNulls(size)
        }
    }
}
