/*
 * ViewModel for the screen that links a scanned QR checkpoint to the guard's current position. On
 * start it checks, in order, internet, location permission and GPS. It then starts location
 * updates into a replaying buffer and a 15-second scan countdown. A scan that matches a stored
 * checkpoint stops the countdown and takes accurate fixes from the buffer for up to 15 seconds. It
 * averages them by accuracy and sends a GuardPatrolRecord through
 * GuardPatrollingHelper.configureCall. Every outcome reaches the UI only as LiveData values or
 * one-shot events.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.google.android.gms.common.api.ResolvableApiException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.zxing.Result
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.Utilityfunctions.PermissionUtils
import com.bralenia.addagatekeeper.dataModels.DataLessEvent
import com.bralenia.addagatekeeper.dataModels.Event
import com.bralenia.addagatekeeper.dataModels.MessageEvent
import com.bralenia.addagatekeeper.dataModels.messageEventOf
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject
import me.dm7.barcodescanner.zxing.ZXingScannerView
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Implements ZXingScannerView.ResultHandler, so the scanner view passes each decoded code to
 * handleResult.
 */
class ConfigureGuardPatrolViewModel(private val state: SavedStateHandle) : ViewModel(), ZXingScannerView.ResultHandler {

    companion object {
        /**
         * Seconds the scan countdown lasts before the timeout message is posted.
         */
        private const val SCANNER_TIMEOUT = 15L
        /**
         * Accuracy in metres at or below which a fix is good enough to stop collecting early.
         */
        private const val MIN_ACCURACY_THRESHOLD = 5.0f
        /**
         * Fixes whose accuracy is 50 m or worse are ignored; LOCATION_TIMEOUT caps collection in
         * seconds.
         */
        private const val DESIRED_ACCURACY_THRESHOLD = 50.0f
        private const val LOCATION_TIMEOUT = 15L
    }

    /**
     * Read once when the ViewModel is built, so every record carries the name stored at that
     * moment.
     */
    private val securityGuardName: String = PreferenceHelper.getInstance().getString(
            "gatekeeper_name")
    private val locationHelper = LocationHelper()
    /**
     * A ReplaySubject keeps every fix since the listener started. A subscription made only after a
     * scan still sees the fixes gathered while the guard was aiming the camera.
     */
    private val locationData: ReplaySubject<Location> = ReplaySubject.create()

    private var locationPatrolSubscription: Disposable? = null
    private var timerSubscription: Disposable? = null

    /**
     * LiveData holding events.
     */
    private val _requestLocationPermission = MutableLiveData<DataLessEvent>()
    val shouldRequestLocationPermission: LiveData<DataLessEvent>
        get() = _requestLocationPermission

    private val _enableLocationException = MutableLiveData<Event<ResolvableApiException>>()
    val enableLocationException: LiveData<Event<ResolvableApiException>>
        get() = _enableLocationException

    private val _showLocationPermissionRationale = MutableLiveData<MessageEvent>()
    val shouldShowLocationPermissionRequestRationale: LiveData<MessageEvent>
        get() = _showLocationPermissionRationale

    /**
     * LiveData holding UI configuration.
     */
    private val _isReadyToScan = MutableLiveData<Boolean>()
    val isReadyToScan: LiveData<Boolean>
        get() = _isReadyToScan

    private val _isInProgress = MutableLiveData<Boolean>()
    val isInProgress: LiveData<Boolean>
        get() = _isInProgress

    /**
     * LiveData to communicate result back to calling activity
     */
    private val _activityResult = MutableLiveData<Event<Pair<Int, Intent>>>()
    val activityResult: LiveData<Event<Pair<Int, Intent>>>
        get() = _activityResult

    /**
     * LiveData holding error messages.
     */
    private val _scanErrorMessage = MutableLiveData<MessageEvent>()
    val scanErrorMessage: LiveData<MessageEvent>
        get() = _scanErrorMessage

    private val _errorMessage = MutableLiveData<MessageEvent>()
    val errorMessage: LiveData<MessageEvent>
        get() = _errorMessage


    /**
     * LiveData holding Flash state
     */
    private val _isFlashOn = MutableLiveData<Boolean>(false)
    val isFlashOn: LiveData<Boolean>
        get() = _isFlashOn

    /**
     * Flips the state the caller passes in, not the stored value.
     */
    fun toggleFlash(currentFlashState: Boolean) {
        _isFlashOn.value = currentFlashState.not()
    }


    /**
     * The first failing check wins, and only that problem is raised. Its resolution path
     * (permission result or settings result) ends in startScanner.
     */
    internal fun onActivityStart() {
        if (isInternetNotConnected()) {
            _errorMessage.value = messageEventOf(R.string.error_no_internet)
        } else if (!PermissionUtils.hasLocationPermission()) {
            triggerEvent(_requestLocationPermission)
        } else if (!locationHelper.isGpsEnabled()) {
            enableGpsRequest()
        } else {
            startScanner()
        }
    }

    /**
     * Stops only the countdown and the location feed; an in-flight patrol subscription is left for
     * onCleared.
     */
    internal fun onActivityStop() {
        stopScannerAndTimer()
        stopLocationListener()
    }

    override fun onCleared() {
        locationPatrolSubscription?.dispose()
        super.onCleared()
    }

    private fun triggerEvent(data: MutableLiveData<DataLessEvent>) {
        data.value = DataLessEvent()
    }

    /**
     * Only the first grant result is read; an empty array counts as a denial and shows the
     * rationale.
     */
    internal fun handleLocationPermissionResult(grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!locationHelper.isGpsEnabled()) enableGpsRequest()
            else startScanner()
        } else _showLocationPermissionRationale.value = messageEventOf(R.string.error_location_permission_rationale)
    }

    /**
     * A resolvable failure is handed to the UI to show the system dialog, whose result returns
     * through handleSettingsResult. postValue lets these callbacks run on any thread.
     */
    private fun enableGpsRequest() =
            locationHelper.requestLocation(object : LocationHelper.LocationSettingResultCallback {
                override fun onSuccess() = startScanner()

                override fun onFailure(e: Exception?) {
                    if (e is ResolvableApiException) _enableLocationException.postValue(Event(e))
                    else _errorMessage.postValue(messageEventOf(R.string.failed_to_enable_gps))
                }
            })

    /**
     * Receives the result code of the location-settings dialog started from
     * enableLocationException.
     */
    fun handleSettingsResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            startScanner()
        } else {
            _errorMessage.postValue(messageEventOf(R.string.failed_to_enable_gps))
        }
    }

    /**
     * Scanner code
     */
    private fun startScanner() {
        // Location updates start before the scanner is ready, so the buffer is already filling
        // when a code is read.
        startLocationListener()
        startScannerTimer()
    }

    private fun startLocationListener() {
        Timber.d("Requesting Location Updates")
        // Every fix is pushed unfiltered; accuracy filtering happens later in
        // subscribeToLocationUpdates.
        locationHelper.getLocationUpdates(object : LocationHelper.FetchLocationCallback {
            override fun onLocationFetched(location: Location) {
                Timber.d("Fetched: %s", location)
                locationData.onNext(location)
            }
        })
    }

    private fun stopLocationListener() = locationHelper.stopLocationUpdates()

    /**
     * Any earlier countdown is disposed first, so a restart never runs two timers. interval emits
     * 0, 1, …; takeUntil lets 15 through and then completes, and map turns this into 15 down to 0.
     * After about 16 seconds doOnComplete posts the timeout error.
     */
    internal fun startScannerTimer() {
        timerSubscription?.dispose()
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil { it == SCANNER_TIMEOUT }
                .map { SCANNER_TIMEOUT - it }
                .onErrorReturn { 0L }
                .doOnSubscribe {
                    Timber.d("Scan timer started")
                    _isReadyToScan.postValue(true)
                }
                .doOnComplete {
                    _scanErrorMessage.postValue(messageEventOf(R.string.error_scan_timeout))
                }
                .doFinally {
                    Timber.d("Scan timer stopped")
                    _isReadyToScan.postValue(false)
                }
                .subscribe { Timber.d("Time Left: %d", it) }
    }

    /**
     * Disposing skips doOnComplete, so no timeout message appears, but doFinally still sets
     * isReadyToScan to false.
     */
    internal fun stopScannerAndTimer() {
        timerSubscription?.dispose()
    }

    /**
     * An empty or unknown code only posts a scan error and leaves the countdown running, so the
     * guard can scan again.
     */
    override fun handleResult(rawResult: Result) {
        val text = rawResult.text
        Timber.d("Scanned text: %s", text)

        if (text.isNullOrEmpty()) {
            _scanErrorMessage.value = messageEventOf(R.string.error_configure_guard_patrol)
            return
        }

        if (isCheckPointConfigured(text).not()) {
            _scanErrorMessage.value = messageEventOf(R.string.error_configure_guard_patrol)
            return
        }

        stopScannerAndTimer()

        // GPS is checked again because it can be turned off after the scanner started.
        if (locationHelper.isGpsEnabled()) subscribeToLocationUpdates(text)
        else _errorMessage.value = messageEventOf(R.string.error_location_permission_rationale)
    }

    /**
     * Keeps fixes better than 50 m. It stops at the first fix of 5 m or better (that fix included)
     * or after 15 seconds, then sorts them best first and averages them. If no fix passes,
     * list.first() in the averaging throws, and that arrives in the error branch. The timed take
     * can emit off the main thread, hence postValue.
     */
    private fun subscribeToLocationUpdates(scannedText: String) {
        locationPatrolSubscription?.dispose()
        locationPatrolSubscription = locationData
                .filter { it.hasAccuracy() && it.accuracy < DESIRED_ACCURACY_THRESHOLD }
                .takeUntil { it.accuracy <= MIN_ACCURACY_THRESHOLD }
                .take(LOCATION_TIMEOUT, TimeUnit.SECONDS)
                .toSortedList(compareBy { it.accuracy })
                .map { getWeightedAverageLocation(it) }
                .map { guardPatrolRecord(scannedText, it) }
                .doOnSubscribe { _isInProgress.postValue(true) }
                .doFinally { _isInProgress.postValue(false) }
                .doAfterTerminate { locationHelper.stopLocationUpdates() }
                .subscribe { record, error ->
                    if (error != null) {
                        Timber.e(error)
                        _errorMessage.postValue(messageEventOf(R.string.error_location_null))
                    } else {
                        Timber.d("Record: %s", record)
                        configurePatrolling(record)
                    }
                }
    }

    /**
     * The list arrives sorted by ascending accuracy, so the first entry is the best and gets
     * weight 1; the others get best/own, which is below 1. Example: accuracies 4 and 8 give
     * weights 1 and 0.5, and latitudes 10.0 and 10.3 average to (10.0 + 5.15) / 1.5 = 10.1.
     */
    private fun getWeightedAverageLocation(list: List<Location>): Location {
        val bestAccuracy: Float = list.first().accuracy
        var wtdLat = 0.0
        var wtdLon = 0.0
        var sumWt = 0.0f

        for (loc in list) {
            val wt = bestAccuracy / loc.accuracy
            wtdLat += loc.latitude * wt
            wtdLon += loc.longitude * wt
            sumWt += wt
            Timber.d("loc=(%f,%f), wt=%f", loc.latitude, loc.longitude, wt)
        }
        // The result carries only latitude and longitude; no accuracy or time is set on it.
        val returnLocation = Location("location_aggregator")

        returnLocation.latitude = wtdLat / sumWt
        returnLocation.longitude = wtdLon / sumWt

        return returnLocation
    }

    /**
     * The stored preference must parse to a JSON array of strings. Anything else returns false,
     * and a match needs exact string equality.
     */
    private fun isCheckPointConfigured(scannedText: String): Boolean {
        val configuredCheckpoints = JsonParser.parseString(
                PreferenceHelper.getInstance().getString("configured_check_points", ""))
        return configuredCheckpoints.isJsonArray
                && configuredCheckpoints.asJsonArray.contains(JsonPrimitive(scannedText))
    }

    /**
     * Internet is checked again because collecting location can take up to 15 seconds after the
     * start check.
     */
    private fun configurePatrolling(record: GuardPatrolRecord) {
        if (isInternetNotConnected()) {
            _errorMessage.postValue(messageEventOf(R.string.error_no_internet))
            return
        }
        GuardPatrollingHelper.configureCall(record,
                object : GuardPatrollingHelper.PatrollingCallback {
                    override fun patrollingStart() = _isInProgress.postValue(true)
                    override fun patrollingSuccess(data: String?) {
                        _isInProgress.value = false
                        val resultIntent = Intent()
                        resultIntent.putExtra("patrolling_data", data)

                        // Hands the activity RESULT_OK with the server data under
                        // "patrolling_data", so it can finish with that result.
                        _activityResult.value = Event(Pair(Activity.RESULT_OK, resultIntent))

                    }

                    override fun patrollingFailure() {
                        _isInProgress.value = false
                        _errorMessage.value = messageEventOf(R.string.error_patrolling)
                    }

                    override fun invalidPatrolling() {
                        _isInProgress.value = false
                        _scanErrorMessage.value = messageEventOf(R.string.error_configure_guard_patrol)

                    }

                })
    }

    /**
     * The timestamp is taken when the record is built, after location collection, in UTC.
     */
    private fun guardPatrolRecord(checkPoint: String, location: Location) = GuardPatrolRecord(checkPoint, location.latitude, location.longitude,
            securityGuardName, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC))

    private fun isInternetNotConnected() = NetworkUtils.isConnected(GatekeeperApplication.getInstance()).not()
}
