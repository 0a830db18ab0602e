/*
 * Holds the two-level visitor verification state, which Gson fills from the JSON keys named in the
 * SerializedName annotations: flat id lists, a queued server id, queue responses, a flat count and
 * a flag. Every field has a default, so a key missing from the JSON leaves an empty string, an
 * empty list, zero or false. Setters are private, so other code can only read the public
 * properties, while Gson writes the fields through reflection. Equality, hashing and the string
 * form all cover the same nine fields.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification

import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.queue.model.QueueFlatResponse

class TwoLevelVisitorVerificationData {
    @SerializedName("visitor_verification_key")
    var visitorVerificationKey: String = ""
        private set

    @SerializedName("waiting_for_approval_flat_ids")
    private var waitingForApprovalFlatIds = arrayListOf<Long>()

    @SerializedName("notification_not_send_flat_ids")
    var notificationNotSentFlatIds = arrayListOf<Long>()
        private set

    @SerializedName("approved_flat_ids")
    private var approvedFlatIds = arrayListOf<Long>()

    @SerializedName("visiting_flat_ids")
    var visitingFlatIds = arrayListOf<Long>()
        private set

    @SerializedName("queued_visitor_server_id")
    var queuedVisitorServerId = 0L
        private set

    @SerializedName("queue_to_visit_and_response")
    var queueToVisitAndFlatResponse = arrayListOf<QueueFlatResponse>()
        private set

    @SerializedName("flats_count")
    private var flatsCount = 0

    @SerializedName("atleast_one_vona_got_initiated_for_a_tower")
    private var atleastOneVonaGotInitiatedForTower = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TwoLevelVisitorVerificationData) return false

        // Lists compare by content and order, so the same flat ids in a different order make two
        // instances unequal.
        if (visitorVerificationKey != other.visitorVerificationKey) return false
        if (waitingForApprovalFlatIds != other.waitingForApprovalFlatIds) return false
        if (notificationNotSentFlatIds != other.notificationNotSentFlatIds) return false
        if (approvedFlatIds != other.approvedFlatIds) return false
        if (visitingFlatIds != other.visitingFlatIds) return false
        if (queuedVisitorServerId != other.queuedVisitorServerId) return false
        if (queueToVisitAndFlatResponse != other.queueToVisitAndFlatResponse) return false
        if (flatsCount != other.flatsCount) return false
        if (atleastOneVonaGotInitiatedForTower != other.atleastOneVonaGotInitiatedForTower) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in the order equals checks them, multiplying by 31 at each step, so
        // objects that equals treats as equal get the same hash.
        var result = visitorVerificationKey.hashCode()
        result = 31 * result + waitingForApprovalFlatIds.hashCode()
        result = 31 * result + notificationNotSentFlatIds.hashCode()
        result = 31 * result + approvedFlatIds.hashCode()
        result = 31 * result + visitingFlatIds.hashCode()
        // Long.hashCode mixes the upper and lower 32 bits, so server ids that differ only above
        // bit 31 still change the hash.
        result = 31 * result + queuedVisitorServerId.hashCode()
        result = 31 * result + queueToVisitAndFlatResponse.hashCode()
        result = 31 * result + flatsCount
        result = 31 * result + (if (atleastOneVonaGotInitiatedForTower) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "TwoLevelVisitorVerificationData(visitorVerificationKey=$visitorVerificationKey, waitingForApprovalFlatIds=$waitingForApprovalFlatIds, notificationNotSentFlatIds=$notificationNotSentFlatIds, approvedFlatIds=$approvedFlatIds, visitingFlatIds=$visitingFlatIds, queuedVisitorServerId=$queuedVisitorServerId, queueToVisitAndFlatResponse=$queueToVisitAndFlatResponse, flatsCount=$flatsCount, atleastOneVonaGotInitiatedForTower=$atleastOneVonaGotInitiatedForTower)"
    }
}
