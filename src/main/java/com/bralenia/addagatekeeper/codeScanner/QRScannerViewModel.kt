/*
 * Drives a timed QR scan session for the scanner fragment through LiveData. isReadyToScan tells
 * the fragment when to run the camera, scannedCode and scanErrorMessage carry one-shot results,
 * and isFlashOn holds the torch state. A single Rx timer subscription defines the session:
 * subscribing marks it ready, and any end of it, by timeout, scan or dispose, marks it not ready.
 * As the camera's result handler it ends the session on a non-empty scan.
 */
package com.bralenia.addagatekeeper.codeScanner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.zxing.Result
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.dataModels.Event
import com.bralenia.addagatekeeper.dataModels.MessageEvent
import com.bralenia.addagatekeeper.dataModels.messageEventOf
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import me.dm7.barcodescanner.zxing.ZXingScannerView
import timber.log.Timber

class QRScannerViewModel : ViewModel(), ZXingScannerView.ResultHandler {

    companion object

    private var timerSubscription: Disposable? = null

    private val _isReadyToScan = MutableLiveData<Boolean>()
    val isReadyToScan: LiveData<Boolean>
        get() = _isReadyToScan

    private val _scannedCode = MutableLiveData<Event<String>>()
    val scannedCode: LiveData<Event<String>>
        get() = _scannedCode

    private val _scanErrorMessage = MutableLiveData<MessageEvent>()
    val scanErrorMessage: LiveData<MessageEvent>
        get() = _scanErrorMessage

    private val _isFlashOn = MutableLiveData(false)
    val isFlashOn: LiveData<Boolean>
        get() = _isFlashOn

    fun toggleFlash(isCurrentlyOn: Boolean) {
        _isFlashOn.value = !isCurrentlyOn
    }

    // Counts down 15 seconds of scanning; reports "no QR code found" when the time runs out
    internal fun startScannerTimer() {
        // A timer that is still running keeps counting for the current scan.
        if (timerSubscription?.isDisposed == false) return
        // interval emits 0, 1, 2… one second apart, and takeUntil passes tick 15 and then
        // completes. map turns ticks into time left, so tick 0 logs 15 and tick 15 logs 0.
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil { it == 15L }
                .map {
                    15L - it
                }
                .onErrorReturn { 0L }
                .doOnSubscribe {
                    Timber.d("Scan timer started")
                    if (_isReadyToScan.value != true) _isReadyToScan.postValue(true)

                }
                .doOnComplete {
                    // Runs only when the countdown completes, not on dispose; the fragment's
                    // dialog for this message then stops the session.
                    _scanErrorMessage.postValue(messageEventOf(R.string.alert_message_no_qr_code_found))
                }
                .doFinally {
                    Timber.d("Scan timer stopped")
                    // postValue because this can run on the interval's background thread; it also
                    // runs on dispose, so stopScannerAndTimer stops the camera as well.
                    _isReadyToScan.postValue(false)
                }
                .subscribe {
                    Timber.d("Time Left: %d", it)
                }
    }

    internal fun stopScannerAndTimer() {
        timerSubscription?.dispose()
    }

    override fun onCleared() {
        stopScannerAndTimer()
        super.onCleared()
    }

    override fun handleResult(rawResult: Result) {
        val text = rawResult.text
        Timber.d("Scanned text: %s", text)
        if (text.isNullOrEmpty()) {
            // An empty result leaves the timer running; the session still ends on timeout or when
            // the error dialog stops it.
            _scanErrorMessage.value = messageEventOf(R.string.scan_error)
        } else {
            // Disposing first stops the camera through doFinally and keeps the timeout message
            // from following a good scan.
            stopScannerAndTimer()
            _scannedCode.value = Event(text)
        }

    }

}
