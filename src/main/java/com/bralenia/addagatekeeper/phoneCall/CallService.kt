package com.bralenia.addagatekeeper.phoneCall

import android.telecom.Call
import android.telecom.InCallService

import timber.log.Timber

/**
 * The system binds this service for call events; each call added or removed is logged, and each
 * added call, then every state change of it, reaches CallManager.
 */
class CallService : InCallService() {

    private val callCallback = object : Call.Callback() {

        // Forwards every state change so CallManager always reflects the call's latest state.
        override fun onStateChanged(call: Call, state: Int) {
            Timber.i("Call.Callback onStateChanged: $call, state: $state")
            CallManager.updateCall(call)
        }

    }

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        Timber.i("onCallAdded: $call")
        call.registerCallback(callCallback)
        CallManager.updateCall(call)
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        Timber.i("onCallRemoved: $call")
        call.unregisterCallback(callCallback)
    }

}
