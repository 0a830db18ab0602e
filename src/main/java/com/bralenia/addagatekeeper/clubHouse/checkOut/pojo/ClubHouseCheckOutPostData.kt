/*
 * Mutable holder for one clubhouse check-out record, with empty-string and zero defaults for every
 * field.
 */
package com.bralenia.addagatekeeper.clubHouse.checkOut.pojo

class ClubHouseCheckOutPostData {
    var local_id: String = ""
    var resident_id: Long? = 0L
    var flat_id: Long? = 0L
    var checkout_time: String = ""
    var facilities: String = ""
    var gate: String = ""
}
