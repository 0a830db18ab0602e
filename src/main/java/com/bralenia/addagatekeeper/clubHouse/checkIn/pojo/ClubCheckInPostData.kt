/*
 * Holds one club check-in to be posted; each new instance gets its own Utils.generateLocalId()
 * value and a UTC timestamp of its creation as checkin_time.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn.pojo

import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.helpers.Utils

data class ClubCheckInPostData(
    var local_id: String? = Utils.generateLocalId(),
    var resident_id: Long? = 0,
    var flat_id: Long? = 0,
    var facilities: String? = "",
    var checkin_time: String? = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC),
    var no_of_guests: Int? = 0,
    var gate: String? = "",
    var notes: String = ""
)
