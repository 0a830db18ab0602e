package com.bralenia.addagatekeeper.repository.settings

import com.bralenia.addagatekeeper.helpers.PreferenceHelper

object AddaSettings {

    @JvmStatic
    fun shouldDeliveryBeLeftAtGate(): Boolean = PreferenceHelper.getInstance().getBoolean("allow_leave_at_gate")

    @JvmStatic
    fun shouldFoodBeLeftAtGate(): Boolean = PreferenceHelper.getInstance()
        .getBoolean("allow_food_leave_at_gate")

    /**
     * Read only once, when the object is first used, so later preference changes are not seen. The
     * functions re-read preferences on every call.
     */
    val maxVisitorFlatEntries: Int = PreferenceHelper.getInstance().getInt("max_visitor_flat_entries")

    @JvmStatic
    fun isParcelOtpOptional(): Boolean = PreferenceHelper.getInstance().getBoolean("parcel_otp_optional")

    @JvmStatic
    fun isQueueEnabled(): Boolean = PreferenceHelper.getInstance().getBoolean("should_allow_visitor_queue")

}
