/*
 * Converts a platform Call into a GsmCall by translating its integer state into a Status value and
 * reading the number from its handle.
 */
package com.bralenia.addagatekeeper.phoneCall

import android.telecom.Call

fun Call.toGsmCall(): GsmCall {
    // A call without a handle yields a null phoneNumber.
    return GsmCall(toGsmCallStatus(this.state), this.details.handle?.schemeSpecificPart)
}

/**
 * States not listed here, such as STATE_NEW or STATE_SELECT_PHONE_ACCOUNT, map to UNKNOWN.
 */
private fun toGsmCallStatus(state: Int): GsmCall.Status {
    return when (state) {
        Call.STATE_DIALING -> GsmCall.Status.DIALING
        Call.STATE_RINGING -> GsmCall.Status.RINGING
        Call.STATE_HOLDING -> GsmCall.Status.HOLD
        Call.STATE_ACTIVE -> GsmCall.Status.ACTIVE
        Call.STATE_DISCONNECTED -> GsmCall.Status.DISCONNECTED
        Call.STATE_CONNECTING -> GsmCall.Status.CONNECTING
        Call.STATE_DISCONNECTING -> GsmCall.Status.DISCONNECTING
        else -> GsmCall.Status.UNKNOWN
    }
}
