package com.bralenia.addagatekeeper.appLock

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import com.bralenia.addagatekeeper.utils.AppLockHelper

import timber.log.Timber

/**
 * Uses [PackageManager] to detect if current launcher is ours to determine whenever the app is locked.
 * This class uses our internal aliases for launcher activity to allow both "user" home and "locked" home.
 * App locking is done by replacing "Default" LauncherActivity alias with "Locked".
 * Unlocking is done by replace "Locked" activity alias with "Default" one.
 */
class AppLockerLauncher(context: Context) : AppLocker {

    private val packageManager: PackageManager = context.packageManager
    private val packageName: String = context.packageName

    override fun isAppLocked(): Boolean = isPackageLauncherHome(packageName)

    override fun lockApp(activity: Activity) {
        // Enable the locked alias before disabling the default one, so at least one launcher alias
        // stays enabled throughout the switch.
        enableComponent(ComponentName(activity, "$packageName.LauncherLocked"))
        disableComponent(ComponentName(activity, "$packageName.LauncherDefault"))

        // 5 * 1000L is 5000 ms.
        AppLockHelper.setAppLockAwaitingTime(5 * 1000L)
        AppLockHelper.setAppLockFlagEnabled(true)
        startLauncherHome(activity)
    }

    override fun unlockApp(activity: Activity) {
        disableComponent(ComponentName(activity, "$packageName.LauncherLocked"))
        enableComponent(ComponentName(activity, "$packageName.LauncherDefault"))

        AppLockHelper.setAppLockAwaitingTime(5 * 1000L)
        AppLockHelper.setAppLockFlagEnabled(false)
        startLauncherHome(activity)
    }

    private fun isPackageLauncherHome(expectedPackage: String): Boolean {
        // If no home activity resolves, or the system would show a chooser instead of a default,
        // the package differs and this returns false.
        val launcherPackage = packageManager.resolveActivity(launcherHomeIntent,
            PackageManager.MATCH_DEFAULT_ONLY) ?.activityInfo ?.packageName
        return launcherPackage == expectedPackage
    }

    private fun startLauncherHome(activity: Activity) {
        // The getter builds a fresh Intent on each read, so flags added here do not affect the
        // intent used by isPackageLauncherHome.
        val intent = launcherHomeIntent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val target = intent.resolveActivity(packageManager)
        Timber.d("Resolved activity %s", target)
        // Home is started only when the system would show a chooser or this app is already the
        // default home. Any other default launcher is left alone.
        if (target.className.endsWith(".ResolverActivity") || target.packageName == packageName) {
            activity.startActivity(intent)
        }
    }

    private val launcherHomeIntent: Intent
    get() = Intent(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_HOME)
    }

    private fun enableComponent(name: ComponentName) {
        // DONT_KILL_APP: toggling the alias does not kill the running process.
        packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }

    private fun disableComponent(name: ComponentName) {
        packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }
}
