/*
 * Holds one pending staff attendance row and builds the JSON object that the upload sends for it.
 * toRequestJson maps the nine fields onto wire keys. compareTo gives the order used when rows are
 * collected in a TreeSet, and equals and hashCode compare field by field.
 */
package com.bralenia.addagatekeeper.staff.pojo

import com.google.gson.JsonObject

/**
 * Equality covers all nine fields; ordering is by checkedDate, then by the local row id, so a
 * sorted set keeps every pending row.
 */
class StaffRequest(
    val localId: Long,
    val staffId: Long,
    val staffImage: String?,
    val staffTemperature: String?,
    val checkedDate: String,
    val checkedBy: String?,
    val checkedStatus: Int,
    val gateIn: String?,
    val gateOut: String?
) :  Comparable<StaffRequest> {

    /**
     * Several wire keys differ from the property names: localId becomes staff_local_id,
     * checkedDate becomes staff_date and checkedStatus becomes staff_status. Gson stores a null
     * String as JSON null, so empty fields are still present rather than omitted.
     */
    fun toRequestJson(): JsonObject {
        val json = JsonObject()
        json.addProperty("staff_local_id", localId)
        json.addProperty("staff_id", staffId)
        json.addProperty("staff_status", checkedStatus)
        json.addProperty("staff_date", checkedDate)
        json.addProperty("gateIn", gateIn)
        json.addProperty("gateOut", gateOut)
        json.addProperty("checked_by", checkedBy)
        json.addProperty("staff_image", staffImage)
        json.addProperty("staff_temperature", staffTemperature)
        return json
    }

    override fun compareTo(other: StaffRequest): Int {
        // String comparison is lexicographic, so dates sort correctly only if they share a
        // fixed-width format; for example, "9:00" sorts after "10:00".
        val byDate = checkedDate.compareTo(other.checkedDate)
        // Ties on date fall back to the row id, so "08:30" with id 4 comes after "08:30" with id
        // 2.
        return if (byDate != 0) byDate else localId.compareTo(other.localId)
    }

    /**
     * Each nullable field matches only when both sides are null or both hold equal strings.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StaffRequest) return false

        if (localId != other.localId) return false
        if (staffId != other.staffId) return false
        if (if (staffImage != null) staffImage != other.staffImage else other.staffImage != null) return false
        if (if (staffTemperature != null) staffTemperature != other.staffTemperature else other.staffTemperature != null) return false
        if (checkedDate != other.checkedDate) return false
        if (if (checkedBy != null) checkedBy != other.checkedBy else other.checkedBy != null) return false
        if (checkedStatus != other.checkedStatus) return false
        if (if (gateIn != null) gateIn != other.gateIn else other.gateIn != null) return false
        // The last field's comparison is returned directly as the result.
        return if (gateOut != null) gateOut == other.gateOut else other.gateOut == null

    }

    /**
     * Uses the same fields as equals with a multiplier of 31, so a field added to one of these
     * methods must be added to the other.
     */
    override fun hashCode(): Int {
        // Folds the Long to an Int by xoring its high and low halves, as Long.hashCode does;
        // staffId 5 gives 5.
        var result = (staffId xor staffId.ushr(32)).toInt()
        result = 31 * result + (localId xor localId.ushr(32)).toInt()
        result = 31 * result + if (staffImage != null) staffImage.hashCode() else 0
        result = 31 * result + if (staffTemperature != null) staffTemperature.hashCode() else 0
        result = 31 * result + checkedDate.hashCode()
        result = 31 * result + if (checkedBy != null) checkedBy.hashCode() else 0
        result = 31 * result + checkedStatus
        result = 31 * result + if (gateIn != null) gateIn.hashCode() else 0
        result = 31 * result + if (gateOut != null) gateOut.hashCode() else 0
        return result
    }

    /**
     * Prints every field in full, including the image and temperature strings.
     */
    override fun toString(): String {
        return ("StaffRequest(" +
                "localId=" + localId +
                ", staffId=" + staffId +
                ", staffImage=" + staffImage +
                ", staffTemperature=" + staffTemperature +
                ", checkedDate=" + checkedDate +
                ", checkedBy=" + checkedBy +
                ", checkedStatus=" + checkedStatus +
                ", gateIn=" + gateIn +
                ", gateOut=" + gateOut +
                ")")
    }

}
