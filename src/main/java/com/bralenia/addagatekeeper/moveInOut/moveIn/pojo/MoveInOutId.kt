/*
 * Pairs a server id with a local row id; both setters are private, so other code can only read
 * them.
 */
package com.bralenia.addagatekeeper.moveInOut.moveIn.pojo

class MoveInOutId {

    var server_id: Long = 0
        private set
    var local_id: String = ""
        private set
}
