/*
 * Wraps a list of MoveInPostObject under a data field. The reference cannot be replaced from
 * outside, but the list stays mutable so callers add to it.
 */
package com.bralenia.addagatekeeper.moveInOut.moveIn.pojo

class MoveInPostData {
    var data: MutableList<MoveInPostObject> = ArrayList()
        private set
}
