/*
 * Holds a call's status and its number, which may be null.
 */
package com.bralenia.addagatekeeper.phoneCall

data class GsmCall(val status: Status, val phoneNumber: String?) {
    enum class Status {
        CONNECTING, DIALING, RINGING, ACTIVE, DISCONNECTING, DISCONNECTED, HOLD, UNKNOWN
    }
}
