package com.bralenia.addagatekeeper.phoneCall

import android.telecom.Call

/**
 * Holds the call the in-call service reports and its latest state as a [GsmCall].
 */
object CallManager {

    var currentCall: Call? = null
        private set

    var currentGsmCall: GsmCall? = null
        private set

    fun updateCall(call: Call) {
        currentCall = call
        currentGsmCall = call.toGsmCall()
    }
}
