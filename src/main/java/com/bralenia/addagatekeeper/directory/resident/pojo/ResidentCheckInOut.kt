/*
 * Holds one resident's gate check-in or check-out record and turns it into a Gson JsonObject,
 * picking the time key from the status.
 */
package com.bralenia.addagatekeeper.directory.resident.pojo

import com.google.gson.JsonObject
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils

data class ResidentCheckInOut(
    val _id: Long = 0,
    val check_in_id: String = "",
    val resident_id: Long = -1,
    val name: String = "",
    val owner_image: String = "",
    val flat_id: Long = 0,
    val status: Int = 0,
    val time: Long = 0,
    val gateName: String = "",
    val checked_by: String? = null,
    val notes: String = ""
) {

    fun toJson(): JsonObject {
        return JsonObject().apply {
            // The local check_in_id is sent under the key local_id, not the _id field.
            addProperty("local_id", check_in_id)
            addProperty("resident_id", resident_id)
            addProperty("flat_id", flat_id)
            addProperty("facilities", "da8bff59c152643d29baed8833f1f753")
            addProperty("gate", gateName)
            addProperty("notes", notes)

            // The timestamp is formatted in UTC with the given pattern, so the string does not
            // follow the device time zone.
            val timeStampString = DateUtils.getTimeStampString(time, "yyyy-MM-dd HH:mm:ss", DateUtils.Timezone.UTC)
            // 1 marks a check-in, -1 a check-out
            when (status) {
                // Any status other than 1 or -1, including the default 0, adds no time property at
                // all.
                1 -> addProperty("checkin_time", timeStampString)
                -1 -> addProperty("checkout_time", timeStampString)
            }
        }
    }

    companion object
}
