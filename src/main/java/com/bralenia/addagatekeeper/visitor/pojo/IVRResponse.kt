/*
 * Holds the fields of a call-verification response, filled by Gson under the serialized names and
 * passed between components either as a Parcel or through Java serialization. Outside code can
 * read only the verification key, call status and flat id, through public getters; their setters
 * are private, so values come only from Gson or a Parcel.
 */
package com.bralenia.addagatekeeper.visitor.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class IVRResponse() : Parcelable, Serializable {
    @SerializedName("ivr_visitor_verification_key")
    var ivrVisitorVerificationKey: String = ""
        private set
    @SerializedName("ivr_id")
    private var ivrId: Int = 0

    @SerializedName("ivr_call_sid")
    private var ivrCallSid: String = ""

    @SerializedName("ivr_apt_id")
    private var ivrAptId: String = ""

    @SerializedName("ivr_phone_call_status")
    var ivrPhoneCallStatus: Int = 0
        private set
    @SerializedName("ivr_is_completed")
    private var ivrIsCompleted: Int = 0

    @SerializedName("ivr_phone_number_type")
    private var ivrPhoneNumberType: Int = 0

    @SerializedName("ivr_flat_id")
    var ivrFlatId: Int = 0
        private set

    /**
     * Restores fields in the order writeToParcel uses, which differs from declaration order: the
     * verification key comes sixth. A null string read from the parcel becomes an empty string, so
     * the non-null string properties stay non-null.
     */
    constructor(parcel: Parcel) : this() {
        ivrId = parcel.readInt()
        ivrCallSid = parcel.readString()?:""
        ivrAptId = parcel.readString()?:""
        ivrPhoneCallStatus = parcel.readInt()
        ivrIsCompleted = parcel.readInt()
        ivrVisitorVerificationKey = parcel.readString()?:""
        ivrPhoneNumberType = parcel.readInt()
        ivrFlatId = parcel.readInt()
    }

    /**
     * Any change to this written order must be made in the Parcel constructor too; otherwise
     * values would be read into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ivrId)
        parcel.writeString(ivrCallSid)
        parcel.writeString(ivrAptId)
        parcel.writeInt(ivrPhoneCallStatus)
        parcel.writeInt(ivrIsCompleted)
        parcel.writeString(ivrVisitorVerificationKey)
        parcel.writeInt(ivrPhoneNumberType)
        parcel.writeInt(ivrFlatId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IVRResponse> {
        override fun createFromParcel(parcel: Parcel): IVRResponse {
            return IVRResponse(parcel)
        }

        override fun newArray(size: Int): Array<IVRResponse?> {
            return arrayOfNulls(size)
        }
    }
}
