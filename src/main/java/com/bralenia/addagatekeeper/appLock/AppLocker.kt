package com.bralenia.addagatekeeper.appLock

import android.app.Activity

/**
 * Allows to lock and unlock apps.
 */
interface AppLocker {

    /**
     * Checks whether current app is locked.
     *
     * @return `true` if locked or `false` otherwise.
     */
    fun isAppLocked(): Boolean

    /**
     * Marks this app as locked. If successful further runs can check with [isAppLocked] that app is locked.
     *
     * @param activity - activity to lock.
     */
    fun lockApp(activity: Activity)

    /**
     * Unlocks this app.
     *
     * @param activity - activity to unlock.
     */
    fun unlockApp(activity: Activity)
}
