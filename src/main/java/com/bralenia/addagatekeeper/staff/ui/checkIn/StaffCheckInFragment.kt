/*
 * Lists active staff from the local staff content provider and lets the gatekeeper check them in.
 * A CursorLoader queries StaffEntry.CONTENT_URI, and its cursor is swapped into StaffInAdapter.
 * Typing in the search field restarts that loader with a search bundle. A check-in reaches
 * StaffCheckInConfirmationDialog in one of three ways: straight from the list, after a camera
 * photo for staff still on the default image, or from a QR scan result. The photo path depends on
 * imagePath and staffData being set before the camera result arrives in onActivityResult.
 * Pull-to-refresh sends a network request and registers a one-shot receiver for the reply.
 */
package com.bralenia.addagatekeeper.staff.ui.checkIn

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Pojo.data.UserCallData
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog
import com.bralenia.addagatekeeper.customWidgets.PopupWindowAlert
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.gatekeeperActivity.QRCodeActivity
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.helpers.GiftHelper
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration
import com.bralenia.addagatekeeper.service.NetworkService
import com.bralenia.addagatekeeper.staff.pojo.StaffData
import com.bralenia.addagatekeeper.staff.ui.checkIn.adapter.StaffInAdapter
import com.bralenia.addagatekeeper.staff.ui.checkIn.dialogFragment.StaffCheckInDialog
import com.bralenia.addagatekeeper.staff.ui.dialogFragments.StaffCheckInConfirmationDialog
import com.bralenia.addagatekeeper.staff.ui.dialogFragments.StaffImageUpdateDialog
import com.bralenia.addagatekeeper.staticmembers.Staff
import harsh.bralenia.database.staff.StaffEntry
import timber.log.Timber

class StaffCheckInFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor>, StaffCheckInDialog.OnCheckInWithPhotoListener, StaffCheckInConfirmationDialog.OnCheckInClickedListener {

    /**
     * Only rows with status 1 are listed. This clause always comes last, so the search clause
     * before it must end with "AND ".
     */
    private val staffSelection = "staff.status = 1"
    /**
     * The three placeholders are all bound to the same "%text%" pattern, so a row matches if its
     * name, badge or mobile contains the text.
     */
    private val searchSelection = "(staff.name LIKE ? OR staff.badge LIKE ? OR staff.mobile LIKE ? ) AND "
    /**
     * The order matters: index 0, "_id", is reused as the sort column in onCreateLoader.
     */
    private val staffProjection = arrayOf(
        "_id",
        "badge",
        "name",
        "mobile",
        "flat_working",
        "image",
        "record_attendance"
    )
    /**
     * The same id is used for initLoader, restartLoader and destroyLoader, so all three act on one
     * loader.
     */
    private val STAFF_LOADER = 10004
    private var mSearchText: EditText? = null
    private var staffInAdapter: StaffInAdapter? = null
    /**
     * Set by the image chooser callback before the camera returns. It is read, and cleared on
     * cancel, in onActivityResult.
     */
    private var imagePath: String? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * The staff member waiting for a photo check-in. It is handed to StaffCheckInDialog once the
     * photo is taken.
     */
    private var staffData: StaffData? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance with no cursor; rows appear only after onLoadFinished
        // swaps one in.
        staffInAdapter = StaffInAdapter(activity, null)
        staffInAdapter?.apply {
            setItemListener(object : StaffInAdapter.StaffItemListener {
                override fun onCheckinClicked(staffData: StaffData) {
                    // Staff still on the default image must be photographed first. The row is kept
                    // in staffData so the camera result can be tied back to it.
                    if (staffData.isStaffUsingDefaultImage) {
                        openCamera()
                        this@StaffCheckInFragment.staffData = staffData
                    } else {
                        onCheckIn(staffData)
                    }
                }

                override fun onStaffImageUpdateClicked(
                    staffData: StaffData
                ) {
                    // Staff on the default image are offered an image update; everyone else gets
                    // the info popup with a call option.
                    if (staffData.isStaffUsingDefaultImage) {
                        showImageUpdateDialog(staffData)
                    } else {
                        showStaffInfo(staffData, this@StaffCheckInFragment.context)
                    }
                }

                // Tapping a thumbnail opens a larger view of that staff member's image.
                override fun onImageClicked(currentStaffData: StaffData, imageView: ImageView) {
                    Utilities.showImage(
                        this@StaffCheckInFragment.context,
                        currentStaffData.staff_name,
                        imageView,
                        currentStaffData.staff_image
                    )
                }

            })
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gate_passes_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.back_btn)?.visibility = View.GONE
        mLstStaff = view.findViewById<RecyclerView>(R.id.general_list)
        mLstStaff?.layoutManager = LinearLayoutManager(activity)
        mLstStaff?.addItemDecoration(
            SpaceDecoration(
                view.context,
                ContextCompat.getColor(view.context, R.color.colorPrimaryDark),
                5F
            )
        )
        mLstStaff?.adapter = staffInAdapter
        mSearchText = view.findViewById(R.id.search_field)
        mSearchText?.setHint(R.string.search_staff)
        // When the preference is on, the keyboard switches to digits only, which suits badge or
        // mobile searches.
        if (PreferenceHelper.getInstance().getBoolean("should_allow_only_num_keypad", false))
            mSearchText?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        mLoader = view.findViewById<LinearLayout>(R.id.loader)
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // Pull-to-refresh fetches from offset 0 when online; offline it only shows the dialog, and
        // the spinner is turned off.
        refreshLayout?.setOnRefreshListener {
            if (NetworkUtils.isConnected(activity)) {
                refreshLayout?.isRefreshing = true
                updateStaffData(0)
            } else {
                refreshLayout?.isRefreshing = false
                Utilities.showNetworkNotAvailableDialog(activity)
            }
        }
        mSearchText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable) {
                Timber.d("search %s", s)
                // Searching starts at three characters, and clearing the field restores the full
                // list. For example, "ra" does not requery, "ram" does, and deleting back to ""
                // reloads everything.
                if (s.length > 2 || s.isEmpty()) {
                    querySearchText(s)
                }
            }

        })

        // The scan result returns with request code 1001, which onActivityResult routes into
        // onCheckIn.
        view.findViewById<ImageView>(R.id.scan_btn)?.setOnClickListener {
            QRCodeActivity.start(this, 2, 1001)
        }
    }

    /**
     * Both the list tap and the QR scan end here; only the staff _id is passed to the confirmation
     * dialog.
     */
    private fun onCheckIn(data: StaffData) {
        StaffCheckInConfirmationDialog.newInstance(data._id)
            .show(childFragmentManager, "")
    }

    /**
     * Builds the info view by hand. Glide shows the profile drawable while loading and if loading
     * fails, and crops the photo to a circle.
     */
    private fun showStaffInfo(data: StaffData, context: Context?) {
        val popupView = LayoutInflater.from(context)
            .inflate(R.layout.popup_displayinfo_dialog_layout, null, false)
        val imageView = popupView.findViewById<ImageView>(R.id.imgPopupImage)
        val staffNameText = popupView.findViewById<TextView>(R.id.txtName)
        val staffPhoneNumberText = popupView.findViewById<TextView>(R.id.txtNumber)
        val flatsTextView = popupView.findViewById<TextView>(R.id.txtFilertData)
        staffNameText.text = data.staff_name
        staffPhoneNumberText.text = data.staff_mobile
        flatsTextView.text = data.flats
        flatsTextView.movementMethod = ScrollingMovementMethod()
        Glide
            .with(this)
            .load(data.staff_image)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.profile)
            .placeholder(R.drawable.profile)
            .into(imageView)
        showPopupDialog(popupView, data)
    }

    private fun showPopupDialog(
        view: View,
        data: StaffData
    ) {
        Timber.d("Staff Info = %s", data)
        // The positive button calls the staff member through CallUtils, using name, number and
        // image from the row; every other button only dismisses.
        PopupWindowAlert(
            context,
            context?.getString(R.string.inhabitant_info),
            view,
            context?.getString(R.string.call_with_symbol),
            "",
            context?.getString(R.string.ok),
            OnAlertDialogButtonClickListener { dialog, buttonView, which, pos ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        val callData = UserCallData(data)
                        callData.setName(data.staff_name)
                        callData.setNumber(data.staff_mobile)
                        callData.setImageUrl(data.staff_image)
                        CallUtils.callUser(context, callData)
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    else -> dialog.dismiss()
                }
            }, 1
        )
    }

    private fun showImageUpdateDialog(data: StaffData) {
        StaffImageUpdateDialog.newInstance(data)
            .show(childFragmentManager, "show Update Image Dialog")
    }

    /**
     * The preview dialog receives both the saved photo path and the pending staffData, and reports
     * back to this fragment through onCheckInWithPhotoClicked.
     */
    private fun openDialogFragment(imagePath: String) {
        val dialog = StaffCheckInDialog.newInstance(imagePath, staffData)
        dialog.setCheckInWithPhotoCallback(this)
        dialog.show(childFragmentManager, "displayObtainedPhoto")
    }

    /**
     * After the photo step, the flow joins the same confirmation dialog used by a direct check-in.
     */
    override fun onCheckInWithPhotoClicked(staffData: StaffData) {
        StaffCheckInConfirmationDialog.newInstance(staffData._id)
            .show(childFragmentManager, "")
    }


    /**
     * The chooser callback only records where the file will be. The photo itself is handled when
     * onActivityResult receives ImageChooserDialog.REQUEST_IMAGE.
     */
    fun openCamera() {
        if (requireContext().packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA)
        ) {
            ImageChooserDialog.pickImage(this) { source, imageFile ->
                imagePath = imageFile.absolutePath
            }
        } else {
            // Without a camera feature, only a warning window is shown and nothing is checked in.
            ConfirmationWindow(
                context, getString(R.string.warning_dialog_box),
                getString(R.string.this_device_doesnt_support_camera_feature), getString(R.string.ok), ""
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            /*Request image from camera */
            ImageChooserDialog.REQUEST_IMAGE -> if (resultCode == Activity.RESULT_OK) {
                // The file is resized in place before the preview opens. A cancelled capture
                // clears imagePath so an old path is not reused.
                ImageManager.resizeAndSaveImage(activity, imagePath)
                openDialogFragment(imagePath.toString())
            } else {
                imagePath = null
            }
            1001 -> {
                // The scanner must return a StaffData parcel under "staff_in_data"; if it is
                // missing or fails to read, nothing happens.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("staff_in_data")) {
                    val staffData = data.getParcelableExtra<StaffData>("staff_in_data")
                        ?: return
                    onCheckIn(staffData)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The loader belongs to the activity's LoaderManager, not the fragment's, which is why
        // onDestroyView must destroy it explicitly.
        activity?.let { fragmentActivity ->
            LoaderManager.getInstance(fragmentActivity).initLoader(STAFF_LOADER, null, this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A sync receiver still waiting for its response is released with the view.
        try {
            activity?.unregisterReceiver(staffSync)
        } catch (e: IllegalArgumentException) {
            Timber.d(e)
        }
        // The adapter lets go of its cursor before the loader that owns it is destroyed.
        staffInAdapter?.changeCursor(null)
        activity?.let { fragmentActivity ->
            LoaderManager.getInstance(fragmentActivity).destroyLoader(STAFF_LOADER)
        }
    }

    private var mLoader: LinearLayout? = null
    private var mLstStaff: RecyclerView? = null

    /**
     * Text that is long enough but blank, such as "   ", takes the else branch and reloads the
     * unfiltered list, because only non-blank text is put in the bundle.
     */
    private fun querySearchText(s: Editable) {
        if (s.toString().isNotBlank()) {
            val bundle = Bundle()
            bundle.putString("search_text", s.toString())
            activity?.let { fragmentActivity ->
                LoaderManager.getInstance(fragmentActivity).restartLoader(
                    STAFF_LOADER,
                    bundle,
                    this
                )
            }
        } else {
            activity?.let { fragmentActivity ->
                LoaderManager.getInstance(fragmentActivity).restartLoader(STAFF_LOADER, null, this)
            }
        }
    }

    /**
     * The request asks for staff status starting at the given offset. Its reply arrives as an
     * "ACTION_ALL_STAFF_STATUS" broadcast, so the receiver is registered right after the request.
     */
    private fun updateStaffData(offset: Int) {
        val params = HashMap<String, String>()
        params["offset"] = offset.toString()
        NetworkService.request(
            activity, UrlHelper.getInstance().allStaffStatus,
            params,
            1009, "ACTION_ALL_STAFF_STATUS"
        )
        activity?.registerReceiver(staffSync, IntentFilter("ACTION_ALL_STAFF_STATUS"))
    }

    /**
     * A one-shot receiver: it unregisters itself first, so each refresh has to register it again.
     */
    private val staffSync: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                context.unregisterReceiver(this)
                refreshLayout?.isRefreshing = false

                val extras = intent.extras
                // The toast and gift fetch run only when "success" is true.
                if (extras != null && extras["success"] == true) {
                    Toast.makeText(activity, "Everything Upto Date", Toast.LENGTH_LONG).show()
                    GiftHelper.fetchGift(context)
                }
            } catch (e: Exception) {
                Timber.e(e)
                if (view != null) {
                    refreshLayout?.isRefreshing = false
                }
            }
        }
    }

    /**
     * args is non-null only when querySearchText found non-blank text. Both the loader panel and
     * the refresh spinner stay visible until onLoadFinished or onLoaderReset.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        mLoader?.visibility = View.VISIBLE
        refreshLayout?.isRefreshing = true
        // The sort order also carries the row limit
        val sort: String = staffProjection[0] + " LIMIT 100 "
        // For "ab1" the selection becomes "(staff.name LIKE ? OR staff.badge LIKE ? OR
        // staff.mobile LIKE ? ) AND staff.status = 1", with "%ab1%" bound three times, sorted by
        // _id with a limit of 100.
        return if (args != null) {
            val search = "%" + args.getString("search_text") + "%"
            CursorLoader(
                requireContext(), StaffEntry.CONTENT_URI,
                staffProjection,
                searchSelection + staffSelection,
                arrayOf(search, search, search),
                sort
            )
        } else {
            CursorLoader(
                requireContext(), StaffEntry.CONTENT_URI,
                staffProjection,
                staffSelection,
                null,
                sort
            )
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        mLoader?.visibility = View.GONE
        refreshLayout?.isRefreshing = false
        // An empty or null result returns early. The loader then closes the cursor the adapter
        // holds, and the adapter's observer empties the list.
        if (data == null || !data.moveToFirst()) return
        // The adapter gets the current search text along with each new cursor.
        staffInAdapter?.setSearchText(mSearchText?.text.toString())
        // swapCursor returns the cursor it replaced, and that cursor is closed here.
        staffInAdapter?.swapCursor(data)?.close()
    }

    /**
     * Called when the loader's data becomes invalid; the adapter drops the cursor and both
     * progress indicators turn off.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        staffInAdapter?.changeCursor(null)
        refreshLayout?.isRefreshing = false
        mLoader?.visibility = View.GONE
    }

    override fun onCheckInWithTemperature(
        staffData: StaffData,
        isVaccinated: Boolean,
        temperature: String
    ) {
        // Staff.checkIn reports success as a boolean. On success, a snackbar with the staff name
        // is shown and a "staff_checked_in" analytics event is sent. On failure, only a generic
        // error snackbar is shown. Both branches cast context to GatekeeperLandingActivity, so
        // this fragment must be hosted there.
        if (Staff(context).checkIn(staffData, isVaccinated, temperature)) {
            Utilities.snackBar(
                (context as GatekeeperLandingActivity).findViewById(android.R.id.content),
                getString(R.string.check_in_temperature, staffData.staff_name),
                resources.getColor(2131099716)
            )
            AnalyticsHelper.getInstance().track("staff_checked_in")
        } else {
            Utilities.snackBar(
                (context as GatekeeperLandingActivity).findViewById(android.R.id.content),
                getString(R.string.something_went_wrong),
                resources.getColor(2131099813)
            )
        }
    }

    companion object {
        private const val SCAN_STAFF_QR = 1
    }

}
