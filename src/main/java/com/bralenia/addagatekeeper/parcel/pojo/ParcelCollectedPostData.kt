/*
 * Carries the fields sent when a parcel is collected. The init block fixes action to collect, and
 * because its setter is private, no caller can change it.
 */
package com.bralenia.addagatekeeper.parcel.pojo

// Payload for marking a parcel as collected.
class ParcelCollectedPostData(private var package_id: Long, private var local_id: Long, private var time: String, private var otp: Int) {
    private var action: Parcel.ParcelAction? = null
        private set

    /**
     * action is left out of equals, hashCode and toString. Since it is always collect, the four
     * constructor values alone decide equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParcelCollectedPostData) return false
        return if (package_id != other.package_id) false else if (local_id != other.local_id) false else if (time != other.time) false else otp == other.otp
    }

    override fun hashCode(): Int {
        var result = (package_id xor package_id.ushr(32)).toInt()
        result = 31 * result + (local_id xor local_id.ushr(32)).toInt()
        result = 31 * result + time.hashCode()
        result = 31 * result + otp
        return result
    }

    override fun toString(): String {
        return "ParcelCollectedPostData(package_id=$package_id, local_id=$local_id, time=$time, otp=$otp)"
    }

    init {
        action = Parcel.ParcelAction.collect
    }
}
