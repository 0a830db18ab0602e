/*
 * Read-only check-in entry; resident_id and flat_id are initialized from the private checkedin_id,
 * which is 0.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn.pojo

class ClubHouseCheckInObject {
    val local_id: String = ""
    private val checkedin_id: Long? = 0
    val resident_id: Long? = checkedin_id
    val flat_id: Long? = checkedin_id
    val facilities: String = ""
    val notes: String = ""
}
