/*
 * Builds a MessageEvent from a string resource, calling String.format only when arguments are
 * given, so text without arguments is used exactly as stored.
 */
package com.bralenia.addagatekeeper.dataModels

import androidx.annotation.StringRes
import com.bralenia.addagatekeeper.utils.StringUtils

fun messageEventOf(@StringRes stringId: Int, vararg args: Any): MessageEvent {
    val text = StringUtils.getString(stringId)
    return MessageEvent(if (args.isEmpty()) text else String.format(text, *args))
}
