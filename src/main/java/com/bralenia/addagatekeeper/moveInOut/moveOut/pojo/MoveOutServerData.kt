/*
 * One entry of FetchMoveOutData's list, with fixed defaults such as owner_status "Owner".
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut.pojo

class MoveOutServerData {
    val id: Long = 0L
    val name: String = ""
    val owner_status: String = "Owner"
    val flat_name: String = ""
    val flat_id: Long = 0L
    val image: String = ""
    val owner_id: Long = 0L
}
