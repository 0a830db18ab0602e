/*
 * Locks the app by pinning the calling activity's task in Android lock task mode and records the
 * state in AppLockHelper; isAppLocked asks ActivityManager rather than reading that flag.
 */
package com.bralenia.addagatekeeper.appLock

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build

import com.bralenia.addagatekeeper.utils.AppLockHelper

/**
 * Simply uses [Activity.startLockTask] to lock task.
 */
class AppLockerTaskMode(context: Context) : AppLocker {

    private val activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * Parsed as (API 23+ and state not NONE) or isInLockTaskMode, so the older check runs on every
     * version.
     */
    override fun isAppLocked(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            activityManager.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE || activityManager.isInLockTaskMode

    override fun lockApp(activity: Activity) {
        activity.startLockTask()
        AppLockHelper.setAppLockFlagEnabled(true)
    }

    override fun unlockApp(activity: Activity) {
        activity.stopLockTask()
        AppLockHelper.setAppLockFlagEnabled(false)
    }
}
