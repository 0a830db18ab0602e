/*
 * Runs a gate form for logging a delivered parcel. The user picks one flat in an autocomplete
 * token field, then a resident of that flat and a vendor from two spinners, and may attach a
 * photo. onCreate fills the adapters with the flats, the vendor list from preferences and a
 * placeholder resident. onViewCreated binds those adapters to the views and refills the resident
 * list when a flat token is added. The check-in button runs isFormValid and then keepParcel, which
 * builds a Parcel from the current selections, saves it and, if the save succeeds, clears the form
 * and shows a message fragment.
 */
package com.bralenia.addagatekeeper.parcel.ui.keep

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager
import com.bralenia.addagatekeeper.apartmentaddafragments.MessageFragment
import com.bralenia.addagatekeeper.customViews.FlatCompletionView
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog
import com.bralenia.addagatekeeper.directory.resident.ResidentProvider
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import com.bralenia.addagatekeeper.flat.LocalFlatProvider
import com.bralenia.addagatekeeper.flat.pojo.Flat
import com.bralenia.addagatekeeper.flat.ui.FlatAutoCompleteAdapter
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.helpers.UserDataHelper
import com.bralenia.addagatekeeper.parcel.ParcelDataProvider
import com.bralenia.addagatekeeper.parcel.pojo.Parcel
import com.tokenautocomplete.TokenCompleteTextView
import java.io.File
import timber.log.Timber

class KeepParcelFragment : Fragment() {

    /**
     * Set to the picked file's absolute path by the picker callback, then turned into a file URI
     * string once the activity result arrives; buildParcel stores it, or an empty string when it
     * is null.
     */
    private var imagePath: String? = null
    private var localFlatProvider: LocalFlatProvider? = null
    private var residentProvider: ResidentProvider? = null
    private var flats: List<Flat> = ArrayList()
    /**
     * Position 0 holds a placeholder resident each time this list is filled, and isFormValid
     * treats position 0 as no choice.
     */
    private var residentsAssociatedWithFlat: MutableList<Resident> = ArrayList()
    /**
     * Position 0 is the default-selection text; the vendor names from preferences follow it.
     */
    private var vendors: MutableList<String> = ArrayList()
    private var flatAdapter: FlatAutoCompleteAdapter? = null
    private var residentAdapter: ResidentListAdapter? = null
    private var vendorAdapter: ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localFlatProvider = LocalFlatProvider(activity)
        residentProvider = ResidentProvider(activity?.contentResolver)
        // A null flat list becomes an empty list, so the adapter is never given null.
        flats = when(val flatList = localFlatProvider?.getAllFlats("name")) {
            null -> emptyList()
            else -> flatList
        }

        flatAdapter = FlatAutoCompleteAdapter(flats)
        vendors.add(getString(R.string.default_vendor_selection_option))
        // The preference is one comma-separated string that is split without trimming, so "Amazon,
        // Swiggy" gives the entries "Amazon" and " Swiggy" after the placeholder.
        vendors.addAll((PreferenceHelper.getInstance().getString("pref_vendors", "Amazon,FlipKart,Swiggy,Dunzo") ?: "").split(","))
        // With no context the spinner gets a null adapter and shows no vendors.
        vendorAdapter = if(null != context) ArrayAdapter(context!!, R.layout.item_spinner, vendors) else null
        residentsAssociatedWithFlat.add(Resident.CREATOR.getFakeResident(getString(R.string.default_resident_selection_option)))
        residentAdapter = ResidentListAdapter(residentsAssociatedWithFlat)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_keep_parcel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Spinner>(R.id.vendor_option).adapter = vendorAdapter
        requireView().findViewById<Spinner>(R.id.vendor_option).setSelection(0)
        requireView().findViewById<Spinner>(R.id.resident_option).adapter = residentAdapter
        requireView().findViewById<Spinner>(R.id.resident_option).setSelection(0)
        requireView().findViewById<FlatCompletionView>(R.id.flat_search).allowDuplicates(false)
        requireView().findViewById<FlatCompletionView>(R.id.flat_search).setAdapter(flatAdapter)
        requireView().findViewById<FlatCompletionView>(R.id.flat_search).setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None)
        requireView().findViewById<FlatCompletionView>(R.id.flat_search).setTokenListener(object: TokenCompleteTextView.TokenListener<Flat> {
            override fun onTokenAdded(token: Flat) {
                when {
                    // Only one flat is kept: a token that raises the count above one is removed at
                    // once, so the first flat stays. The residents are reloaded only when exactly
                    // one token is present.
                    requireView().findViewById<FlatCompletionView>(R.id.flat_search).getObjects().size > 1 -> requireView().findViewById<FlatCompletionView>(R.id.flat_search).removeObject(token)
                    requireView().findViewById<FlatCompletionView>(R.id.flat_search).getObjects().size == 1 -> {
                        residentsAssociatedWithFlat.clear()
                        residentsAssociatedWithFlat.add(Resident.CREATOR.getFakeResident(getString(R.string.default_resident_selection_option)))
                        // The list is rebuilt as the placeholder followed by that flat's
                        // residents; a null result leaves only the placeholder.
                        residentsAssociatedWithFlat.addAll(residentProvider?.getResidentsForFlatWithStatusLogic(token.id) ?: ArrayList())
                        residentAdapter?.notifyDataSetChanged()
                    }
                }
            }

            // Removing a flat leaves the old residents listed, but isFormValid still rejects an
            // empty flat field.
            override fun onTokenRemoved(token: Flat) {}
        })
        // keepParcel runs only after validation passes, so buildParcel can count on one flat and
        // on real spinner choices.
        requireView().findViewById<Button>(R.id.action_checkin).setOnClickListener { _ -> if(isFormValid()) keepParcel() }
        requireView().findViewById<ImageView>(R.id.ivUploadImage1).setOnClickListener {
            val packageManager = requireContext().packageManager
            Timber.d(" ------ ON CLICK CAMERA ------ %s", packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA))
            // On a device without a camera a notice window opens instead of the picker, and
            // imagePath is left unchanged.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // The path is stored before the result comes back, and onActivityResult reads it.
                ImageChooserDialog.pickImage(this) { _, file -> imagePath = file.absolutePath }
            } else {
                ConfirmationWindow(view.context, getString(R.string.cannot_take_pic_title), getString(R.string.no_cam_on_device),
                        getString(R.string.proceed), "")
            }
        }

    }

    /**
     * Only request code ImageChooserDialog.REQUEST_IMAGE is handled here; every other code goes
     * to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ImageChooserDialog.REQUEST_IMAGE -> {
                // A cancelled result returns early, with no resize and no preview.
                if (resultCode != RESULT_OK) return
                // The resize and the preview both run on the plain file path, so they must come
                // before imagePath is rewritten as a URI.
                ImageManager.resizeAndSaveImage(activity, imagePath)
                Glide.with(this)
                        .load(imagePath)
                        .circleCrop()
                        .into(requireView().findViewById<ImageView>(R.id.ivUploadImage1))
                val imgFile = File(imagePath)
                if (imgFile.exists()) {
                    imagePath = Uri.fromFile(imgFile).toString()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one message appears: an error on
     * the flat field, then a toast for a resident or vendor still at placeholder position 0.
     */
    private fun isFormValid(): Boolean = when {
        requireView().findViewById<FlatCompletionView>(R.id.flat_search).getObjects() == null
                || requireView().findViewById<FlatCompletionView>(R.id.flat_search).getObjects().size == 0 -> {
            requireView().findViewById<FlatCompletionView>(R.id.flat_search).setError("Please Select a Unit for Parcel")
            false
        }
        requireView().findViewById<Spinner>(R.id.resident_option).selectedItemPosition == 0 -> {
            Toast.makeText(activity, "Please select a resident", Toast.LENGTH_LONG).show()
            false
        }
        requireView().findViewById<Spinner>(R.id.vendor_option).selectedItemPosition == 0 -> {
            Toast.makeText(activity, "Please select a vendor", Toast.LENGTH_LONG).show()
            false
        }
        else -> true
    }

    private fun keepParcel() {
        val parcel = buildParcel()
        // Only a returned id above zero counts as saved; otherwise the form is kept as it is and
        // no message shows.
        if(ParcelDataProvider.keepParcel(activity, parcel) > 0L) {
            clearForm()
            showSuccess("Parcel Checked In")
        }
    }

    private fun showSuccess(message: String) {
        // With no activity, every safe call returns null and nothing is shown.
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        val fragment = MessageFragment.newInstance(message, R.drawable.ic_tick)
        // The message fragment is added on top of main_layer rather than replacing it, and it goes
        // on the back stack, so Back removes it.
        fragmentTransaction?.setCustomAnimations(
                com.bralenia.addagatekeeper.R.anim.slide_up,
                com.bralenia.addagatekeeper.R.anim.slide_down,
                com.bralenia.addagatekeeper.R.anim.slide_up,
                com.bralenia.addagatekeeper.R.anim.slide_down
        )?.add(R.id.main_layer, fragment)?.addToBackStack(null)?.commit()
    }

    private fun clearForm() {
        // Puts the camera icon back, empties the flat field, shrinks the resident list to the
        // placeholder alone and sets the vendor spinner back to its placeholder.
        requireView().findViewById<ImageView>(R.id.ivUploadImage1)?.setImageResource(R.drawable.camera)
        requireView().findViewById<FlatCompletionView>(R.id.flat_search).clear()
        residentsAssociatedWithFlat.clear()
        residentsAssociatedWithFlat.add(Resident.CREATOR.getFakeResident(getString(R.string.default_resident_selection_option)))
        residentAdapter?.notifyDataSetChanged()
        requireView().findViewById<Spinner>(R.id.vendor_option).setSelection(0)
    }

    private fun buildParcel(): Parcel {
        // Index 0 exists because isFormValid rejects an empty field and the token listener keeps
        // at most one flat.
        val flat: Flat = requireView().findViewById<FlatCompletionView>(R.id.flat_search).getObjects().get(0)
        val resident = requireView().findViewById<Spinner>(R.id.resident_option).selectedItem as Resident
        val vendor = requireView().findViewById<Spinner>(R.id.vendor_option).selectedItem as String
        // Parcel has no resident field, so the resident choice is only validated. Status "1" marks
        // a parcel kept at the gate, which the sync sends as a check-in.
        return Parcel(flat.id, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC), UserDataHelper.getGateName(), imagePath ?: "").apply {
            flatName = flat.name
            deliveredBy = vendor
            status = "1"
        }
    }
}
