/*
 * Sorts a scanned QR string into one outcome and publishes it as a one-shot event on one of five
 * LiveData streams. Checkpoint codes are passed on unchanged. Resident-format codes are looked up
 * through QRCodeUtils, first as a resident and then as a family member. Codes of the form
 * word##digits##digits whose word is visitor are resolved asynchronously, and every other code is
 * reported as invalid. The synchronous branches set values on the calling thread, while the
 * visitor lookup posts its result from an IO thread.
 */
package com.bralenia.addagatekeeper.codeScanner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Pojo.response.FamilyMember
import com.bralenia.addagatekeeper.Utilityfunctions.QRCodeUtils
import com.bralenia.addagatekeeper.dataModels.DataLessEvent
import com.bralenia.addagatekeeper.dataModels.Event
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import com.bralenia.addagatekeeper.tasks.DisposableManager
import com.bralenia.addagatekeeper.utils.JsonUtils
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor
import com.bralenia.addagatekeeper.visitor.ui.checkIn.landing.VisitorCheckInPresenterImpl

import io.reactivex.schedulers.Schedulers

import kotlin.text.Regex

class QRCodeResolverViewModel : ViewModel() {

    /**
     * Example: 12-34-abc is a checkpoint, 12 34 56 fits residentPattern, and visitor##1##4321 fits
     * otherPatterns with type visitor and OTP 4321.
     */
    private val checkPointPattern = Regex("""^(\d+)-(\d+)-(\w+)$""")
    private val residentPattern = Regex("""^(\d+) (\d+) (\d+)$""")
    private val otherPatterns = Regex("""^(\w+)##(\d+)##(\d+)$""")

    private val _scannedCheckpoint = MutableLiveData<Event<String>>()
    val scannedCheckpoint : LiveData<Event<String>>
        get() = _scannedCheckpoint
    private val _scannedResident = MutableLiveData<Event<Resident>>()
    val scannedResident : LiveData<Event<Resident>>
        get() = _scannedResident
    private val _scannedResidentFamily = MutableLiveData<Event<FamilyMember>>()
    val scannedResidentFamily : LiveData<Event<FamilyMember>>
        get() = _scannedResidentFamily
    private val _scannedVisitors = MutableLiveData<Event<List<ExpectedVisitor>>>()
    val scannedVisitor : LiveData<Event<List<ExpectedVisitor>>>
        get() = _scannedVisitors
    private val _scannedInvalidQr = MutableLiveData<DataLessEvent>()
    val scannedInvalidQr : LiveData<DataLessEvent>
        get() = _scannedInvalidQr

    fun resolveCode(code: String) {
        when {
            // The checks run in order, and matches needs the whole string to fit, so each code
            // takes only the first branch it fits.
            checkPointPattern.matches(code) -> _scannedCheckpoint.value = Event(code)
            residentPattern.matches(code) -> {
                val helper = QRCodeUtils(GatekeeperApplication.getInstance())

                val resident = helper.scanResidentCode(code)
                if (resident != null) {
                    _scannedResident.value = Event(resident)
                } else {
                    val familyMember = helper.scanFamilyCode(code)
                    if (familyMember != null)
                        _scannedResidentFamily.value =  Event(familyMember)
                    // A resident-format code never matches the other patterns, so it is invalid
                    else
                        _scannedInvalidQr.value = DataLessEvent()
                }
            }
            else -> {
                // find returns null when the code does not fit, so type is null and the code falls
                // to the invalid branch.
                val matchResult = otherPatterns.find(code)
                val type = matchResult?.groupValues?.get(1)
                // The second group is never read; only the third is used as the OTP.
                val otp = matchResult?.groupValues?.get(3)

                when (type) {
                    "visitor" -> loadVisitor(code, otp)
                    else -> _scannedInvalidQr.value = DataLessEvent()
                }
            }
        }
    }

    /**
     * Tries the repository lookup by the whole code first. An empty result is turned into
     * OtpNotFoundException, so onErrorResumeNext switches to the verification service, which looks
     * the visitor up by OTP and returns an expectedVisitors array that Gson parses. When the
     * fallback also fails or comes back empty, an empty list is posted, and the fragment still
     * returns it under result code 1.
     */
    private fun loadVisitor(code: String, otp: String?) {
        val disposable = GatekeeperApplication.getInstance().visitorRepository
            .getVisitorFromQrCode(code)
            .doOnSuccess { if (it.isEmpty()) throw VisitorCheckInPresenterImpl.OtpNotFoundException() }
            .onErrorResumeNext(
                GatekeeperApplication.getInstance().component.visitorVerificationService
                    .getExpectedVisitorByOtp(otp).map<List<ExpectedVisitor>> {
                        // A null parse result is treated as not found as well, which sends the
                        // flow to the error callback.
                        JsonUtils.gsonAdapter.fromJson<List<ExpectedVisitor>>(
                            it.asJsonObject.get("expectedVisitors"),
                            object : TypeToken<List<ExpectedVisitor>>() {

                            }.type
                        ) ?: throw VisitorCheckInPresenterImpl.OtpNotFoundException()
                    }
            )
            .doOnSuccess { if (it.isEmpty()) throw VisitorCheckInPresenterImpl.OtpNotFoundException() }
            .subscribeOn(Schedulers.io())
            .subscribe ({
                // postValue is needed because, with subscribeOn(io) and no observeOn, this
                // callback runs off the main thread.
                _scannedVisitors.postValue(Event(it))
            }, {
                _scannedVisitors.postValue(Event(emptyList()))
            })
        // The subscription is registered with DisposableManager; this view model does not dispose
        // of it itself.
        DisposableManager.add(disposable)
    }
}
