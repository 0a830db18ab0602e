/*
 * A fragment form that records a resident moving into a flat. The flat picker's adapter is built
 * in onCreate over flatList, which a repository subscription later refills. A photo's path is kept
 * in imagePath from the chooser callback until onActivityResult turns it into a file URI string.
 * On submit the fields are validated and packed into a MoveInData, which is passed to
 * MoveIn(activity).recordMoveIn. A true result enqueues MoveInService, logs an analytics event,
 * shows a green snackbar and clears the form; false shows a red snackbar.
 */
package com.bralenia.addagatekeeper.moveInOut.moveIn

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager
import com.bralenia.addagatekeeper.Utilityfunctions.PhoneUtil
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.customViews.FlatCompletionView
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog
import com.bralenia.addagatekeeper.flat.pojo.Flat
import com.bralenia.addagatekeeper.flat.ui.FlatAutoCompleteAdapter
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.moveInOut.moveIn.pojo.MoveInData
import com.bralenia.addagatekeeper.moveInOut.service.MoveInService
import com.bralenia.addagatekeeper.tasks.DisposableManager
import com.tokenautocomplete.TokenCompleteTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import timber.log.Timber

class MoveInFormFragment : Fragment() {
    private lateinit var adapter: FlatAutoCompleteAdapter
    /**
     * Shared with the adapter, so the cast in onCreate works because mutableListOf creates an
     * ArrayList on the JVM, and refilling this list is how new flats reach the picker.
     */
    private var flatList:MutableList<Flat> = mutableListOf()
    /**
     * Holds the absolute file path after a pick, then a file URI string once the capture succeeds;
     * it is empty when there is no photo.
     */
    private var imagePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter wraps this same list object rather than a copy, which is why the
        // subscription clears and refills flatList in place instead of assigning a new list.
        adapter = FlatAutoCompleteAdapter(flatList as ArrayList<Flat>)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_move_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // With duplicates off and the token listener below dropping any second flat, the picker is
        // meant to hold a single flat, which recordMoveIn reads as objects[0].
        requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).allowDuplicates(false)
        requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).setAdapter(adapter)
        requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None)
        requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).setTokenListener(object : TokenCompleteTextView.TokenListener<Flat> {
            override fun onTokenAdded(token: Flat) {
                // only a single flat may be selected
                if(requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).objects.size > 1){
                    requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).removeObject(token)
                }
            }

            override fun onTokenRemoved(token: Flat?) {
                //do nothing
            }

        })

        // The query runs on the io scheduler and delivers on the main thread, where the adapter
        // may be touched. Each emission replaces the whole list, and an error is only logged,
        // leaving the previous list in place. The disposable is handed to DisposableManager.
        DisposableManager.add(GatekeeperApplication.getInstance().flatRepository.flats
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({list ->
                flatList.clear()
                flatList.addAll(list)
                adapter.notifyDataSetChanged()
            }, {error ->
                Timber.e(error)
            }))

        requireView().findViewById<View>(R.id.action_move_in).setOnClickListener {
            onMoveInClicked()
        }

        requireView().findViewById<View>(R.id.fl_image).setOnClickListener {
            // This is false when the fragment has no activity as well as when the device lacks a
            // camera, and either case shows the unsupported window instead.
            val hasCamera = activity?.packageManager?.hasSystemFeature(
                PackageManager.FEATURE_CAMERA) == true
            if (hasCamera){
                // The callback only stores the path, because the photo itself arrives later in
                // onActivityResult under REQUEST_IMAGE.
                ImageChooserDialog.pickImage(this){uri, file ->
                    imagePath = file.absolutePath
                }
            }else{
                ConfirmationWindow(activity, getString(R.string.not_supported_error),
                    getString(R.string.camera_reported_bad), getString(R.string.ok), "")
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code ImageChooserDialog.REQUEST_IMAGE is handled here; every other result
        // goes to the default handling.
        if (requestCode != ImageChooserDialog.REQUEST_IMAGE){
            super.onActivityResult(requestCode, resultCode, data)
        }
        else if(resultCode==(Activity.RESULT_OK)) {
            ImageManager.resizeAndSaveImage(activity,imagePath)
            Glide.with(this).load(imagePath).circleCrop().into(requireView().findViewById<ImageView>(R.id.iv_move_in_image))
            val imgFile = File(imagePath)
            // If the file is missing, imagePath keeps the raw path instead of a URI.
            if(imgFile.exists()){
                val uri = Uri.fromFile(imgFile).toString()
                imagePath = uri
            }
        } else {
            // A cancelled capture leaves no photo.
            imagePath = ""
        }
    }

    private fun onMoveInClicked() {
        if (isFormValid()) {
            recordMoveIn()
        }
    }

    private fun isFormValid():Boolean{
        // Checks run in order: flat, then name, then mobile, then vehicle. Each returns at the
        // first failure after setting that field's error and focusing it, so only one error shows
        // at a time.
        if(requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).objects.size == 0){
            requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).error = getString(R.string.enter_a_valid_flat_number)
            requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).requestFocus()
            return false
        }
        if(requireView().findViewById<EditText>(R.id.et_owner_name).text.isNullOrBlank()){
            requireView().findViewById<EditText>(R.id.et_owner_name).error = getString(R.string.enter_valid_name)
            requireView().findViewById<EditText>(R.id.et_owner_name).requestFocus()
            return false
        }
        // The mobile number must be non-blank and also pass PhoneUtil.isNumberValid.
        if(requireView().findViewById<EditText>(R.id.et_mobile_number).text.toString().isNullOrBlank() || !PhoneUtil.isNumberValid(requireView().findViewById<EditText>(R.id.et_mobile_number).text.toString())){
            requireView().findViewById<EditText>(R.id.et_mobile_number).error = getString(R.string.enter_valid_mobile)
            requireView().findViewById<EditText>(R.id.et_mobile_number).requestFocus()
            return false
        }
        if(requireView().findViewById<EditText>(R.id.et_vehicle_number).text.isNullOrBlank()){
            requireView().findViewById<EditText>(R.id.et_vehicle_number).error = getString(R.string.enter_valid_vehicle)
            requireView().findViewById<EditText>(R.id.et_vehicle_number).requestFocus()
            return false
        }
        return true
    }

    private fun recordMoveIn() {
        // Validating here as well guarantees the picker is non-empty before objects[0] is read
        // below.
        if(!isFormValid()){
            return
        }
        val objects = requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).objects
        val flatObj = objects[0]
        // With no radio button checked, checkedRadioButtonId is -1 and this lookup gives null.
        val userStatus = requireView().findViewById<RadioButton>(requireView().findViewById<RadioGroup>(R.id.rg_user_status).checkedRadioButtonId)
        val data = MoveInData().apply {
            imageUrl = imagePath
            vehicleNumber = requireView().findViewById<EditText>(R.id.et_vehicle_number).text.toString()
            mobileNumber = requireView().findViewById<EditText>(R.id.et_mobile_number).text.toString()
            residentName = requireView().findViewById<EditText>(R.id.et_owner_name).text.toString()
            flat = flatObj.name
            flatId = flatObj.id
            // The resident counts as owner (1) only when the checked button's label equals
            // "Owner"; any other label or no selection gives 0.
            isOwner = if ((userStatus?.text != null) && userStatus.text == "Owner") 1 else 0
        }

        // The boolean from MoveIn.recordMoveIn alone picks the success or error branch.
        if(MoveIn(activity).recordMoveIn(data)){
            val jobIntent = Intent(context, MoveInService::class.java)
            // The intent carries no extras.
            MoveInService.enqueueWork(requireContext(), jobIntent)
            val eventParams = Bundle()
            // The analytics value is derived from isOwner, so a missing radio selection is
            // reported as "Tenant".
            if (data.isOwner == 1){
                eventParams.putString("moved_in_by", "Owner")
            }else{
                eventParams.putString("moved_in_by", "Tenant")
            }
            AnalyticsHelper.getInstance().trackEvent("moved_in_done", eventParams)

            // The cast requires the host activity to be a GatekeeperLandingActivity; the snackbar
            // is attached to its content root.
            Utilities.snackBar((activity as GatekeeperLandingActivity).findViewById(android.R.id.content), getString(R.string.move_in_recorded), ContextCompat.getColor(requireContext(), R.color.greenOk))
            clearForm()
        }else{
            Utilities.snackBar((activity as GatekeeperLandingActivity).findViewById(android.R.id.content), getString(R.string.move_in_error),
                ContextCompat.getColor(requireContext(), R.color.red))
        }
    }

    /**
     * Resets the text fields, the flat picker, the preview and imagePath so the next entry starts
     * empty. The owner/tenant radio choice is not reset and carries over.
     */
    private fun clearForm() {
        requireView().findViewById<EditText>(R.id.et_mobile_number).setText("")
        requireView().findViewById<EditText>(R.id.et_owner_name).setText("")
        requireView().findViewById<EditText>(R.id.et_vehicle_number).setText("")
        requireView().findViewById<FlatCompletionView>(R.id.fcv_unit_search).clear()
        requireView().findViewById<ImageView>(R.id.iv_move_in_image).setImageDrawable(null)
        imagePath = ""
    }
}
