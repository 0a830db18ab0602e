package com.bralenia.addagatekeeper.camera

import android.util.Size
import kotlin.math.max
import kotlin.math.min

/**
 * Helper class used to pre-compute shortest and longest sides of a [Size]
 */
class SmartSize(width: Int, height: Int) {
    val size = Size(width, height)
    /**
     * long and short ignore orientation: both 1080x1920 and 1920x1080 give long 1920, short 1080.
     */
    val long = max(size.width, size.height)
    val short = min(size.width, size.height)
    override fun toString() = "SmartSize(${long}x${short})"
}
