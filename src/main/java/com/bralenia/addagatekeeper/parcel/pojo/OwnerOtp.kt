/*
 * Pairs an owner id with its OTP, read by Gson from the owner_id and otp keys. Two values are
 * equal only when both strings match, and the hash mixes both.
 */
package com.bralenia.addagatekeeper.parcel.pojo

import com.google.gson.annotations.SerializedName

class OwnerOtp(@SerializedName("owner_id") private val owner_id : String = "",
            @SerializedName("otp") val otp :String = "") {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OwnerOtp) return false

        if (owner_id != other.owner_id) return false
        if (otp != other.otp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = owner_id.hashCode()
        // The usual 31-multiplier mix keeps equal pairs hashing alike and makes swapped values
        // likely to differ.
        result = 31 * result + otp.hashCode()
        return result
    }

    override fun toString(): String = "OwnerOtp(owner_id=$owner_id, otp=$otp)"

}
