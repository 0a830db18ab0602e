/*
 * Returns a formatted string resource from the application, or an empty string when the resource
 * id isn't found.
 */
package com.bralenia.addagatekeeper.utils

import android.content.res.Resources
import androidx.annotation.StringRes
import com.bralenia.addagatekeeper.GatekeeperApplication

object StringUtils {
    @JvmStatic
    fun getString(@StringRes resId: Int, vararg args: Any): String = try {
        GatekeeperApplication.getInstance().getString(resId, *args)
    } catch (e: Resources.NotFoundException) {
        ""
    }
}
