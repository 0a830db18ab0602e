package com.bralenia.addagatekeeper.clubHouse.checkIn.pojo

/**
 * Filled by getClubHouseData; residentStatus holds the row's status column.
 */
class ClubHouseData {
    var name: String? = ""
    var residentId: Long? = 0
    var residentStatus: String? = ""
    var userImage: String? = ""
    var flatId: Long? = 0
    var flat: String? = ""
    var checkInId: String? = ""
    var checkInStatus: Int? = 0
    var facilities: String? = ""
    var notes: String? = ""
}
