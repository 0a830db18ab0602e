package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification

/**
 * Holds a visitor check-in request: target flat ids, flats still pending verification, visitor
 * details, a request time and optional meta text. All nine values are private and fixed at
 * construction, and only meta may be null. There are no public accessors, so in the shown code the
 * content is reached only through equals, hashCode and toString.
 */
class VisitorVerificationCheckInRequestData(
    private val flat_ids: List<Long>,
    private val verification_pending_flats: List<Long>,
    private val name: String,
    private val phone: String,
    private val reason: String,
    private val notes: String,
    private val temperature: String,
    private val request_time: String,
    private val meta: String?
) {
    /**
     * Compares all nine values in declaration order; the two id lists must match in both content
     * and order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisitorVerificationCheckInRequestData) return false

        if (flat_ids != other.flat_ids) return false
        if (verification_pending_flats != other.verification_pending_flats) return false
        if (name != other.name) return false
        if (phone != other.phone) return false
        if (reason != other.reason) return false
        if (notes != other.notes) return false
        if (temperature != other.temperature) return false
        if (request_time != other.request_time) return false
        if (meta != other.meta) return false

        return true
    }

    override fun hashCode(): Int {
        var result = flat_ids.hashCode()
        result = 31 * result + verification_pending_flats.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + reason.hashCode()
        result = 31 * result + notes.hashCode()
        result = 31 * result + temperature.hashCode()
        result = 31 * result + request_time.hashCode()
        // A null meta contributes 0, so a null meta and a meta whose hash is 0 hash alike but
        // still differ in equals.
        result = 31 * result + (meta?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VisitorVerificationCheckInRequestData(flat_ids=$flat_ids, verification_pending_flats=$verification_pending_flats, name=$name, phone=$phone, reason=$reason, notes=$notes, temperature=$temperature, request_time=$request_time, meta=$meta)"
    }
}
