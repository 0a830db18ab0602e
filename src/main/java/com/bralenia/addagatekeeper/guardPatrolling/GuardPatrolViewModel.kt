/*
 * Runs a checkpoint-scanning screen. On start it checks internet in configure mode, then location
 * permission, then GPS, and only then starts location updates and a 15-second scan window. A
 * scanned code that matches the stored checkpoint list stops the timer and waits for accurate
 * fixes from the shared BehaviorSubject, which are averaged into a GuardPatrolRecord. In record
 * mode the record is saved locally and a background sync is queued. In configure mode it is sent
 * through GuardPatrollingHelper and the returned data goes back as an activity result. The
 * activity observes the LiveData fields and must call onActivityStop to end the timer and location
 * updates.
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
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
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
import com.bralenia.addagatekeeper.guardPatrolling.PatrollingType.CONFIGURE_PATROLLING
import com.bralenia.addagatekeeper.guardPatrolling.PatrollingType.RECORD_PATROLLING
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import me.dm7.barcodescanner.zxing.ZXingScannerView
import timber.log.Timber

/**
 * Implements the scanner's ResultHandler, so decoded codes arrive through handleResult.
 */
class GuardPatrolViewModel(private val state: SavedStateHandle) : ViewModel(), ZXingScannerView.ResultHandler {

    companion object {
        /**
         * Serves both as the SavedStateHandle key for the mode and, with PATROLLING_DATA, as the
         * extra key in the configure result intent.
         */
        private const val PATROLLING_TYPE = "patrolling_type"
        private const val PATROLLING_DATA = "patrolling_data"
        /**
         * Applies only to the scan countdown; the 15-second location buffer in
         * subscribeToLocationUpdates uses its own literal.
         */
        private const val TIME_OUT_IN_SECONDS = 15L
    }

    /**
     * If the saved state has no type, the screen records patrols and does not require internet at
     * start.
     */
    private val patrollingType = state.get<PatrollingType>(PATROLLING_TYPE) ?: RECORD_PATROLLING
    /**
     * Read once at construction, so every record from this ViewModel carries the name stored at
     * that moment.
     */
    private val securityGuardName = PreferenceHelper.getInstance().getString("gatekeeper_name")

    /**
     * Each of these two handles is disposed before it is replaced, so at most one timer and one
     * location collection run at a time.
     */
    private var timerSubscription: Disposable? = null
    private var locationPatrolSubscription: Disposable? = null

    private val locationHelper = LocationHelper()
    /**
     * Replays the latest fix to a new subscriber, so a fix received before the scan can count
     * toward the patrol position.
     */
    private val locationData: BehaviorSubject<Location> = BehaviorSubject.create<Location>()

    private val _requestLocationPermission = MutableLiveData<DataLessEvent>()
    val shouldRequestLocationPermission: LiveData<DataLessEvent>
        get() = _requestLocationPermission

    private val _enableLocationException = MutableLiveData<Event<ResolvableApiException>>()
    val enableLocationException: LiveData<Event<ResolvableApiException>>
        get() = _enableLocationException

    private val _showLocationPermissionRationale = MutableLiveData<MessageEvent>()
    val shouldShowLocationPermissionRequestRationale: LiveData<MessageEvent>
        get() = _showLocationPermissionRationale

    private val _isReadyToScan = MutableLiveData<Boolean>()
    val isReadyToScan: LiveData<Boolean>
        get() = _isReadyToScan

    private val _isInProgress = MutableLiveData<Boolean>()
    val isInProgress: LiveData<Boolean>
        get() = _isInProgress

    private val _activityResult = MutableLiveData<Event<Pair<Int, Intent?>>>()
    val activityResult: LiveData<Event<Pair<Int, Intent?>>>
        get() = _activityResult

    private val _scanErrorMessage = MutableLiveData<MessageEvent>()
    val scanErrorMessage: LiveData<MessageEvent>
        get() = _scanErrorMessage

    private val _errorMessage = MutableLiveData<MessageEvent>()
    val errorMessage: LiveData<MessageEvent>
        get() =_errorMessage

    /**
     * Starts off.
     */
    private val _isFlashOn = MutableLiveData<Boolean>(false)
    val isFlashOn: LiveData<Boolean>
        get() =_isFlashOn

    /**
     * Stores the inverse of the state passed in, so the caller passes the current state: isOn =
     * true sets false.
     */
    fun toggleFlash(isOn: Boolean) {
        _isFlashOn.value = !isOn
    }


    /**
     * Each failed step emits one event and returns; a later callback resumes the chain
     * (handleLocationPermissionResult or handleSettingsResult).
     */
    internal fun onActivityStart() {
        if (isInternetMandatory() && isInternetNotConnected()) {
            _errorMessage.value = messageEventOf(R.string.internet_not_connected)
            return
        }
        if (!PermissionUtils.hasLocationPermission()) _requestLocationPermission.triggerEvent()
        else if (!locationHelper.isGpsEnabled()) enableGpsRequest()
        else startScanner()
    }

    internal fun onActivityStop() {
        stopScannerAndTimer()
        stopLocationListener()
    }

    /**
     * Sets a new DataLessEvent instance on each call.
     */
    private fun MutableLiveData<DataLessEvent>.triggerEvent() {
        this.value = DataLessEvent()
    }

    private fun isInternetMandatory(): Boolean = patrollingType == CONFIGURE_PATROLLING
    /**
     * An empty array, as on a cancelled request, counts as denial; only the first result is
     * checked.
     */
    internal fun handleLocationPermissionResult(grantResults: IntArray) {
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            _showLocationPermissionRationale.value = messageEventOf(R.string.location_permission_setting_rationale)
        else {
            if (!locationHelper.isGpsEnabled()) enableGpsRequest()
            else startScanner()
        }
    }

    /**
     * A resolvable failure goes to the activity to show the system dialog, and its outcome comes
     * back through handleSettingsResult; postValue is used because these callbacks may arrive off
     * the main thread.
     */
    private fun enableGpsRequest() {
        locationHelper.requestLocation(object : LocationHelper.LocationSettingResultCallback {
            override fun onSuccess() {
                startScanner()
            }

            override fun onFailure(e: Exception?) {
                if (e is ResolvableApiException) _enableLocationException.postValue(Event(e))
                else _errorMessage.postValue(messageEventOf(R.string.enable_gps))
            }
        })
    }

    fun handleSettingsResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) startScanner()
        else _errorMessage.postValue(messageEventOf(R.string.enable_gps))
    }

    /**
     * Location updates start before the timer so fixes accumulate while the guard aims the camera.
     */
    private fun startScanner() {
        startLocationListener()
        startScannerTimer()
    }

    private fun startLocationListener() {
        Timber.d("Requesting Location Updates")
        // Every fix is pushed unfiltered; accuracy filtering happens only when a checkpoint is
        // scanned.
        locationHelper.getLocationUpdates (object : LocationHelper.FetchLocationCallback {
            override fun onLocationFetched(location: Location) {
                Timber.d("Fetched: %s", location)
                locationData.onNext(location)
            }
        })
    }

    private fun stopLocationListener() = locationHelper.stopLocationUpdates()

    /**
     * interval emits 0, 1, 2… one per second, starting after the first second; takeUntil passes 15
     * and then completes, and map turns ticks into 15, 14 … 0 seconds left. Completion posts
     * timed_out, while disposal by stopScannerAndTimer skips doOnComplete, so no timeout message
     * appears, but doFinally still clears isReadyToScan.
     */
    internal fun startScannerTimer() {
        // Restarting without this would leave the old countdown running and able to post a
        // timeout.
        timerSubscription?.dispose()
        timerSubscription = Observable
                .interval(1, TimeUnit.SECONDS)
                .takeUntil { it == TIME_OUT_IN_SECONDS }
                .map { TIME_OUT_IN_SECONDS - it }
                .onErrorReturn { 0 }
                .doOnSubscribe {
                    Timber.d("Scan timer started")
                    _isReadyToScan.postValue(true)
                }
                .doOnComplete {
                    _scanErrorMessage.postValue(messageEventOf(R.string.timed_out))
                }
                .doFinally {
                    Timber.d("Scan timer stopped")
                    _isReadyToScan.postValue(false)
                }
                .subscribe {  Timber.d("Time Left: %d", it) }
    }

    internal fun stopScannerAndTimer() {
        timerSubscription?.dispose()
    }

    /**
     * An empty or unknown code only posts an error and leaves the timer running, so the guard can
     * rescan; a known code stops the timer before location collection so no timeout fires
     * mid-save.
     */
    override fun handleResult(rawResult: Result) {
        val code = rawResult.text
        Timber.d("Scanned text: %s", code)
        if (code.isNullOrEmpty()) {
            _scanErrorMessage.value = messageEventOf(R.string.checkpoint_code_not_found)
            return
        }
        if (!isCheckPointConfigured(code)) {
            _scanErrorMessage.value = messageEventOf(R.string.checkpoint_code_not_found)
        } else {
            stopScannerAndTimer()
            if (locationHelper.isGpsEnabled()) subscribeToLocationUpdates(code)
            else _errorMessage.value = messageEventOf(R.string.location_permission_setting_rationale)
        }
    }

    /**
     * buffer emits its first list after 15 seconds, or earlier when takeUntil completes on a fix
     * of 10 m or better. For example, fixes of 40 m, 30 m and 8 m yield a list of three. If no fix
     * under 50 m arrives, the list is empty and guardPatrolRecord fails, which reaches the error
     * branch.
     */
    private fun subscribeToLocationUpdates(scannedText: String) {
        locationPatrolSubscription?.dispose()
        // Collects reasonably accurate fixes for up to 15 seconds (or until a very accurate one arrives)
        locationPatrolSubscription = locationData.filter { it.accuracy < 50.0f }
                .takeUntil { it.accuracy <= 10.0f }
                .buffer(15, TimeUnit.SECONDS)
                .firstOrError()
                .map { guardPatrolRecord(scannedText, it) }
                .doOnSubscribe { _isInProgress.postValue(true) }
                .doFinally { _isInProgress.postValue(false) }
                .subscribe { item, error ->
                    locationHelper.stopLocationUpdates()
                    // Also reached when the buffer was empty and the check in guardPatrolRecord
                    // threw.
                    if (error != null) {
                        Timber.e(error)
                        _errorMessage.postValue(messageEventOf(R.string.patrolling_failure))
                    } else {
                        Timber.d("Record: %s",item.toString())
                        if (patrollingType == CONFIGURE_PATROLLING) this.configurePatrolling(item)
                        else {
                            // A returned id of -1 is treated as a failed insert.
                            val guardPatrolRecordDB = GuardPatrolRecordLocalRepository()
                            val id = guardPatrolRecordDB.saveGuardRecordToDB(item)
                            if (id != -1L) {
                                // Sync is queued only after a successful local save.
                                syncPatrolRecords()
                                // This path returns no result data.
                                _activityResult.postValue(Event(Activity.RESULT_OK to null))
                            } else _errorMessage.postValue(messageEventOf(R.string.patrolling_failure))
                        }
                    }
                }
    }

    /**
     * With the unique name and KEEP, a new request is dropped while one of that name is still
     * pending; the worker runs only with a connected network.
     */
    private fun syncPatrolRecords() {
        val recordRequest = OneTimeWorkRequest.Builder(RecordGuardPatrolWorker::class.java)
                .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
        WorkManager.getInstance(GatekeeperApplication.getInstance())
                .enqueueUniqueWork("recordGuardPatrol", ExistingWorkPolicy.KEEP, recordRequest)
    }

    /**
     * Only a JSON array in the preference counts; the code must equal a string element exactly,
     * e.g. "B2" matches ["A1","B2"], and any other JSON shape returns false.
     */
    private fun isCheckPointConfigured(scannedText: String): Boolean {
        val jsonString = PreferenceHelper.getInstance()
                .getString("configured_check_points", "")
        val element = JsonParser.parseString(jsonString)
        if (element.isJsonArray) {
            if (element.asJsonArray.contains(JsonPrimitive(scannedText))) return true
        }
        return false
    }

    /**
     * Checked again because the connection may have dropped between activity start and the end of
     * location collection.
     */
    private fun configurePatrolling(guardPatrolRecord: GuardPatrolRecord) {
        if (isInternetNotConnected()) {
            _errorMessage.postValue(messageEventOf(R.string.internet_not_connected))
            return
        }
        GuardPatrollingHelper.configureCall(guardPatrolRecord, object : GuardPatrollingHelper.PatrollingCallback {
            override fun patrollingStart() {
                _isInProgress.postValue(true)
            }

            override fun patrollingSuccess(data: String?) {
                _isInProgress.value = false
                val resultIntent = Intent()
                // data may be null; the activity reads it under PATROLLING_DATA.
                resultIntent.putExtra(PATROLLING_DATA, data)
                _activityResult.value = Event(Activity.RESULT_OK to resultIntent)
            }

            override fun patrollingFailure() {
                _isInProgress.value = false
                _errorMessage.value = messageEventOf(R.string.patrolling_failure)
            }

            // Uses the scan error channel, like an unknown code in handleResult.
            override fun invalidPatrolling() {
                _isInProgress.value = false
                _scanErrorMessage.value = messageEventOf(R.string.checkpoint_code_not_found)
            }
        })
    }

    // Averages the collected fixes into a single position
    private fun guardPatrolRecord(scannedText: String, locations: List<Location>): GuardPatrolRecord {
        // Inside the map in subscribeToLocationUpdates, this IllegalStateException becomes the
        // error passed to the subscriber.
        check(locations.isNotEmpty()) { "No accurate location received" }
        // Plain arithmetic mean: latitudes 12.0 and 12.2 give 12.1.
        var latitude = 0.0
        var longitude = 0.0
        locations.forEach {
            latitude +=it.latitude
            longitude += it.longitude
        }
        latitude  /= locations.size
        longitude /= locations.size
        // The timestamp is taken in UTC when the record is built, after fixes are collected, not
        // when the code was scanned.
        return GuardPatrolRecord(scannedText,latitude, longitude, securityGuardName,
        DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC))
    }

    private fun isInternetNotConnected(): Boolean = !NetworkUtils.isConnected(GatekeeperApplication.getInstance())
}
