/*
 * Gson fills this list from the resident_checkin_data JSON array.
 */
package com.bralenia.addagatekeeper.directory.resident.pojo

import com.google.gson.annotations.SerializedName

data class ResidentCheckInResponse(
    @SerializedName("resident_checkin_data")
    val residentCheckIns: List<ResidentCheckIn>
)
