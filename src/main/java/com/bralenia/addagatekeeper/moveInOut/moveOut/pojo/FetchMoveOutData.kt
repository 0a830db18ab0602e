/*
 * Holds a mutable move_outs list of MoveOutServerData, initially empty.
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut.pojo

class FetchMoveOutData {
	val move_outs: MutableList<MoveOutServerData> = mutableListOf()
}
