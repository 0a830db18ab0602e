/*
 * Carries one visitor approval: ids, the approval method, the responded status and the flat id.
 * Gson reads it through the annotated keys, and it passes between Android components as a
 * Parcelable. The parcel constructor reads the fields in the exact order writeToParcel writes
 * them, and both enums travel as their constant names.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState

class VisitorApproval(
    @SerializedName("vis_id") var id: String,
    @SerializedName("vis_verification_id") var verification_id: Long,
    var approvalMethod: VisitorApprovalMethod,
    @SerializedName("visitor_responded_status") var approvalStatus: VisitorApprovalState,
    @SerializedName("flat_id") var flatId: Long
) : Parcelable {
    /**
     * Reads the id, verification id, method name, status name and flat id in that order; a null
     * string becomes an empty one, and valueOf throws IllegalArgumentException for any name that
     * is not in the enum.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        VisitorApprovalMethod.valueOf(parcel.readString() ?: ""),
        VisitorApprovalState.valueOf(parcel.readString() ?: ""),
        parcel.readLong()
    )

    /**
     * Defaults to INTERCOM and NO_ANSWER with an empty id and zero ids; Gson can call this no-arg
     * constructor, so these values remain for keys absent from the JSON.
     */
    constructor() : this("", 0L, VisitorApprovalMethod.INTERCOM, VisitorApprovalState.NO_ANSWER, 0L)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(verification_id)
        // Writing the name rather than the ordinal means reordering the enum constants keeps
        // parcels readable, while renaming one does not.
        parcel.writeString(approvalMethod.name)
        parcel.writeString(approvalStatus.name)
        parcel.writeLong(flatId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisitorApproval) return false

        if (id != other.id) return false
        if (verification_id != other.verification_id) return false
        if (approvalMethod != other.approvalMethod) return false
        if (approvalStatus != other.approvalStatus) return false
        if (flatId != other.flatId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + verification_id.hashCode()
        result = 31 * result + approvalMethod.hashCode()
        result = 31 * result + approvalStatus.hashCode()
        result = 31 * result + flatId.hashCode()
        return result
    }

    override fun toString(): String {
        return "VisitorApproval(id=$id, verification_id=$verification_id, approvalMethod=$approvalMethod, approvalStatus=$approvalStatus, flatId=$flatId)"
    }

    companion object CREATOR : Parcelable.Creator<VisitorApproval> {
        override fun createFromParcel(parcel: Parcel): VisitorApproval {
            return VisitorApproval(parcel)
        }

        override fun newArray(size: Int): Array<VisitorApproval?> {
            return arrayOfNulls(size)
        }
    }

}
