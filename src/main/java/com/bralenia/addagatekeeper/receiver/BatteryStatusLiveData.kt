/*
 * Exposes battery level, scale and charging state as LiveData by listening to system battery and
 * power broadcasts only while observed. onActive registers one receiver on the application context
 * and onInactive removes it. The receiver keeps the last known values in fields and publishes a
 * fresh BatteryStatus built from them on every broadcast it handles.
 */
package com.bralenia.addagatekeeper.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.LiveData
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.dataModels.BatteryStatus
import timber.log.Timber

class BatteryStatusLiveData : LiveData<BatteryStatus>() {

    /**
     * Level and scale stay at -1 until the first ACTION_BATTERY_CHANGED arrives; because that
     * broadcast is sticky, registering usually delivers it at once.
     */
    private var level = -1
    private var scale = -1
    private var isCharging = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                    // A full battery counts as charging, so a plugged-in phone at 100% still
                    // reports true.
                    isCharging =
                        status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                    level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                }
                // Power events carry no level, so only the flag changes and the last level and
                // scale are reused.
                Intent.ACTION_POWER_CONNECTED -> isCharging = true
                Intent.ACTION_POWER_DISCONNECTED -> isCharging = false
            }
            // For example, level 45, scale 100 and charging publish BatteryStatus(45, 100, true).
            value = BatteryStatus(level, scale, isCharging)
            Timber.d("Level=%d", level)
        }
    }

    override fun onActive() {
        GatekeeperApplication.getInstance().registerReceiver(
            receiver, IntentFilter().apply {
                addAction(Intent.ACTION_BATTERY_CHANGED)
                addAction(Intent.ACTION_POWER_CONNECTED)
                addAction(Intent.ACTION_POWER_DISCONNECTED)
            }
        )
    }

    override fun onInactive() {
        GatekeeperApplication.getInstance().unregisterReceiver(receiver)
    }
}
