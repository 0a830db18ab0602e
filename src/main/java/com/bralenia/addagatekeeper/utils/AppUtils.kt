/*
 * Process-wide helpers built on the application instance. They check whether the process lifecycle
 * has reached STARTED, relaunch the launch activity in a fresh task, and read string resources
 * with an empty-string fallback. They also store an offset that turns the device clock into server
 * time.
 */
package com.bralenia.addagatekeeper.utils

import android.content.Intent
import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.helpers.PreferenceHelper

object AppUtils {
    @JvmStatic
    fun isAppStarted(): Boolean {
        val state = ProcessLifecycleOwner.get().lifecycle.currentState
        // Only STARTED or RESUMED pass, so a process whose activities are all stopped counts as
        // not started and can be relaunched.
        return state.isAtLeast(Lifecycle.State.STARTED)
    }

    @JvmStatic
    fun startApp() {
        val application = GatekeeperApplication.getInstance()
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)
        // If the package has no launch intent, nothing is started.
        if (intent != null) {
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the activities already in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            application.startActivity(intent)
        }
    }

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg args: Any): String = try {
        GatekeeperApplication.getInstance().getString(resId, *args)
    } catch (e: Resources.NotFoundException) {
        ""
    }

    @JvmStatic
    fun getServerTimeMillis() = System.currentTimeMillis() + PreferenceHelper.getInstance().getLong(
        "server_time_offset")

    @JvmStatic
    fun saveServerTimeOffset(offset: Long) = PreferenceHelper.getInstance().saveLong(
        "server_time_offset", offset)
}
