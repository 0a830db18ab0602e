/*
 * Gson maps a two-level check-in response onto these fields. Because every property has a default,
 * Kotlin generates a no-argument constructor, so any key missing from the JSON keeps its default
 * value.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification

import com.google.gson.annotations.SerializedName

data class VisitorVerificationCheckInResponseForTwoLevelArchitecture(
    @SerializedName("visitor_verification_data_array") var visitorVerificationDataArray: ArrayList<TwoLevelVisitorVerificationData> = arrayListOf(),
    @SerializedName("gk_wait_time") var waitTime: Long = 0,
    @SerializedName("atleast_one_vona_got_initiated") var atleastOneVonaGotInitiated: Boolean = false,
    @SerializedName("no_of_visitors_created") private var noOfVisitorsCreated: Int = 0
)
