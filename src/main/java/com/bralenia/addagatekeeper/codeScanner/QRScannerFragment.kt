/*
 * Runs a QR-only camera scanner whose start and stop are driven by QRScannerViewModel, which also
 * receives each decoded result. onViewCreated starts the view model's scan timer, and the camera
 * follows isReadyToScan, so the timer, not the fragment, decides when the camera runs. A decoded
 * code opens QRCodeResolverFragment, while a timeout or empty result shows a dialog that halts
 * scanning until the user retries or closes the activity. The torch button and its icon follow
 * isFlashOn.
 */
package com.bralenia.addagatekeeper.codeScanner

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import com.google.zxing.BarcodeFormat
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.dataModels.observeEvent
import com.bralenia.addagatekeeper.databinding.FragmentQrScannerBinding
import me.dm7.barcodescanner.zxing.ZXingScannerView

class QRScannerFragment : Fragment() {

    companion object {
        fun newInstance(): QRScannerFragment {
            return QRScannerFragment()
        }
    }

    private val viewModel: QRScannerViewModel by viewModels()
    private lateinit var viewBinding: FragmentQrScannerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = FragmentQrScannerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starting the timer posts isReadyToScan true, which the observer below turns into
        // startCamera.
        viewModel.startScannerTimer()
        viewModel.isReadyToScan.observe(viewLifecycleOwner) {
            if (it) startCamera() else stopCamera()
        }
        viewModel.scanErrorMessage.observeEvent(viewLifecycleOwner) {
            showInvalidQrCodeDialog(view.context, it)
        }
        viewModel.scannedCode.observeEvent(viewLifecycleOwner) {
            val transaction: FragmentTransaction = parentFragmentManager.beginTransaction()
            val fragment = QRCodeResolverFragment.newInstance(it)
            // Uses add rather than replace, so the resolver is layered over this fragment in
            // content_container instead of removing it.
            transaction.add(R.id.content_container, fragment).commit()

        }
        viewModel.isFlashOn.observe(viewLifecycleOwner) {
            handleFlashState(it)
        }
        viewBinding.ivTorch.setOnClickListener {
            // The toggle starts from the flash state the scanner view reports, so the view model
            // flips what the camera has, not its own last value.
            val flashState = requireView().findViewById<ZXingScannerView>(R.id.scanner_view).flash
            viewModel.toggleFlash(flashState)
        }
    }

    private fun startCamera() {
        viewBinding.scannerView.setFormats(listOf(BarcodeFormat.QR_CODE))
        viewBinding.scannerView.setAspectTolerance(0.3f)
        // The view model gets each decode through handleResult.
        viewBinding.scannerView.setResultHandler(viewModel)
        viewBinding.scannerView.startCamera()
    }

    private fun stopCamera() {
        viewBinding.scannerView.stopCamera()
    }

    private fun handleFlashState(isOn: Boolean) {
        viewBinding.scannerView.flash = isOn
        // The icon shows what a tap will do: with the flash on it offers turning it off.
        val imageDrawableId = if (isOn) R.drawable.ic_flash_off else R.drawable.ic_flash_on
        viewBinding.ivTorch.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), imageDrawableId)
        )
    }

    private fun showInvalidQrCodeDialog(context: Context, message: CharSequence) {
        val popUpDialog = AlertDialog.Builder(context)
        val dialog = popUpDialog
                .setView(R.layout.dialog_something_went_wrong)
                .setCancelable(false)
                .show()
        dialog.findViewById<TextView>(R.id.dialog_msg)?.text = message
        dialog.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dialog.dismiss()
            // Closing ends the whole hosting activity, not just this fragment.
            finish()
        }
        dialog.findViewById<TextView>(R.id.tv_try_again)?.run {
            setText(R.string.try_again)
            setOnClickListener {
                dialog.dismiss()
                viewModel.startScannerTimer()
            }
        }
        // Disposing the timer runs its doFinally, which posts isReadyToScan false and so stops the
        // camera while the dialog is up; tv_try_again restarts the timer and, through it, the
        // camera.
        viewModel.stopScannerAndTimer()
    }

    private fun finish() = activity?.finish()
}
