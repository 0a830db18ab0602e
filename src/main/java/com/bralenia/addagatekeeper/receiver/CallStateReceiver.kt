/*
 * Tracks phone call state changes and adjusts the app lock waiting time and a caller overlay
 * according to each transition. Each broadcast's state is compared with the previous one, kept in
 * a companion field, and the pair picks one handler. Outgoing calls set a 60 s waiting time and
 * show the overlay. When an answered or outgoing call ends, the waiting time drops to 1 s and the
 * overlay is dismissed.
 */
package com.bralenia.addagatekeeper.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.bralenia.addagatekeeper.Utilityfunctions.CallerInfoOverlayHandler
import com.bralenia.addagatekeeper.utils.AppLockHelper
import timber.log.Timber

class CallStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED != intent.action) return

        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        // Repeated broadcasts for the same state are ignored, so each handler runs once per
        // transition.
        if (state == lastState) {
            return
        }

        intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
        // The handler depends on both states: IDLE then OFFHOOK is outgoing, RINGING then OFFHOOK
        // is answered, RINGING then IDLE is missed, and OFFHOOK then IDLE is a call ending.
        when (lastState) {
            TelephonyManager.EXTRA_STATE_IDLE -> when (state) {
                TelephonyManager.EXTRA_STATE_RINGING -> onStartRinging(context)
                TelephonyManager.EXTRA_STATE_OFFHOOK -> onOutgoingCallStarted(context)
            }
            TelephonyManager.EXTRA_STATE_OFFHOOK -> when (state) {
                // A ring while already off-hook is a second incoming call, handled like any other
                // ring.
                TelephonyManager.EXTRA_STATE_RINGING -> onStartRinging(context)
                TelephonyManager.EXTRA_STATE_IDLE -> onCallEnded(context)
            }
            TelephonyManager.EXTRA_STATE_RINGING -> when (state) {
                TelephonyManager.EXTRA_STATE_IDLE -> onMissedCall(context)
                TelephonyManager.EXTRA_STATE_OFFHOOK -> onIncomingCallAnswered(context)
            }

        }
        // The state is saved only after dispatch, so the next broadcast is compared with this one.
        lastState = state
        return
    }

    private fun onStartRinging(context: Context) {
        Timber.d("Incoming Call")
        AppLockHelper.setAppLockAwaitingTime(60000L)
    }

    private fun onOutgoingCallStarted(context: Context) {
        Timber.d("Outgoing Call")
        AppLockHelper.setAppLockAwaitingTime(60000L)
        // The caller overlay is shown here and dismissed when the call ends; from Android M it
        // needs the draw-over-other-apps permission, which the handler checks.
        CallerInfoOverlayHandler.getInstance().showOverlay()
    }

    private fun onIncomingCallAnswered(context: Context) {
        Timber.d("Call Answered")
    }

    private fun onMissedCall(context: Context) {
        Timber.d("Missed Call")
    }

    private fun onCallEnded(context: Context) {
        Timber.d("Call Ended")
        // The waiting time goes from 60000 ms back to 1000 ms once the call is over.
        AppLockHelper.setAppLockAwaitingTime(1000L)
        CallerInfoOverlayHandler.getInstance().dismissDialog()
    }

    companion object {
        /**
         * Kept in the companion object because a manifest-registered receiver gets a new instance
         * for each broadcast. Starting at IDLE makes the first RINGING or OFFHOOK count as a new
         * call.
         */
        private var lastState: String? = TelephonyManager.EXTRA_STATE_IDLE
    }
}
