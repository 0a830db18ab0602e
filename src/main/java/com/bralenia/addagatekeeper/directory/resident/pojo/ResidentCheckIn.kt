/*
 * Holds a check-in's id, apartment check-in id and flat id as strings that only this class can
 * set, with value equality over all three.
 */
package com.bralenia.addagatekeeper.directory.resident.pojo

class ResidentCheckIn {
    var _id = "-1"
        private set
    var apt_check_in_id = "-1"
        private set
    var flat_id = "0"
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using an is check rejects subclasses, which keeps
        // equality symmetric.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ResidentCheckIn
        if (_id != that._id) return false
        if (apt_check_in_id != that.apt_check_in_id) return false
        return if (flat_id != that.flat_id) false else true
    }

    /**
     * Combines the same three fields that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = _id.hashCode()
        result = 31 * result + apt_check_in_id.hashCode()
        result = 31 * result + flat_id.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResidentCheckIn(_id=$_id, apt_check_in_id=$apt_check_in_id, flat_id=$flat_id)"
    }
}
