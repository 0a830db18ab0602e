/*
 * Holds two one-shot signals, continue configuration and continue check-in, each in a private
 * MutableLiveData and exposed read-only; callers set a signal through its setter and observe it
 * through the matching getter.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bralenia.addagatekeeper.dataModels.Event

class GateKeeperViewModel : ViewModel() {
    private val continueConfigure = MutableLiveData<Event<Boolean>>()

    fun isContinueConfigure(): LiveData<Event<Boolean>> {
        return continueConfigure
    }

    fun setContinueConfigure() {
        // Each call wraps true in a new Event object, and setting value must happen on the main
        // thread.
        continueConfigure.value = Event(true)
    }

    private val continueCheckIn = MutableLiveData<Event<Boolean>>()

    fun isContinueCheckIn(): LiveData<Event<Boolean>> {
        return continueCheckIn
    }

    fun setContinueCheckIn() {
        continueCheckIn.value = Event(true)
    }
}
