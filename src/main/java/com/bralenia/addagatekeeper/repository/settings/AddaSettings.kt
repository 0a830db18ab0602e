package com.bralenia.addagatekeeper.repository.settings

import com.bralenia.addagatekeeper.helpers.PreferenceHelper

object AddaSettings {

    @JvmStatic
    fun shouldDeliveryBeLeftAtGate(): Boolean = PreferenceHelper.getInstance().getBoolean("allow_leave_at_gate")

    @JvmStatic
    fun shouldFoodBeLeftAtGate(): Boolean = PreferenceHelper.getInstance()
        .getBoolean("allow_food_leave_at_gate")

    /**
     * Re-read on every access, like the functions, so a new value from a sync is seen at once.
     */
    val maxVisitorFlatEntries: Int
        get() = PreferenceHelper.getInstance().getInt("max_visitor_flat_entries")

    @JvmStatic
    fun isParcelOtpOptional(): Boolean = PreferenceHelper.getInstance().getBoolean("parcel_otp_optional")

    @JvmStatic
    fun isQueueEnabled(): Boolean = PreferenceHelper.getInstance().getBoolean("should_allow_visitor_queue")

}
