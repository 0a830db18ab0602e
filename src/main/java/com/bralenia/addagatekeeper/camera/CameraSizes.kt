package com.bralenia.addagatekeeper.camera

import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import android.view.SurfaceHolder

/** Standard High Definition size for pictures and video */
private val SIZE_1080P: SmartSize = SmartSize(1920, 1080)

/**
 * Returns the largest [SurfaceHolder] output size that fits within the target size. The target
 * is the given dimensions when both sides are below 1080p, and 1080p otherwise.
 */
fun getTargetOutputSize(width: Int, height: Int, characteristics: CameraCharacteristics): Size? {
    // Comparing shortest and longest sides ignores orientation, so a 1080x1920 portrait surface is
    // tested the same as 1920x1080.
    val surfaceArea = SmartSize(width, height)
    // Get recording dimensions
    val maxSize: SmartSize =
        if (surfaceArea.short < SIZE_1080P.short && surfaceArea.long < SIZE_1080P.long) {
            surfaceArea
        } else {
            SIZE_1080P
        }

    val config = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
    val outputSizes = config.getOutputSizes(SurfaceHolder::class.java)
    // Sort the output sizes by area, smallest first
    val sortedOutputSizes = outputSizes
        .sortedWith(compareBy { it.height * it.width })
        .map { SmartSize(it.width, it.height) }

    // Biggest size that fits within the target size
    return sortedOutputSizes.reversed().first {
        // Sides are matched after normalising, so a 1440x1080 output fits a 1920x1080 target. If
        // no output size fits, first throws NoSuchElementException.
        it.long <= maxSize.long && it.short <= maxSize.short
    }.size
}
