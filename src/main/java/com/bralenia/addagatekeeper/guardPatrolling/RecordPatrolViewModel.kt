/*
 * Records a guard's patrol at a checkpoint by gating on preferences, getting location permission
 * and GPS settings, then turning a short burst of location fixes into one averaged position. The
 * UI calls initLocationListener and sends permission and settings outcomes back through
 * handleLocationPermissionResult and handleSettingsResult, and all three paths end in
 * startLocationListener. The helper's callback pushes fixes into the shared locationData subject,
 * and an Rx pipeline reduces them to a GuardPatrolRecord. That record is saved locally and upload
 * work is queued, and every outcome reaches the UI only through the LiveData fields.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location

import androidx.appcompat.app.AppCompatActivity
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
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.PermissionUtils
import com.bralenia.addagatekeeper.dataModels.DataLessEvent
import com.bralenia.addagatekeeper.dataModels.Event
import com.bralenia.addagatekeeper.dataModels.MessageEvent
import com.bralenia.addagatekeeper.dataModels.messageEventOf
import com.bralenia.addagatekeeper.helpers.PreferenceHelper

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import timber.log.Timber

class RecordPatrolViewModel(state: SavedStateHandle) : ViewModel(){

    private val locationHelper = LocationHelper()
    /**
     * A BehaviorSubject replays its latest fix to each new subscriber, so a restarted pipeline may
     * begin with a fix left over from an earlier run.
     */
    private val locationData: BehaviorSubject<Location>
    private var locationPatrolSubscription: Disposable? = null

    private val checkpointData: String
    private val securityGuardName: String


    /**
     * Each private MutableLiveData is exposed through a read-only LiveData getter, so only this
     * class can emit values.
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

    private val _isInProgress = MutableLiveData<Boolean>()
    @get:JvmName("getIsInProgress")
    val isInProgress: LiveData<Boolean>
        get() = _isInProgress

    private val _activityResult = MutableLiveData<Event<Pair<Int, Intent?>>>()
    val activityResult: LiveData<Event<Pair<Int, Intent?>>>
        get() = _activityResult

    private val _errorMessage = MutableLiveData<MessageEvent>()
    val errorMessage: LiveData<MessageEvent>
        get() = _errorMessage

    init {
        // The `!!` throws while the ViewModel is being built if the saved state has no value under
        // ARG_CHECKPOINT_DATA.
        checkpointData = state[ARG_CHECKPOINT_DATA]!!
        securityGuardName = PreferenceHelper.getInstance().getString("gatekeeper_name")
        locationData = BehaviorSubject.create()
    }

    fun initLocationListener(){
        // Both gates are checked before any permission or GPS prompt, so a checkpoint that is not
        // configured never triggers a location request.
        if (!isGuardPatrolEnabled() || !isCheckPointConfigured(checkpointData)){
            _errorMessage.value = messageEventOf(R.string.no_guard_found_msg)
            return
        }


        // The checks run in order: permission first, then GPS, then recording, and each missing
        // step hands control to the UI.
        if(!PermissionUtils.hasLocationPermission()){
            triggerEvent(_requestLocationPermission)
        }else if (!locationHelper.isGpsEnabled()){
            enableGpsRequest()
        }else{
            startLocationListener()
        }
    }

    internal fun handleLocationPermissionResult(grantResults: IntArray) {
        // Only the first grant result is read; an empty array, as happens when the request is
        // cancelled, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!locationHelper.isGpsEnabled()) {
                enableGpsRequest()
            }else{
                startLocationListener()
            }
        }else{
            _errorMessage.value = messageEventOf(R.string.location_permission_denied)
        }
    }

    private fun enableGpsRequest() {
        // The result callbacks use postValue, which works from any thread.
        locationHelper.requestLocation(object : LocationHelper.LocationSettingResultCallback {
            override fun onSuccess() {
                startLocationListener()
            }

            override fun onFailure(e: Exception?) {
                // A resolvable failure is handed to the UI so it can show the system dialog, and
                // the user's answer comes back through handleSettingsResult.
                if(e is ResolvableApiException){
                    _enableLocationException.postValue(Event(e))
                }else{
                    _errorMessage.postValue(messageEventOf(R.string.gps_not_enabled))
                }
            }

        })
    }

    fun handleSettingsResult(resultCode: Int) {
        if (resultCode == AppCompatActivity.RESULT_OK) {
            startLocationListener()
        } else {
            _errorMessage.postValue(messageEventOf(R.string.gps_not_enabled))
        }
    }

    private fun startLocationListener() {
        Timber.d("Requesting Location Updates")

        locationHelper.stopLocationUpdates()
        locationHelper.getLocationUpdates(object : LocationHelper.FetchLocationCallback {
            override fun onLocationFetched(location: Location) {
                Timber.d("Fetched: %s", location)
                locationData.onNext(location)
            }

        })

        // The previous pipeline is disposed so that only one recording runs and writes to the
        // LiveData at a time.
        locationPatrolSubscription?.dispose()
        // Collect fixes for up to 15 seconds, stopping early once one is accurate to 7 m
        locationPatrolSubscription = locationData
                .filter { location ->
                    location.hasAccuracy() && location.accuracy < 100
                }
                .takeUntil{ location ->
                    location.accuracy <= 7
                }
               .take(15, TimeUnit.SECONDS)
                .toSortedList(compareBy { location -> location.accuracy })
                .map {
                    // Fixes arrive sorted by ascending accuracy, which getWeightedAverageLocation
                    // needs. If no fix under 100 m arrives within 15 s, the list is empty,
                    // list.first() throws, and the subscriber's error branch reports the failure.
                    getWeightedAverageLocation(it)
                }
                .map { location ->
                    guardPatrolRecord(checkpointData, location)
                }
                .doOnSubscribe {
                    // The progress flag turns on at subscription and off in doFinally, whether the
                    // pipeline succeeds, fails or is disposed.
                    _isInProgress.postValue(true)
                }
                .doFinally {
                    _isInProgress.postValue(false)
                }
                .doAfterTerminate{
                    locationHelper.stopLocationUpdates()
                }
                .subscribe( { guardRecord, e: Throwable? ->
                    locationHelper.stopLocationUpdates()
                    // This Single subscriber receives either a record or an error, never both.
                    if(e != null) {
                        Timber.e(e)
                        _errorMessage.postValue(messageEventOf(R.string.failed_to_record_patrol))
                    }else{
                        Timber.d("Record: %s", guardRecord)
                        val recordPatrolRepo = GuardPatrolRecordLocalRepository()
                        // A return of -1 counts as a failed save, so no upload is queued and the
                        // activity is not finished.
                        if (recordPatrolRepo.saveGuardRecordToDB(guardRecord) != -1L) {
                            syncPatrolRecords()
                            _activityResult.postValue(Event(Pair(Activity.RESULT_OK,null)))
                        }else{
                            _errorMessage.postValue(messageEventOf(R.string.failed_to_save_patrol_record_event))
                        }
                    }
                })
    }

    // Averages the fixes, weighting each by the first (most accurate) fix's accuracy over its own
    private fun getWeightedAverageLocation(list: List<Location>): Location {
        // Because the list is sorted, the base is the smallest accuracy, so each weight is at most
        // 1. For example, accuracies of 4 and 8 give weights of 1 and 0.5, and latitudes of 10.0
        // and 10.3 average to (10.0 + 5.15) / 1.5 = 10.1.
        val baseAccuracy = list.first().accuracy
        var latSum = 0.0
        var lngSum = 0.0
        var sumOfWts = 0f
        list.forEach {
            val wt = baseAccuracy / it.accuracy
            latSum += it.latitude * wt
            lngSum += it.longitude * wt
            sumOfWts += wt
            Timber.d("lat=%f, lng=%f, wt=%f", it.latitude, it.longitude, wt)
        }

        // The result carries only latitude and longitude; accuracy and time are left unset.
        val location = Location("location_aggregator")
        location.latitude = latSum / sumOfWts
        location.longitude = lngSum / sumOfWts
        return location
    }

    private fun syncPatrolRecords(){
        // The work runs only when a network connection is available.
        val recordGuardPatrolWorkRequest = OneTimeWorkRequest.Builder(RecordGuardPatrolWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()

        // With the KEEP policy, a new request is dropped while work named "recordGuardPatrol" is
        // still pending or running.
        WorkManager.getInstance(GatekeeperApplication.getInstance()).enqueueUniqueWork(
                "recordGuardPatrol",
                ExistingWorkPolicy.KEEP,
                recordGuardPatrolWorkRequest
        )
    }


    private fun guardPatrolRecord(checkpointData: String, location: Location): GuardPatrolRecord {
        return GuardPatrolRecord(
            checkpointData,
            location.latitude,
            location.longitude,
            securityGuardName,
            DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC)
        )
    }

    private fun isGuardPatrolEnabled(): Boolean {
        return PreferenceHelper.getInstance().getBoolean("guard_patrol_enabled")
    }

    private fun isCheckPointConfigured(checkpointValue: String): Boolean {

        // Any stored value that does not parse as a JSON array makes the check return false.
        val checkpointArray = JsonParser.parseString(
            PreferenceHelper.getInstance().getString("configured_check_points","")
        )

        return if(checkpointArray.isJsonArray){
            // Only an array element equal to a JsonPrimitive holding this exact string counts as a
            // match.
            checkpointArray.asJsonArray.contains(JsonPrimitive(checkpointValue))
        }else
            false
    }

    private fun triggerEvent(liveData: MutableLiveData<DataLessEvent>) {
        // setValue must be called on the main thread, unlike the postValue calls used in the
        // callbacks.
        liveData.value=DataLessEvent()
    }

    companion object {
        const val ARG_CHECKPOINT_DATA = "checkpoint_data"
    }

}
