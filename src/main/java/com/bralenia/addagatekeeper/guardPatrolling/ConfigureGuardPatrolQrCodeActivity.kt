/*
 * Shows a QR camera scanner for configuring a guard-patrol point, leaving the decisions to
 * ConfigureGuardPatrolViewModel and acting on what it emits. The activity forwards onStart/onStop,
 * permission results and the location-settings result to the view model. The view model's events
 * in turn ask for the location permission, a settings resolution, a rationale dialog, an error
 * dialog or a result that finishes the screen. Its isReadyToScan, isInProgress and isFlashOn
 * values drive the camera, the spinner and the torch. Decoded codes go straight to the view model,
 * which is the scanner's result handler.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.ResolvableApiException
import com.google.zxing.BarcodeFormat
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.dataModels.observeEvent
import com.bralenia.addagatekeeper.gatekeeperActivity.ApartmentAddaActivity
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ConfigureGuardPatrolQrCodeActivity : ApartmentAddaActivity() {

  private val viewModel by viewModels<ConfigureGuardPatrolViewModel>()

  companion object{
    // The two request codes route answers back through onRequestPermissionsResult and
    // onActivityResult, so they must stay distinct.
    private const val LOCATION_PERMISSION_REQUEST = 111
    private const val LOCATION_SETTINGS_RESULT = 112

    // The result is delivered to the fragment's onActivityResult under requestCode, carrying
    // whatever code and intent the view model sets.
    fun startForResult(fragment: Fragment, requestCode: Int){
      fragment.startActivityForResult(Intent(fragment.context, ConfigureGuardPatrolQrCodeActivity::class.java), requestCode)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.configure_guard_patrol_qr_code_cache)

    viewModel.shouldRequestLocationPermission.observeEvent(this@ConfigureGuardPatrolQrCodeActivity, {requestLocationPermission(this@ConfigureGuardPatrolQrCodeActivity)})
    viewModel.enableLocationException.observeEvent(this@ConfigureGuardPatrolQrCodeActivity, {
      try{
        // The system settings dialog reports back through onActivityResult with
        // LOCATION_SETTINGS_RESULT.
        it.startResolutionForResult(this@ConfigureGuardPatrolQrCodeActivity, LOCATION_SETTINGS_RESULT)
      }catch (e: IntentSender.SendIntentException){/*do nothing*/}
    })
    viewModel.shouldShowLocationPermissionRequestRationale.observeEvent(this@ConfigureGuardPatrolQrCodeActivity, {
      displayAlertForLocationPermission(it)
    })
    // The camera runs only while the view model reports it is ready to scan.
    viewModel.isReadyToScan.observe(this@ConfigureGuardPatrolQrCodeActivity, {readyToScan ->
      if(readyToScan){
        startCamera()
      }else{
        stopCamera()
      }
    })
    viewModel.isInProgress.observe(this@ConfigureGuardPatrolQrCodeActivity, {isInProgress ->
      findViewById<ProgressBar>(R.id.progress_bar).visibility = if(isInProgress) View.VISIBLE else View.GONE
    })
    viewModel.activityResult.observeEvent(this@ConfigureGuardPatrolQrCodeActivity, {
      // first is the result code and second the intent returned to the caller.
      setResult(it.first, it.second)
      finish()
    })
    viewModel.errorMessage.observeEvent(this@ConfigureGuardPatrolQrCodeActivity, {
      // The spinner is hidden here directly, whatever isInProgress last said, because a dialog
      // replaces it.
      findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
      showSomeErrorDialog(it)
    })
    viewModel.scanErrorMessage.observeEvent(this@ConfigureGuardPatrolQrCodeActivity, {
      findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
      showInvalidQrCodeDialog(it)
    })
    viewModel.isFlashOn.observe(this@ConfigureGuardPatrolQrCodeActivity, {
      handleFlashState(it)
    })
    findViewById<ImageView>(R.id.iv_torch).setOnClickListener {
      // Passes the scanner's current flash state. The new state comes back through isFlashOn into
      // handleFlashState.
      viewModel.toggleFlash(findViewById<ZXingScannerView>(R.id.scanner_view).flash)
    }
  }

  override fun onStart() {
    super.onStart()
    viewModel.onActivityStart()
  }

  override fun onStop() {
    // The view model is told before super.onStop runs.
    viewModel.onActivityStop()
    super.onStop()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if(requestCode == LOCATION_SETTINGS_RESULT){
      // Other request codes fall through to the default handling.
      viewModel.handleSettingsResult(resultCode)
    }else{
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  private fun requestLocationPermission(activity: Activity) {
    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    if(requestCode == LOCATION_PERMISSION_REQUEST) {
      // On Android, grantResults can be empty if the request was interrupted, so the view model
      // receives it unchecked.
      viewModel.handleLocationPermissionResult(grantResults)
    }else{
      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  private fun handleFlashState(isFlashOn: Boolean) {
    findViewById<ZXingScannerView>(R.id.scanner_view).flash = (isFlashOn)
    val iconResId = if(isFlashOn) R.drawable.ic_round_flash_on_24px else R.drawable.ic_round_flash_off_24px
    findViewById<ImageView>(R.id.iv_torch).setImageDrawable(ContextCompat.getDrawable(this, iconResId))
  }

  private fun startCamera(){
    // Only QR codes are decoded.
    findViewById<ZXingScannerView>(R.id.scanner_view).setFormats(listOf(BarcodeFormat.QR_CODE))
    findViewById<ZXingScannerView>(R.id.scanner_view).setAspectTolerance(0.3f)
    // The handler is set before startCamera, so every decoded result reaches the view model.
    findViewById<ZXingScannerView>(R.id.scanner_view).setResultHandler(viewModel)
    findViewById<ZXingScannerView>(R.id.scanner_view).startCamera()
  }

  private fun stopCamera(){
    // Uses a safe call, so a missing view is skipped without an exception.
    findViewById<ZXingScannerView>(R.id.scanner_view)?.stopCamera()
  }

  /**
   * The dialog can't be cancelled, so the user must either open this app's settings page or close
   * the screen.
   */
  private fun displayAlertForLocationPermission(errorMessage: CharSequence){
    val dialog = AlertDialog.Builder(this@ConfigureGuardPatrolQrCodeActivity)
      .setView(R.layout.checkout_error_dialog)
      .setCancelable(false)
      .show()
    dialog.findViewById<TextView>(R.id.tv_message)?.text = errorMessage
    dialog.findViewById<TextView>(R.id.bt_ok)?.text = getString(R.string.goto_settings)
    dialog.findViewById<TextView>(R.id.bt_ok)?.setOnClickListener {
      dialog.dismiss()
      val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    }
    dialog.findViewById<ImageView>(R.id.iv_error_close)?.setOnClickListener {
      dialog.dismiss()
      finish()
    }
  }

  /**
   * The close icon ends the screen. "Try again" calls startScannerTimer on the view model.
   */
  private fun showInvalidQrCodeDialog(errorMessage: CharSequence) {
    val dialog = AlertDialog.Builder(this@ConfigureGuardPatrolQrCodeActivity)
      .setView(R.layout.checkout_error_dialog)
      .setCancelable(false)
      .show()
    dialog.findViewById<TextView>(R.id.tv_message)?.text = errorMessage
    dialog.findViewById<ImageView>(R.id.iv_error_close)?.setOnClickListener {
      dialog.dismiss()
      finish()
    }
    dialog.findViewById<TextView>(R.id.bt_ok)?.text = getString(R.string.try_again)
    dialog.findViewById<TextView>(R.id.bt_ok)?.setOnClickListener {
      dialog.dismiss()
      viewModel.startScannerTimer()
    }
    // Called after show(), so scanning is halted while the dialog is visible.
    viewModel.stopScannerAndTimer()
  }

  /**
   * The close icon is hidden, so OK is the only way out, and it finishes the activity.
   */
  private fun showSomeErrorDialog(errorMessage: CharSequence) {
    val dialog = AlertDialog.Builder(this@ConfigureGuardPatrolQrCodeActivity)
      .setView(R.layout.checkout_error_dialog)
      .setCancelable(false)
      .show()
    dialog.findViewById<TextView>(R.id.tv_message)?.text = errorMessage
    dialog.findViewById<ImageView>(R.id.iv_error_close)?.visibility = View.GONE
    dialog.findViewById<TextView>(R.id.bt_ok)?.text = getString(R.string.ok)
    dialog.findViewById<TextView>(R.id.bt_ok)?.setOnClickListener {
      dialog.dismiss()
      finish()
    }
  }
}
