/*
 * Turns phone signal strength updates into a 0–4 bar level published as LiveData. The listener is
 * attached through TelephonyManager while observed and detached with LISTEN_NONE when inactive.
 * From Android M the platform level is used directly. Older versions convert GSM or CDMA readings
 * to dBm and map them through fixed thresholds.
 */
package com.bralenia.addagatekeeper.receiver

import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import androidx.lifecycle.LiveData
import com.bralenia.addagatekeeper.GatekeeperApplication
import timber.log.Timber

class SignalStatusLiveData : LiveData<Int>() {

    private val telephonyManager: TelephonyManager

    private val phoneStateListener = object : PhoneStateListener() {
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
            value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                signalStrength.level
            else getLevel(
                if (signalStrength.isGsm) {
                    if (signalStrength.gsmSignalStrength != 99) {
                        // Converts GSM ASU to dBm. For example, ASU 20 gives 20 * 2 - 113 = -73
                        // dBm, which maps to level 3.
                        signalStrength.gsmSignalStrength * 2 - 113
                    } else signalStrength.gsmSignalStrength
                } else signalStrength.cdmaDbm
            )
        }
    }

    override fun onActive() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
    }

    override fun onInactive() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * The thresholds are checked from strongest down. For example, -95 dBm fails the -60, -75 and
     * -90 checks and meets -100, so it returns 1.
     */
    private fun getLevel(dbm: Int): Int {
        Timber.d("Signal %d", dbm)
        return when {
            dbm >= -60 -> 4
            dbm >= -75 -> 3
            dbm >= -90 -> 2
            dbm >= -100 -> 1
            else -> 0
        }
    }

    /**
     * Runs after the listener property is built. The listener only reads telephonyManager inside
     * callbacks, so that order is fine.
     */
    init {
        telephonyManager = GatekeeperApplication.getInstance()
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }
}
