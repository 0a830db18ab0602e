/*
 * Lists staff rows whose status is 0 from StaffEntry.CONTENT_URI, filtered by a search box or a QR
 * scan, and checks them out. A CursorLoader on the activity's loader manager feeds
 * StaffOutAdapter, and each search change restarts that loader with or without a search bundle.
 * Before a checkout, getGatePasses merges the member's gifts and asset gate passes, then a plain
 * confirmation or StaffCheckoutDialog is shown. A successful checkout marks those gifts used and
 * deletes the asset gate passes. Pull-to-refresh sends a network request and registers a receiver
 * that unregisters itself when the result broadcast arrives.
 */
package com.bralenia.addagatekeeper.staff.ui.checkOut

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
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
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener
import com.bralenia.addagatekeeper.Pojo.data.gatePass.StaffGatePass
import com.bralenia.addagatekeeper.Pojo.data.UserCallData
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils
import com.bralenia.addagatekeeper.assetMoveInOut.dataClasses.AssetGatePass
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow
import com.bralenia.addagatekeeper.customWidgets.PopupWindowAlert
import com.bralenia.addagatekeeper.dialog.StaffCheckoutDialog
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.gatekeeperActivity.QRCodeActivity
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.helpers.GiftHelper
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration
import com.bralenia.addagatekeeper.service.NetworkService
import com.bralenia.addagatekeeper.staff.pojo.StaffData
import com.bralenia.addagatekeeper.staff.ui.checkOut.adapter.StaffOutAdapter
import com.bralenia.addagatekeeper.staticmembers.Staff
import com.bralenia.addagatekeeper.tasks.AppExecutors

import harsh.bralenia.database.staff.StaffEntry

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Acts as its own loader callback, so onCreateLoader, onLoadFinished and onLoaderReset all read
 * and update this fragment's views and adapter.
 */
class StaffCheckOutFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {
    private var staffOutAdapter: StaffOutAdapter? = null

    /**
     * Shared by both loader queries, so only rows with status 0 are ever listed, with or without a
     * search.
     */
    private val staffSelection = "staff.status = 0"
    /**
     * Ends in "AND " so that staffSelection can be appended to it, giving "(... LIKE ? ...) AND
     * staff.status = 0"; the three placeholders take the same pattern.
     */
    private val searchSelection = "(staff.name LIKE ? OR staff.badge LIKE ? OR staff.mobile LIKE ?) AND "
    /**
     * The first column is also used as the sort column in onCreateLoader, so reordering this array
     * changes the list order.
     */
    private val staffProjection = arrayOf<String>("_id", "badge", "name", "mobile", "flat_working",
        "image", "record_attendance")

    /**
     * The id is registered on the activity's loader manager, so it must not clash with other
     * loaders on the same activity.
     */
    private val STAFF_LOADER = 10005

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter starts without a cursor and only gets rows once onLoadFinished swaps one in.
        staffOutAdapter = StaffOutAdapter(activity, null)
        staffOutAdapter!!.setItemListener(object : StaffOutAdapter.StaffItemListener {
            override fun onStaffClicked(staffData: StaffData) {
                showStaffInfo(staffData)
            }

            override fun onCheckoutClicked(staffData: StaffData) {
                // The gate-pass lookup decides which checkout path runs: the dialog with the pass
                // list, or the plain confirmation.
                getGatePasses(staffData._id){ list ->
                    if(list.isNotEmpty())
                        onCheckoutWithGatePass(staffData, list)
                    else
                        onCheckOut(staffData)
                }
            }

            override fun onImageClicked(staffData: StaffData, view: ImageView) {
                Utilities.showImage(context, staffData.staff_name, view, staffData.staff_image)
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.general_search_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.back_btn)?.visibility = View.GONE

        view.findViewById<RecyclerView>(R.id.general_list)?.layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.general_list)?.addItemDecoration(SpaceDecoration(view.context,
            ContextCompat.getColor(view.context, R.color.card_background), 5f))
        view.findViewById<RecyclerView>(R.id.general_list)?.adapter = staffOutAdapter
        view.findViewById<EditText>(R.id.search_field)?.setHint(R.string.search_staffs)
        // When the preference is set, the search field only offers a numeric keypad, which suits
        // badge or mobile searches.
        if (PreferenceHelper.getInstance().getBoolean("should_allow_only_num_keypad", false))
            view.findViewById<EditText>(R.id.search_field)?.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            // When offline, the spinner is stopped at once and no request is sent, so no receiver
            // is registered.
            if (NetworkUtils.isConnected(activity)) {
                view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = true
                getStaffUpdate(0)
            } else {
                view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                Utilities.showNetworkNotAvailableDialog(activity)
            }
        }

        view.findViewById<EditText>(R.id.search_field)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // One- and two-character inputs are ignored to avoid a query on every key;
                // clearing the field still reloads the full list.
                if (s.length > 2 || s.isEmpty())
                    querySearchText(s)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        view.findViewById<ImageView>(R.id.scan_btn)?.setOnClickListener {
            // The request code 1002 is what onActivityResult matches to read the scanned staff
            // member.
            QRCodeActivity.start(this@StaffCheckOutFragment, 3, 1002)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1002) {
            // Only a successful result carrying "staff_out_data" continues; a cancelled scan or a
            // missing parcel does nothing.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("staff_out_data")) {
                val staffData = data.getParcelableExtra<StaffData>("staff_out_data") ?: return
                getGatePasses(staffData._id){ list ->
                    if(list.isNotEmpty())
                        onCheckoutWithGatePass(staffData, list)
                    else
                        onCheckOut(staffData)
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initLoader reuses an existing loader with this id if one is still alive; otherwise it
        // creates one with no search args.
        activity?.supportLoaderManager?.initLoader(STAFF_LOADER, null, this)
    }

    private fun querySearchText(text: Editable) {
        // A blank but non-empty text such as three spaces passes the length check, yet it reloads
        // the unfiltered list here.
        if (!text.toString().isBlank()) {
            val args = Bundle()
            args.putString("search_text", text.toString())
            activity?.supportLoaderManager?.restartLoader(STAFF_LOADER, args, this)
        } else
            activity?.supportLoaderManager?.restartLoader(STAFF_LOADER, null, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the cursor before the loader is destroyed leaves the adapter holding no cursor
        // that the loader will close.
        staffOutAdapter?.changeCursor(null)
        activity?.supportLoaderManager?.destroyLoader(STAFF_LOADER)
        try {
            activity?.unregisterReceiver(staffSync)
        } catch (e: IllegalArgumentException) {
            // Not registered when no refresh result is pending.
        }
    }

    fun onCheckOut(staffData: StaffData) {
        // Returns without a dialog if the fragment is no longer attached.
        val context: Context = context ?: return

        val title = getString(R.string.are_you_sure)
        val message = getString(R.string.check_out_sure, staffData.staff_name)

        val checkOutStaff = getString(R.string.yes)
        val cancel = getString(R.string.cancel)

        object : ConfirmationWindow(context, title, message, checkOutStaff, cancel) {
            override fun setPositiveResponse() {
               checkoutStaff(staffData)
            }
        }
    }

    fun onCheckoutWithGatePass(data: StaffData, list: List<StaffGatePass>) {
        // Both listener arguments are ignored; the whole pass list passed in is split and used,
        // not a selection from the dialog.
        StaffCheckoutDialog.newInstance(data).setGatePasses(list).setOnCheckoutListener{ _, _ ->
            val giftIds = list.filter { s -> s.isGift }.map { m -> m.refId }
            val assetGatePassIds = list.filter { s -> !s.isGift }.map { m -> m.refId }
            checkoutStaff(data, giftIds, assetGatePassIds)
        }.show(childFragmentManager, "staff_checkout")
    }

    /**
     * The defaults let the plain confirmation path reuse this method without any passes to clear.
     */
    private fun checkoutStaff(data: StaffData, giftIds: List<Long> = listOf(), assetGatePassIds: List<Long> = listOf()) {
        // Gifts are marked used and asset passes are deleted only when checkOut reports success,
        // so a failed checkout leaves them in place.
        if (Staff(context).checkOut(data)) {
            if (giftIds.isNotEmpty())
                GiftHelper.markGiftUsed(context, giftIds)
            if (assetGatePassIds.isNotEmpty())
                deleteAssetGatePasses(assetGatePassIds)
            // The host activity must be GatekeeperLandingActivity; the cast throws for any other
            // host.
            Utilities.snackBar((context as GatekeeperLandingActivity).findViewById(android.R.id.content),
                getString(R.string.staff_checked_out_succ, data.staff_name),
                ContextCompat.getColor(requireContext(), R.color.success_green))
            AnalyticsHelper.getInstance().track("staff_checked_out")
        } else
            Utilities.snackBar((context as GatekeeperLandingActivity).findViewById(android.R.id.content),
                getString(R.string.error_retry),
                ContextCompat.getColor(requireContext(), R.color.error_red))
    }

    private fun deleteAssetGatePasses(gatePassIds: List<Long>) {
        // The Room delete runs on the disk executor, off the main thread; the spread passes the
        // ids as varargs.
        AppExecutors.diskIO().execute {
            GatekeeperApplication.getInstance().appDatabase.assetGatePassDao().delete(*gatePassIds.toLongArray())
        }
    }

    private fun showStaffInfo(data: StaffData) {
        // Inflated with a null parent because the view goes into a popup dialog, not into this
        // fragment's layout.
        val view = LayoutInflater.from(context).inflate(R.layout.resident_detail_pop_up, null, false)
        val ivProfile = view.findViewById<ImageView>(R.id.profile_pic)
        val tvUnit = view.findViewById<TextView>(R.id.unit)
        val tvName = view.findViewById<TextView>(R.id.name)
        val tvMobile = view.findViewById<TextView>(R.id.contactNo)

        tvUnit.text = data.flats
        tvName.text = data.staff_name
        tvMobile.text = data.staff_mobile

        // The placeholder shows while the image loads, and the same drawable replaces it if
        // loading fails or the URL is empty.
        Glide.with(this)
            .load(data.staff_image).circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.ic_add_photo)
            .placeholder(R.drawable.ic_add_photo)
            .into(ivProfile)
        showPopupDialog(view, data)
    }

    private fun showPopupDialog(view: View, data: StaffData) {
        PopupWindowAlert(context,context?.getString(R.string.staff_details),view,context?.getString(R.string.make_call),"",context?.getString(R.string.close),object:OnAlertDialogButtonClickListener{
            override fun onButtonClick(dialog: AlertDialog, view: View, index: Int, position: Int) {
                // Only the positive button starts a call; the negative button and any other index
                // close the dialog.
                when(index){
                    DialogInterface.BUTTON_NEGATIVE->dialog.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> {
                        val userCallData=UserCallData(data)
                        userCallData.name=data.staff_name
                        userCallData.number=data.staff_mobile
                        userCallData.imageUrl=data.staff_image
                        CallUtils.callUser(context,userCallData)
                    }
                    else->dialog.dismiss()
                }
            }
        },1)
    }

    /**
     * The caller always passes 0, so the request starts at the first page of staff statuses.
     */
    private fun getStaffUpdate(offset: Int) {
        val params = HashMap<String, String>()
        params["offset"] = offset.toString()
        // The result is broadcast with the action "ACTION_ALL_STAFF_STATUS", which is the filter
        // the receiver is registered with next.
        NetworkService.request(activity, UrlHelper.getInstance().allStaffStatus, params, 1009, "ACTION_ALL_STAFF_STATUS")
        activity?.registerReceiver(staffSync, IntentFilter("ACTION_ALL_STAFF_STATUS"))
    }

    /**
     * Handles one broadcast per registration: it unregisters itself first, so each refresh
     * registers it again.
     */
    private val staffSync = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // If this throws because the receiver is not registered, the catch still stops the
                // spinner.
                context.unregisterReceiver(this)
                view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                // The extra is compared with true as an object, so a missing or non-boolean
                // "success" counts as failure and shows nothing.
                if (intent.extras != null && intent.extras!!.get("success") == true) {
                    Toast.makeText(activity, "Everything Upto Date", Toast.LENGTH_LONG).show()
                    GiftHelper.fetchGift(context)
                }
            } catch (e: Exception) {
                Timber.e(e)
                if (view != null) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                }
            }
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        view?.findViewById<LinearLayout>(R.id.loader)?.visibility = View.VISIBLE
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = true

        // LIMIT is appended to the ORDER BY text, so at most 100 rows come back in ascending _id
        // order.
        val sortOrder = "${staffProjection[0]} LIMIT 100"
        val selection: String
        val searchText: String
        return if (args != null) {
            // For "abc" the pattern is "%abc%", bound to name, badge and mobile, so a match in any
            // one column keeps the row.
            searchText = "%" + args.getString("search_text") + "%"
            selection = searchSelection + staffSelection
            CursorLoader(requireContext(), StaffEntry.CONTENT_URI, staffProjection, selection, arrayOf(searchText, searchText, searchText), sortOrder)
        } else {
            selection = staffSelection
            CursorLoader(requireContext(), StaffEntry.CONTENT_URI, staffProjection, selection, null, sortOrder)
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        view?.findViewById<LinearLayout>(R.id.loader)?.visibility = View.GONE
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false

        // A null or empty cursor leaves the adapter as it was, so the list keeps its previous
        // rows.
        if (data != null && data.moveToFirst()) {
            // The current search text goes to the adapter before the cursor is swapped in, so the
            // new rows bind with it.
            staffOutAdapter?.setSearchText(view?.findViewById<EditText>(R.id.search_field)?.text.toString())
            // The cursor returned by swapCursor is closed here, and the new one stays with the
            // adapter.
            staffOutAdapter?.swapCursor(data)?.close()
        }

    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // The loader is about to close its cursor, so the adapter must let go of it first.
        staffOutAdapter?.changeCursor(null)
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
        view?.findViewById<LinearLayout>(R.id.loader)?.visibility = View.GONE
    }

    private fun getGatePasses(staffId: Long, callback: (List<StaffGatePass>) -> Unit){
        // Single.just takes a value that already exists, so the gift lookup runs right away on the
        // calling thread, before subscribeOn applies.
        val gifts = Single.just(GiftHelper.getGiftByStaffId(context, staffId))
        val orders = GatekeeperApplication.getInstance().appDatabase.assetGatePassDao().getGatePassByStaffId(staffId)

        // zip waits for both lists and puts gifts before asset passes; if either source fails, the
        // error is only logged and the callback never runs.
        val single = Single.zip(
            gifts.map { s -> s.map { StaffGatePass(context, it) } },
            orders.map { s -> toStaffGatePasses(s, staffId) },
            BiFunction<List<StaffGatePass>, List<StaffGatePass>, List<StaffGatePass>> {
                t1, t2 -> t1 + t2
            })

        // The callback runs on the main thread, so it can open dialogs directly.
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t -> callback(t) }, { e -> Timber.e(e) })
    }

    /**
     * Each image of a gate pass becomes its own entry, all tagged with that pass's id. For
     * example, passes with 3 and 0 images give 3 entries, and the second pass adds none.
     */
    private fun toStaffGatePasses(list: List<AssetGatePass>, staffId: Long) : List<StaffGatePass>{
        val result = ArrayList<StaffGatePass>()
        list.forEach { gatePass ->
            gatePass.images.forEach { image ->
                result.add(StaffGatePass(staffId, image, "", gatePass.id))
            }
        }
        return result
    }
}
