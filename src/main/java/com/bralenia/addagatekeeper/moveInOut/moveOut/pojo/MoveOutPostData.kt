/*
 * Holds a mutable data list of MoveOutPostObject entries, initially empty.
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut.pojo

class MoveOutPostData {
	val data: MutableList<MoveOutPostObject> = mutableListOf()
}
