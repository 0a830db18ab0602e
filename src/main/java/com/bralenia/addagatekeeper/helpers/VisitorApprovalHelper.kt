/*
 * Passes one app-to-app visitor approval result to every listener in a single process-wide map;
 * listeners must register before the response arrives and remove themselves afterwards.
 */
package com.bralenia.addagatekeeper.helpers

import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorApproval

object VisitorApprovalHelper {


    private val userResponseListeners = mutableMapOf<String, UserResponseListener>()

    interface UserResponseListener {
        fun onUserResponseReceived(visitorStatus: VisitorApproval)
    }

    @JvmStatic
    fun addUserResponseListener(listener: UserResponseListener) {
        // Keyed by the listener's class name, so a second listener of the same class replaces the
        // first, and removal drops whichever listener of that class is held.
        userResponseListeners[listener::class.java.name] = listener
    }

    @JvmStatic
    fun removeUserResponseListener(listener: UserResponseListener) {
        userResponseListeners.remove(listener::class.java.name)
    }

    @JvmStatic
    fun processAppToAppResponse(approval: VisitorApproval) {
        userResponseListeners.forEach {
            it.value.onUserResponseReceived(approval)
        }
    }
}
