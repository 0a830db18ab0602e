/*
 * Shows a QR scanner screen for guard patrolling and renders the state that GuardPatrolViewModel
 * publishes. The view model decides when to request location permission, resolve location
 * settings, run the camera, show progress or flash, raise error dialogs and finish with a result.
 * The activity passes its lifecycle start and stop, permission results and settings results back
 * to the view model. The view model is also the scanner's result handler, so decoded codes go
 * straight to it. A fragment launches the screen through startForResult, and it ends by setting
 * the result the view model supplies.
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
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.dataModels.observeEvent
import com.bralenia.addagatekeeper.gatekeeperActivity.ApartmentAddaActivity
import me.dm7.barcodescanner.zxing.ZXingScannerView

class GuardPatrolQrCodeActivity : ApartmentAddaActivity() {
    /**
     * The viewModels() delegate scopes the view model to this activity, so its state survives
     * configuration changes such as rotation.
     */
    private val viewModel: GuardPatrolViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guard_patrol_qr_code)
        viewModel.shouldRequestLocationPermission.observeEvent(this) {
            requestLocationPermission(this)
        }

        // The outcome of the resolution dialog returns through onActivityResult under the same
        // code 112, which passes it to the view model.
        viewModel.enableLocationException.observeEvent(this) { exception: ResolvableApiException ->
            try {
                // 112: request code for the location settings resolution
                exception.startResolutionForResult(this, 112)
            } catch (e: IntentSender.SendIntentException) {
                // Ignore the error.
            }
        }

        // The dialog's button opens this app's system settings page, and its cross finishes the
        // activity.
        viewModel.shouldShowLocationPermissionRequestRationale.observeEvent(this) { rationaleMessage ->
            displayAlertForLocationPermission(rationaleMessage)
        }

        viewModel.isReadyToScan.observe(this) { isReadyToScan ->
            if (isReadyToScan) startCamera() else stopCamera()
        }

        viewModel.isInProgress.observe(this) { isInProgress ->
            findViewById<ProgressBar>(R.id.progress_bar).visibility = if (isInProgress) View.VISIBLE else View.GONE
        }

        // The pair holds a result code and a data intent, and the result is set before finish so
        // the launching fragment receives it.
        viewModel.activityResult.observeEvent(this) { (resultCode, data) ->
            setResult(resultCode, data)
            finish()
        }

        // Both error paths hide the progress bar before showing their dialog so it does not stay
        // visible behind it.
        viewModel.errorMessage.observeEvent(this) { message ->
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            showSomeErrorDialog(message)
        }

        viewModel.scanErrorMessage.observeEvent(this) { message ->
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            showInvalidQrCodeDialog(message)
        }

        viewModel.isFlashOn.observe(this) { isFlashOn ->
            handleFlashState(isFlashOn)
        }

        findViewById<ImageView>(R.id.iv_torch).setOnClickListener {
            // Passes the scanner's current flash state rather than the observed one, and the new
            // state comes back through isFlashOn into handleFlashState.
            viewModel.toggleFlash(findViewById<ZXingScannerView>(R.id.scanner_view).flash)
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.onActivityStart()
    }

    override fun onStop() {
        // Notifies the view model before the superclass call, while the activity is still started.
        viewModel.onActivityStop()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only code 112, the settings resolution, goes to the view model, and every other code
        // goes to super so other requests are still delivered.
        if (requestCode == 112) {
            viewModel.handleSettingsResult(resultCode)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun requestLocationPermission(activity: Activity) {
        // 111: request code for the location permission
        ActivityCompat.requestPermissions(
            activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 111
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // Only code 111, the location permission, is handled here, and the raw grant array is
        // passed on for the view model to interpret.
        if (requestCode == 111) {
            viewModel.handleLocationPermissionResult(grantResults)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun handleFlashState(isFlashOn: Boolean) {
        findViewById<ZXingScannerView>(R.id.scanner_view).flash = isFlashOn
        val imageId = if (isFlashOn) R.drawable.ic_torch_on_white else R.drawable.ic_torch_off_white
        findViewById<ImageView>(R.id.iv_torch).setImageDrawable(ContextCompat.getDrawable(this, imageId))
    }

    /**
     * The view model is set as the result handler before the camera starts, so no decoded result
     * arrives without a handler.
     */
    private fun startCamera() {
        findViewById<ZXingScannerView>(R.id.scanner_view).setResultHandler(viewModel)
        findViewById<ZXingScannerView>(R.id.scanner_view).startCamera()
        findViewById<ZXingScannerView>(R.id.scanner_view).setAutoFocus(true)
    }

    private fun stopCamera() {
        // The safe call skips stopping when the scanner view cannot be found.
        findViewById<ZXingScannerView>(R.id.scanner_view)?.stopCamera()
    }

    private fun displayAlertForLocationPermission(message: CharSequence) {
        // The dialog is not cancelable, so it closes only through the settings button or the
        // cross.
        val dialog = AlertDialog.Builder(this)
            .setView(R.layout.dialog_error_screen).setCancelable(false).show()
        dialog.findViewById<TextView>(R.id.tv_error_message)?.text = message
        dialog.findViewById<TextView>(R.id.tv_button)?.text = getString(R.string.settings_small)
        dialog.findViewById<TextView>(R.id.tv_button)?.setOnClickListener {
            dialog.dismiss()
            // The package Uri targets this app's details page, and FLAG_ACTIVITY_NEW_TASK opens it
            // in a separate task.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }
        dialog.findViewById<ImageView>(R.id.ic_cross)?.setOnClickListener {
            dialog.dismiss()
            finish()
        }
    }

    /**
     * Retry restarts the scanner timer through the view model, and the cross finishes the
     * activity.
     */
    private fun showInvalidQrCodeDialog(message: CharSequence) {
        val dialog = AlertDialog.Builder(this)
            .setView(R.layout.dialog_error_screen)
            .setCancelable(false)
            .show()
        dialog.findViewById<TextView>(R.id.tv_error_message)?.text = message
        dialog.findViewById<ImageView>(R.id.ic_cross)?.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.findViewById<TextView>(R.id.tv_button)?.text = getString(R.string.retry)
        dialog.findViewById<TextView>(R.id.tv_button)?.setOnClickListener {
            dialog.dismiss()
            viewModel.startScannerTimer()
        }
        // Stops the scanner and its timer right after the dialog appears, so no further scans
        // happen while it is open.
        viewModel.stopScannerAndTimer()
    }

    /**
     * The cross is hidden, so the only way out is the button, which finishes the activity.
     */
    private fun showSomeErrorDialog(message: CharSequence) {
        val dialog = AlertDialog.Builder(this)
            .setView(R.layout.dialog_error_screen).setCancelable(false).show()
        dialog.findViewById<TextView>(R.id.tv_error_message)?.text = message
        dialog.findViewById<ImageView>(R.id.ic_cross)?.visibility = View.GONE
        dialog.findViewById<TextView>(R.id.tv_button)?.text = getString(R.string.try_again)
        dialog.findViewById<TextView>(R.id.tv_button)?.setOnClickListener {
            dialog.dismiss()
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun startForResult(fragment: Fragment, patrollingType: PatrollingType, requestCode: Int) {
            // putExtra needs PatrollingType to be Serializable or Parcelable, and
            // startActivityForResult on the fragment routes the result to that fragment.
            val intent = Intent(fragment.context, GuardPatrolQrCodeActivity::class.java)
            intent.putExtra("patrolling_type", patrollingType)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
