/*
 * Inflates a layout using root for its layout params but doesn't attach it, so the caller adds the
 * view.
 */
package com.bralenia.addagatekeeper.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ViewUtils {
    @JvmStatic
    fun inflate(resource: Int, root: ViewGroup, inflater: LayoutInflater): View =
        inflater.inflate(resource,  root, false)
}
