package com.bralenia.addagatekeeper.utils

import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import android.view.SurfaceHolder

/**
 * Standard High Definition size for pictures and video
 */
private val SIZE_1080P: SmartSize = SmartSize(1920, 1080)

/** Returns the largest available PREVIEW size.
 * If MAX resolution is not supported
 * less than MAX will be returned.*/
fun getPreviewOutputSize(
  width: Int,
  height: Int,
  characteristics: CameraCharacteristics
): Size {

  // SmartSize ignores orientation, so a portrait screen compares the same as its landscape form.
  val screenSize = SmartSize(width, height)

  val desiredSize = SIZE_1080P

  // Cap at the screen only when it is below 1080p on both sides. For example, 1280x720 stays
  // 1280x720, while 2400x1080 gives 1920x1080.
  val maxSize = if (screenSize.short < desiredSize.short && screenSize.long < desiredSize.long) {
    screenSize
  } else {
    desiredSize
  }


  // Get available sizes and sort them by area from largest to smallest
  val allSizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
      .getOutputSizes(SurfaceHolder::class.java)
      .sortedWith(compareBy { it.height * it.width })
      .map { SmartSize(it.width, it.height) }.reversed()

  // Then, get the largest output size that is smaller or equal than our max size
  return allSizes.first { it.long <= maxSize.long && it.short <= maxSize.short }.size
}
