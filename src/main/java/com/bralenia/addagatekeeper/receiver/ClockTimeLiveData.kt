/*
 * Publishes the current wall-clock time in milliseconds to observers, refreshed on each minute
 * tick and whenever the system time or time zone changes. The receiver is registered only while
 * the LiveData has active observers.
 */
package com.bralenia.addagatekeeper.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import com.bralenia.addagatekeeper.GatekeeperApplication

class ClockTimeLiveData : LiveData<Long>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            value = System.currentTimeMillis()
        }
    }

    override fun onActive() {
        // A value is set right away because ACTION_TIME_TICK fires only once a minute, so
        // observers would otherwise wait up to 60 s.
        value = System.currentTimeMillis()
        GatekeeperApplication.getInstance()
            .registerReceiver(
                receiver, IntentFilter().apply {
                    addAction(Intent.ACTION_TIME_TICK)
                    addAction(Intent.ACTION_TIME_CHANGED)
                    addAction(Intent.ACTION_TIMEZONE_CHANGED)
                }
            )
    }

    override fun onInactive() {
        GatekeeperApplication.getInstance().unregisterReceiver(receiver)
    }
}
