/*
 * Holds the server's reply to a visitor check-in made through the queue. It adds the queued
 * visitor's server id and a per-flat response list to the basic check-in fields. Gson fills it
 * from JSON, and it implements Parcelable so it can pass between Android components. The parcel
 * order is id, wait time, flat data, queue id, then the response list, and both writeToParcel and
 * the parcel constructor depend on that order.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.queue.model.QueueFlatResponse

data class VisitorVerificationCheckInResponseDataForQueue(
    @SerializedName("vis_id") val id: String,
    @SerializedName("gk_wait_time") val waitTime: Long,
    @SerializedName("flat_ids") val flatApprovalData: VisitorVerificationCheckInFlatData?,
    @SerializedName("queued_visitor_server_id") val queuedVisitorServerId: Long,
    @SerializedName("queue_to_visit_and_response") val queueToVisitAndFlatResponse: ArrayList<QueueFlatResponse>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readParcelable(VisitorVerificationCheckInFlatData::class.java.classLoader),
        parcel.readLong(),
        ArrayList<QueueFlatResponse>().apply {
            parcel.readList(this, QueueFlatResponse::class.java.classLoader)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(waitTime)
        parcel.writeParcelable(flatApprovalData, flags)
        parcel.writeLong(queuedVisitorServerId)
        // The list is written as an array, which records the element count and then each element's
        // value for readList to read back.
        parcel.writeArray(queueToVisitAndFlatResponse.toTypedArray())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VisitorVerificationCheckInResponseDataForQueue> {
        override fun createFromParcel(parcel: Parcel): VisitorVerificationCheckInResponseDataForQueue {
            return VisitorVerificationCheckInResponseDataForQueue(parcel)
        }

        override fun newArray(size: Int): Array<VisitorVerificationCheckInResponseDataForQueue?> {
            return arrayOfNulls(size)
        }
    }

}
