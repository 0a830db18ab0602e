/*
 * Wraps the Google Play services location APIs to check GPS, check device location settings, and
 * fetch positions. requestLocation tests whether settings can satisfy a high-accuracy request and
 * reports success or the exception. getLocationUpdates starts a stream of fixes delivered on the
 * main looper and stores its callback so stopLocationUpdates can remove it. getLastLocation
 * delivers the cached fix at most once. Both clients are built from the application context, not
 * an activity.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.bralenia.addagatekeeper.GatekeeperApplication

class LocationHelper {

    private val fusedLocationClient: FusedLocationProviderClient = LocationServices
        .getFusedLocationProviderClient(GatekeeperApplication.getInstance())
    private val settingsClient: SettingsClient = LocationServices.
        getSettingsClient(GatekeeperApplication.getInstance())
    /**
     * Only the most recent registration is kept, so stopLocationUpdates removes that one.
     */
    private var locationCallback: LocationCallback? = null

    fun isGpsEnabled(): Boolean {
        val manager = GatekeeperApplication.getInstance()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Checks only the GPS provider; a device with network-only location reports false.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun requestLocation(resultCallback: LocationSettingResultCallback) {

        val locationRequest = createLocationRequest()

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        val task = settingsClient.checkLocationSettings(builder.build())

        // On failure the task's exception is passed on; Play services reports fixable settings
        // problems as a ResolvableApiException, which a LocationResolver can take.
        task.addOnCompleteListener { completedTask ->
            if (completedTask.isSuccessful) {
                resultCallback.onSuccess()
            } else {
                resultCallback.onFailure(completedTask.exception)
            }
        }
    }

    fun getLocationUpdates(fetchLocationCallback: FetchLocationCallback) {

        val request = createLocationRequest()
        val callBack = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // A single result can batch several fixes; each one is forwarded in order.
                for (location in result.locations) {
                    fetchLocationCallback.onLocationFetched(location)
                }
            }
        }
        // Passing the main looper makes onLocationResult run on the main thread.
        fusedLocationClient.requestLocationUpdates(request, callBack, Looper.getMainLooper())
        this.locationCallback = callBack
    }

    fun getLastLocation(fetchLocationCallback: FetchLocationCallback) {

        fusedLocationClient.lastLocation
            .addOnCompleteListener { task: Task<Location?> ->
                val location = task.result
                location?.let {
                    fetchLocationCallback.onLocationFetched(it) }
            }
    }

    private fun createLocationRequest(): LocationRequest {

        return LocationRequest
            .Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000).setMaxUpdateAgeMillis(0).build()
    }

    fun stopLocationUpdates() {
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
    }

    interface LocationSettingResultCallback {
        fun onSuccess()
        fun onFailure(exception: Exception?)
    }

    interface FetchLocationCallback{
        fun onLocationFetched(location: Location)
    }
}
