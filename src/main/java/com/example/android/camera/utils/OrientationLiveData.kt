package com.example.android.camera.utils

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.view.OrientationEventListener
import android.view.Surface

import androidx.lifecycle.LiveData

/**
 * Calculates closest 90-degree orientation to compensate for the device
 * rotation relative to sensor orientation, i.e., allows user to see camera
 * frames with the expected orientation.
 *
 * The [OrientationEventListener] used in this class can detect rotation in all
 * 3 dimensions, we only want to detect when the device is rotated in the
 * classical sense (around Z-axis) - this way we avoid unnecessary changes
 * to [value].
 */
class OrientationLiveData(
        context: Context,
        characteristics: CameraCharacteristics
) : LiveData<Int>() {

    private val listener = object : OrientationEventListener(context.applicationContext) {

        override fun onOrientationChanged(orientation: Int) {
            // Each 90-degree sector is centred on its rotation, e.g. 100 maps to ROTATION_90.
            // Readings of 316..359 and 0..45 map to ROTATION_0, and so does ORIENTATION_UNKNOWN
            // (-1), which the listener reports while the device lies flat.
            val surfaceRotation = when (orientation) {
                in 46..135 -> Surface.ROTATION_90
                in 136..225 -> Surface.ROTATION_180
                in 226..315 -> Surface.ROTATION_270
                else -> Surface.ROTATION_0
            }
            val relativeRotation = computeRelativeRotation(characteristics,
                    surfaceRotation)
            // Posts only when the result changes, so observers are not woken for every sensor
            // reading inside the same sector.
            if (value == null || relativeRotation != value) {
                // postValue may be called from any thread, and observers receive the value on the
                // main thread.
                postValue(relativeRotation)
            }
        }
    }

    override fun onActive() {
        super.onActive()
        // The orientation sensor is listened to only while the LiveData has active observers.
        listener.enable()
    }

    override fun onInactive() {
        super.onInactive()
        listener.disable()
    }

    companion object {

        /**
         * Computes rotation required to transform from the camera sensor orientation to the
         * device's current orientation in degrees.
         *
         * @param characteristics the [CameraCharacteristics] to query for the sensor orientation.
         * @param surfaceRotation the current device orientation as a Surface constant
         * @return the relative rotation from the camera sensor to the current device orientation.
         */
        fun computeRelativeRotation(
                characteristics: CameraCharacteristics,
                surfaceRotation: Int
        ): Int {
            // Reverse device orientation for front-facing cameras
            val sign = if (characteristics.get(CameraCharacteristics.LENS_FACING) ==
                    CameraCharacteristics.LENS_FACING_FRONT) 1 else -1

            // Throws if the characteristics carry no SENSOR_ORIENTATION.
            val sensorOrientationDegrees =
                    characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!

            // Example: a front camera with sensor 90 and device at 270 gives 90 - 270 + 360 = 180.
            // The added 360 keeps the operand of % non-negative.
            val deviceOrientationDegrees = when (surfaceRotation) {
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> 0 // Surface.ROTATION_0
            }

            // Calculate desired orientation relative to camera orientation to make
            // the image upright relative to the device orientation
            return (sensorOrientationDegrees - deviceOrientationDegrees * sign + 360) % 360
        }
    }
}
