/*
 * Groups check-in entries into checked-in, checked-out and checked-in-id lists, each starting as
 * an empty list.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn.pojo

import java.util.ArrayList

class ClubHouseCheckInResponse {
    val clubhouse_checkedin: List<ClubHouseCheckInObject> = ArrayList()
    val clubhouse_checkedout: List<ClubHouseCheckInObject> = ArrayList()
    val clubhouse_checkedin_ids: List<ClubHouseCheckInObject> = ArrayList()
}
