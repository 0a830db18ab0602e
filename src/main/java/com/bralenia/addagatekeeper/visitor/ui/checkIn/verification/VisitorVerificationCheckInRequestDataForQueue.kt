/*
 * Holds one visitor check-in request sent through the gate queue: target flat ids, flats still
 * awaiting verification, visitor details and queue flags. Only flat_ids and phone are public; the
 * other fields are private, so outside code reads just those two, while the generated equals,
 * hashCode, copy and toString still cover every field.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification

data class VisitorVerificationCheckInRequestDataForQueue(
    val flat_ids: List<Long>,
    private val verification_pending_flats: List<Long>,
    private val name: String,
    val phone: String,
    private val reason: String,
    private val notes: String,
    private val temperature: String,
    private val request_time: String,
    private val is_queue: Boolean,
    private val visitor_is_regular: Boolean,
    private val regular_visitor_id: Long,
    private val matched_expected_visitor_ids: String?,
    private val visitor_expected_date: String,
    private val visitor_vehicle: String,
    private val visitor_intercom: String,
    private val queue_is_process_completed: Int,
    private val visitor_type: String,
    private val approval_method: Int,
    private val regular_visitor_image: String,
    private val meta: String?
)
