/*
 * Wraps a Size and exposes its longer and shorter sides, so sizes compare alike in either
 * orientation.
 */
package com.bralenia.addagatekeeper.utils

import android.util.Size
import kotlin.math.max
import kotlin.math.min

class SmartSize(width: Int, height: Int) {
  val size = Size(width, height)
  val long: Int = max(size.width, size.height)
  val short: Int = min(size.width, size.height)
  override fun toString() = "SmartSize(${long}x${short})"
}
