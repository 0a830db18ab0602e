/*
 * Equality, hash and text form of this keep reply rest only on id, while local_id and otp start at
 * zero.
 */
package com.bralenia.addagatekeeper.parcel.pojo

class KeepParcelResponse(val id: Long = 0) {
    val local_id = 0L
    val otp = 0


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeepParcelResponse) return false

        return id == other.id

    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "KeepParcelResponse(id=$id)"

}
