/*
 * When the app lock is on, schedules a delayed check on the main thread that relaunches the app if
 * the screen is on and the process has no started activity. The delay is the stored awaiting time,
 * never less than one second, and each relaunch resets that time to one second. The lock flag and
 * the awaiting time are kept through PreferenceHelper.
 */
package com.bralenia.addagatekeeper.utils

import android.os.Handler
import android.os.Looper
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import timber.log.Timber

object AppLockHelper {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This one Runnable instance is what lets removeCallbacks cancel a check that is still
     * pending.
     */
    private val startAppIfNotStarted = Runnable { restartAppIfNeeded() }

    @JvmStatic
    fun startAppIfClosedInLockMode() {
        val application = GatekeeperApplication.getInstance()
        if (application.appLocker.isAppLocked()) {
            Timber.d("app lock is enabled")
            // The value is in milliseconds: a stored 300 becomes 1000, and a stored 5000 stays
            // 5000.
            val timeDelay = getAppLockAwaitingTime().coerceAtLeast(1000)
            // Removing before posting keeps at most one pending check, so repeated calls restart
            // the countdown instead of stacking relaunches.
            handler.removeCallbacks(startAppIfNotStarted)
            handler.postDelayed(startAppIfNotStarted, timeDelay)
        }
    }

    private fun restartAppIfNeeded() {
        if (isScreenOn() && !AppUtils.isAppStarted()) {
            Timber.d("starting app again")
            AppUtils.startApp()
            setAppLockAwaitingTime(1000L)
        }
    }

    private fun isScreenOn(): Boolean = !GatekeeperApplication.getInstance().isScreenOff

    @JvmStatic
    fun setAppLockFlagEnabled(enabled: Boolean) {
        PreferenceHelper.getInstance().saveBoolean("pref_lock_app", enabled)
    }

    @JvmStatic
    fun isAppLockFlagEnabled(): Boolean =
        PreferenceHelper.getInstance().getBoolean("pref_lock_app")

    @JvmStatic
    fun getAppLockAwaitingTime(): Long =
        PreferenceHelper.getInstance().getLong("app_lock_awaiting_time")

    @JvmStatic
    fun setAppLockAwaitingTime(awaitingTime: Long) =
        PreferenceHelper.getInstance().saveLong("app_lock_awaiting_time", awaitingTime)
}
