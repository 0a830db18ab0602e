/*
 * Runs a dialog for handing over a parcel: the gatekeeper must take a photo of the parcel, and
 * then an OTP is checked before the parcel is marked as collected. Callers chain setParcel and
 * setOtp before showing the dialog, because setUp reads both. Tapping the camera icon starts the
 * image picker, whose callback stores a file path. onActivityResult then passes that file to
 * ImageManager, shows it in a Glide preview and records its URI, which lets checkout go ahead.
 * Checkout either skips verification, when the OTP is optional and left blank, or sends the
 * entered code to ParcelCheckOTP, whose result callbacks finish the checkout and close the dialog.
 */
package com.bralenia.addagatekeeper.parcel

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Interfaces.OnCheckoutListener
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager
import com.bralenia.addagatekeeper.Utilityfunctions.KeyboardUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.baseElements.BaseDialog
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog
import com.bralenia.addagatekeeper.directory.resident.ResidentProvider
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.helpers.UserDataHelper
import com.bralenia.addagatekeeper.parcel.pojo.Parcel
import com.bralenia.addagatekeeper.repository.settings.AddaSettings
import com.bralenia.addagatekeeper.views.otpview.OtpView

import java.io.File

class ParcelCollectDialog : BaseDialog(), ParcelCheckOTP.OnCheckOtpResult {
    private var parcel: Parcel? = null
    private var headerView: TextView? = null
    private var imageURI: Uri? = null
    private var parcelImageView: ImageView? = null
    private var parcelCamera: ImageView? = null
    private var checkoutParcelView: Button? = null
    private var imageClose: ImageView? = null
    private var checkoutListener: OnCheckoutListener? = null
    private var residentProvider: ResidentProvider? = null
    /**
     * Prefilled OTP set through setOtp. setUp copies it into the OTP view only when it is exactly
     * 4 characters long, so an empty value leaves the field blank.
     */
    private var otp = ""
    private var parcelCheckOTP = ParcelCheckOTP()
    private var mainHandler: Handler? = null
    /**
     * Set by the picker callback in openCamera and read later in onActivityResult. It must be set
     * before the activity result arrives, or the photo is ignored.
     */
    private var imagePath: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.parcel_collect_dialog, container, false)
    }

    override fun setUp(view: View) {
        if(otp.length == 4) {
            requireView().findViewById<OtpView>(R.id.otp_view).setText(otp)
        }
        headerView = view.findViewById<TextView>(R.id.dialog_title_text)
        parcelImageView = view.findViewById<ImageView>(R.id.parcel_image)
        parcelCamera = view.findViewById<ImageView>(R.id.parcel_camera)
        checkoutParcelView = view.findViewById<Button>(R.id.btn_checkout_parcel)
        imageClose = view.findViewById<ImageView>(R.id.image_close)
        residentProvider = ResidentProvider(view.context.contentResolver)
        mainHandler = Handler()
        parcelCamera?.setOnClickListener {
            openCamera()
        }
        requireView().findViewById<OtpView>(R.id.otp_view).setOtpCompletionListener {
            checkoutParcelView?.requestFocus()
            Utilities.hideKeyboard(view.context, view)
        }
        checkoutParcelView?.setOnClickListener {
            // imageURI is set only after a photo file exists, so this check blocks checkout until
            // a usable picture has been taken.
            if(imageURI == null) {
                Toast.makeText(view.context, "Please take a picture of the parcel", Toast.LENGTH_LONG).show()
            } else {
                this.imagePath = Uri.fromFile(File(this.imagePath!!)).toString()
                val enteredOtp = requireView().findViewById<OtpView>(R.id.otp_view).text.toString()
                // The parcel's owner OTP is checked before the optional-OTP branch. Without it,
                // checkout is refused even when the OTP is optional and left blank.
                if(parcel?.owner_otp.isNullOrEmpty()) {
                    Utilities.snackBar(this.view, "Please connect to the internet and try again", ContextCompat.getColor(requireContext(), R.color.red))
                    return@setOnClickListener
                }
                // A blank entry skips verification only when the settings allow it. checkOutParcel
                // then receives empty strings, so the parcel is recorded with no resident (id 0)
                // and no entered OTP.
                if(enteredOtp.isEmpty() && AddaSettings.isParcelOtpOptional()) {
                    checkOutParcel( "",  "")
                    showToast("Parcel checked out successfully")
                    dialog?.dismiss()
                } else {
                    // The result comes back through onWrongOtpCase or onOtpSuccessCase on this
                    // dialog.
                    parcelCheckOTP.checkOTP(enteredOtp, parcel?.owner_otp, this)
                }
            }
        }
        imageClose?.setOnClickListener {
            dialog?.dismiss()
        }
        isCancelable = true
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Waits until the fragment is resumed so that the OTP view is attached before the soft
        // keyboard is requested for it.
        lifecycleScope.launchWhenResumed {
            val otpView = requireView().findViewById<OtpView>(R.id.otp_view)
            KeyboardUtils.showSoftInput(otpView, otpView.context)
        }
    }

    /**
     * Fills in the checkout fields on the parcel and hands it to ParcelDataProvider. For example,
     * residentId "17" is stored as 17 and "" as 0. Status "2" marks the parcel as collected, and
     * the time is stored in UTC.
     */
    private fun checkOutParcel(residentId: String, otp: String) {
        parcel?.checkOutTime = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC)
        parcel?.checkOutImage = imageURI.toString()
        parcel?.parcelEnteredOtp = otp
        if(residentId.isNotEmpty()) {
            parcel?.parcelCheckedOutBy = residentId.toInt()
        } else {
            parcel?.parcelCheckedOutBy = 0
        }
        parcel?.checkOutGate = UserDataHelper.getGateName()
        parcel?.status = "2"
        ParcelDataProvider.collectParcel(context, parcel)
    }

    /**
     * Returns this so it can be chained with setOtp.
     */
    fun setParcel(parcel: Parcel): ParcelCollectDialog {
        this.parcel = parcel
        return this
    }

    fun setOtp(otp: String): ParcelCollectDialog {
        this.otp = otp
        return this
    }

    private fun openCamera() {
        val packageManager = requireContext().packageManager
        // When the device has no camera, a ConfirmationWindow with an error message is shown
        // instead of the image picker.
        if (packageManager != null && packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ImageChooserDialog
                    .pickImage(this) { _, imageFile ->
                        this.imagePath = imageFile.absolutePath
                    }

        } else {
            ConfirmationWindow(context, getString(R.string.camera_error_header),
                    getString(R.string.camera_error_message), getString(R.string.epass_camera_not_available), "")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        // If the picker callback has not recorded a path, the result is dropped and the parcel
        // keeps no photo.
        val imagePath:String = this.imagePath ?: return
        ImageManager.resizeAndSaveHighResImage(activity, imagePath)

        Glide.with(this)
                .load(imagePath)
                .circleCrop()
                .into(parcelImageView!!)
        val imageFile = File(imagePath)
        // If the file is missing, imageURI stays null, so the checkout button keeps asking for a
        // picture.
        if(!imageFile.exists()) {
            return
        }
        imageURI = Uri.fromFile(imageFile)
    }


    override fun onWrongOtpCase() {
        // Wrapped in runOnUiThread so the toast is shown on the UI thread, whatever thread the
        // callback arrives on.
        activity?.runOnUiThread {
            showToast( "Please enter a valid OTP")
        }
    }

    override fun onOtpSuccessCase(residentId: String?, enteredOtp: String) {
        activity?.runOnUiThread {
            // A null residentId counts as a failed match, even though the success callback was
            // called.
            if(residentId != null) {
                AnalyticsHelper.getInstance().track("parcel_checked_out")
                checkOutParcel(residentId, enteredOtp)
                showToast("Parcel checked out successfully")
                // Passes -1 to the listener when the parcel or its local id is missing.
                checkoutListener?.onCheckout(parcel?.local_id ?: -1L, "")
                dialog?.dismiss()
            } else {
                showToast("Please enter a valid OTP")
            }
        }
    }

    fun showToast(message: String){
        context?.let {
            Toast.makeText(it, message, Toast.LENGTH_LONG).show()
        }
    }


}
