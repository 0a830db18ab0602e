/*
 * Shows checked-in visitors in a RecyclerView list, one row each with photo, search-highlighted
 * name, masked mobile number, flat, vehicle and an in-time badge, plus a check-out button. Binding
 * fills the row and wires three taps: the photo opens a full image, the row opens a details popup
 * with call and print actions, and the button opens a checkout dialog. When the dialog confirms,
 * the visitor is checked out by mobile number in two-level main-gate mode or by visitor id
 * otherwise. On success the visitor is dropped from the list, a server sync is started and the
 * host activity is told. The hosting context is cast to GatekeeperLandingActivity for snackbars
 * and callbacks, so the adapter needs that activity as its host.
 */
package com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.adapters

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.ContentValues
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener
import com.bralenia.addagatekeeper.Pojo.data.UserCallData
import com.bralenia.addagatekeeper.Pojo.data.UserImage
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.customWidgets.PopupWindowAlert
import com.bralenia.addagatekeeper.dialog.VisitorCheckoutDialog
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.staticmembers.NormalVisitor
import com.bralenia.addagatekeeper.tasks.CIEBluetoothPrinterSingleton
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.CustomCoroutine
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper
import com.bralenia.addagatekeeper.visitor.VisitorHelper
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper
import com.bralenia.addagatekeeper.visitor.pojo.Visitor

import harsh.bralenia.database.visitor.VisitorEntry

import timber.log.Timber

/**
 * The fragment is kept only to give the checkout dialog its childFragmentManager; list contents
 * come from submitList and are diffed by VisitorDiffUtilCallback.
 */
class TwoLevelVisitorOutAdapter(fragment: Fragment) : ListAdapter<Visitor, TwoLevelVisitorOutAdapter.ViewHolder>(VisitorDiffUtilCallback()) {

    /**
     * Text to highlight in name, mobile, flat and vehicle; it only changes styling and never
     * filters rows.
     */
    private var search: String = ""
    private var currentFragment: Fragment = fragment
    /**
     * Written only through setCheckOutInProgress and set back to false when a checkout coroutine
     * ends, whether or not a row was updated.
     */
    private var isCheckOutInProgress: Boolean = false

    fun setCheckOutInProgress(inProgress: Boolean) {
        isCheckOutInProgress = inProgress
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
     * only so layout params resolve.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.incoming_visitor_list_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Skips binding when the holder has no adapter position.
        if (position != RecyclerView.NO_POSITION) {
            setDataInUi(holder, getItem(position))
        }
    }

    /**
     * Does not notify the adapter, so a new search string is drawn only as rows are rebound by the
     * next list change or scroll.
     */
    fun setSearchString(searchText: String) {
        this.search = searchText
    }

    /**
     * Holders are recycled, so every view that can differ between visitors is set in both branches
     * here; for example a visitor with no vehicle must hide the vehicle layout, or the previous
     * visitor's plate would stay visible. Click listeners are also replaced on each bind so they
     * capture this row's visitor.
     */
    private fun setDataInUi(holder: ViewHolder, visitor: Visitor) {
        // The row loads only the remote file_url; local images are used only in the enlarged photo
        // and the details popup. The circular placeholder shows while loading and when the URL is
        // null or fails.
        Glide.with(holder.itemView)
            .load(visitor.file_url)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.ic_visitor_placeholder_circular)
            .placeholder(R.drawable.ic_visitor_placeholder_circular)
            .into(holder.imageViewVisitorPhoto)
        holder.tvVisitorName.text =
            Utilities.getSearchHighlightedString(visitor.name, search)

        if (!TextUtils.isEmpty(visitor.mobile)) {
            holder.mobileLayout.visibility = View.VISIBLE
            holder.tvMobile.text = Utilities.getSearchHighlightedString(
                VisitorHelper.maskVisitorPhoneNumber(visitor.mobile),
                search
            )
        } else
            holder.mobileLayout.visibility = View.GONE
        // This limit comes from a boolean resource, so it can differ by screen configuration; when
        // true the name is capped at 4 ems.
        val maxEmsForVisitorName = holder.itemView.context.resources.getBoolean(R.bool.max_ems_for_visitor_name)
        holder.tvFlat.text =
            Utilities.getSearchHighlightedString(visitor.flatValue, search)
        if (maxEmsForVisitorName) {
            holder.tvVisitorName.maxEms = 4
        }

        holder.imageViewFav.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(visitor.vehicle)) {
            holder.vehicleNumberLayout.visibility = View.VISIBLE
            holder.tvVehicleNumber.text =
                Utilities.getSearchHighlightedString(visitor.vehicle, search)
        } else {
            holder.vehicleNumberLayout.visibility = View.GONE
        }
        // timeIn is stored in UTC as "yyyy-MM-dd HH:mm:ss". The parsed time drives the colour, the
        // badge icon and the in-time label. A row with an empty timeIn clears all three.
        if (!TextUtils.isEmpty(visitor.timeIn)) {
            val timeIn = DateUtils.stringToDate(
                visitor.timeIn,
                "yyyy-MM-dd HH:mm:ss",
                DateUtils.Timezone.UTC
            )
            // The returned value is a drawable resource id, used below both as the label
            // background and to pick the badge colour.
            val colorResourceId = VisitorHelper.getVisitorTimeColor(
                timeIn.time,
                visitor.reason,
                ArrayList()
            )
            // The badge is red only when the time colour is the over-time drawable; every other
            // colour gives green.
            if (colorResourceId == R.drawable.bg_visitor_over_time) {
                holder.imageViewFav.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.staff_lu_fav_red))
            } else {
                holder.imageViewFav.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.staff_lu_fav_green))
            }
            holder.tvInTimeWithCategory.setBackgroundResource(colorResourceId)
            // The in_time string receives the locally readable time and the visit reason as its
            // two arguments.
            holder.tvInTimeWithCategory.text = holder.itemView.context.getString(
                R.string.in_time, DateUtils.getReadableDateTime(holder.itemView.context, timeIn.time),
                visitor.reason
            )
        } else {
            // Resource id 0 removes the background, so a recycled row keeps no colour from an
            // earlier visitor.
            holder.imageViewFav.setImageDrawable(null)
            holder.tvInTimeWithCategory.setBackgroundResource(0)
            holder.tvInTimeWithCategory.text = ""
        }
        // Every row in this adapter shows the same red check-out button, so label and background
        // are set unconditionally.
        holder.btnVisitor.text = holder.itemView.context.getString(R.string.check_out)
        holder.btnVisitor.setBackgroundResource(R.drawable.three_five_eight_rounded_corner_button_red)
        // Rows whose syncStatus is -1 or -2 get the app colour; -2 is also the value passed to
        // syncWithServer after a checkout. Any other status gets the light background.
        if (visitor.syncStatus == -1 || visitor.syncStatus == -2) {
            holder.visitorOutItem.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.app_color))
        } else {
            holder.visitorOutItem.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.background_app_color_light))
        }

        holder.imageViewVisitorPhoto.setOnClickListener {
            onVisitorImageClicked(holder, visitor)
        }

        holder.itemView.setOnClickListener {
            showVisitorDialog(holder, visitor)
        }

        holder.btnVisitor.setOnClickListener {
            // The position is read when the button is tapped, not at bind time, so it matches the
            // row's current place; it is NO_POSITION if the row is being removed, which both
            // checkout methods reject.
            onVisitorCheckout(holder.itemView, currentFragment, visitor, holder.absoluteAdapterPosition)
        }
    }

    /**
     * A null visitor only shows the generic error dialog. Otherwise the checkout dialog is shown,
     * and the real checkout runs only when that dialog calls back.
     */
    private fun onVisitorCheckout(view: View, fragment: Fragment, visitor: Visitor?, position: Int) {
        val context = view.context
        if (visitor == null) {
            Utilities.showErrorDialog(context)
            return
        }
        Timber.d("VisitorCheckoutDialog for %s", visitor)

        val visitorCheckoutDialog = VisitorCheckoutDialog.newInstance(
            visitor._id,
            visitor.visitor_id, visitor.name
        )

        visitorCheckoutDialog.setCheckoutListener { visitorId, imagePath ->

            if (TwoLevelArchitectureHelper.hasTwoLevelEnabled() && TwoLevelArchitectureHelper.isMainGateSelected()) {
                checkoutWithPhoneNumber(view, visitor, position)
            } else {
                checkout(view, visitor, position)
            }

            // The photo is saved right away on this thread, without waiting for the checkout
            // coroutine, so it is stored even if that checkout later updates no rows.
            val isWithPhoto = !TextUtils.isEmpty(imagePath)
            if (isWithPhoto) {
                saveCheckoutPhoto(view, visitorId, imagePath)
            }

            val trackingBundle = Bundle()
            trackingBundle.putString("visitor_checked_out_with_photo", if (isWithPhoto) "yes" else "no")
            AnalyticsHelper.getInstance().trackEvent("visitor_checked_out", trackingBundle)

        }

        // The empty tag means this dialog cannot be found again by tag.
        visitorCheckoutDialog.show(fragment.childFragmentManager, "")
    }

    private fun onVisitorImageClicked(
        holder: ViewHolder,
        visitor: Visitor
    ) {
        // The enlarged photo prefers the first image stored in local_file_uri, then file_url, then
        // an empty string. For example, a local value of "[]" yields "" and the remote file_url is
        // shown instead.
        var visitorPhotoUrl = getVisitorImage(visitor.local_file_uri!!)

        if (TextUtils.isEmpty(visitorPhotoUrl)) {
            if (!TextUtils.isEmpty(visitor.file_url)) {
                visitorPhotoUrl = visitor.file_url!!
            } else {
                visitorPhotoUrl = ""
            }
        }
        Utilities.showImage(holder.itemView.context, visitor.name, holder.itemView, visitorPhotoUrl)
    }

    /**
     * A visitor_id of -1 is rejected with the non-regular visitor message before any database
     * work. Otherwise the row count returned by NormalVisitor.checkOut decides between success and
     * failure. Success removes the visitor from the list, starts a server sync, shows a green
     * snackbar and reports action 2 to the activity; failure shows a red snackbar.
     */
    fun checkout(view: View, visitor: Visitor, position: Int) {
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val context = view.context
        if (visitor.visitor_id != -1L) {
            val normalVisitor = NormalVisitor()
            CustomCoroutine.async{
                val rowUpdated = normalVisitor.checkOut(visitor.visitor_id)
                if (rowUpdated > 0) {
                    // currentList is read-only, so a copy is edited and submitted; the diff then
                    // animates just the removed row. remove matches by equals, so the list is
                    // unchanged if this visitor object is no longer in it.
                    val visitors = currentList.toMutableList()
                    visitors.remove(visitor)
                    submitList(visitors)
                    VisitorRequestHelper.syncWithServer(
                        context, PreferenceHelper.getInstance(),
                        GatekeeperApplication.getInstance().contentResolver, -2,
                        "ACTION_VISITOR", 1011
                    )
                    Utilities.snackBar(
                        (context as GatekeeperLandingActivity)
                            .findViewById<View>(android.R.id.content),
                        visitor.name + " is Checked Out !!",
                        ContextCompat.getColor(context, R.color.green))
                    context.onActionPerformed(2, visitor)
                } else {
                    Utilities.snackBar(
                        (context as GatekeeperLandingActivity)
                            .findViewById<View>(android.R.id.content),
                        "Unable to checkout visitor", ContextCompat.getColor(context, R.color.red))
                }
                isCheckOutInProgress = false
            }
        } else {
            Utilities.snackBar(
                (context as GatekeeperLandingActivity).findViewById<View>(
                    android.R.id.content
                ),
                context.getString(R.string.cant_checkout_as_non_regular_visitor),
                ContextCompat.getColor(context, R.color.red)
            )
        }
    }

    /**
     * Works like checkout, but the database update matches on the visitor's mobile number instead
     * of visitor_id; the -1 visitor_id check still applies.
     */
    private fun checkoutWithPhoneNumber(view: View, visitor: Visitor, position: Int) {
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val context = view.context
        if (visitor.visitor_id != -1L) {
            val normalVisitor = NormalVisitor()
            CustomCoroutine.async{
                val rowUpdated = normalVisitor.checkOutUsingPhoneNumber(visitor.mobile)
                if (rowUpdated > 0) {

                    val visitors = currentList.toMutableList()
                    if (visitors.isNotEmpty()) {
                        visitors.remove(visitor)
                    }
                    submitList(visitors)
                    VisitorRequestHelper.syncWithServer(
                        context, PreferenceHelper.getInstance(),
                        GatekeeperApplication.getInstance().contentResolver, -2,
                        "ACTION_VISITOR", 1011
                    )
                    Utilities.snackBar(
                        (context as GatekeeperLandingActivity)
                            .findViewById<View>(android.R.id.content),
                        visitor.name + " is Checked Out !!",
                        ContextCompat.getColor(context, R.color.green))
                    context.onActionPerformed(2, visitor)
                } else {
                    Utilities.snackBar(
                        (context as GatekeeperLandingActivity)
                            .findViewById<View>(android.R.id.content),
                        "Unable to checkout visitor", ContextCompat.getColor(context, R.color.red))
                }
                isCheckOutInProgress = false
            }
        } else {
            Utilities.snackBar(
                (context as GatekeeperLandingActivity).findViewById<View>(
                    android.R.id.content
                ),
                context.getString(R.string.cant_checkout_as_non_regular_visitor),
                ContextCompat.getColor(context, R.color.red)
            )
        }
    }

    /**
     * Appends the checkout photo to the visitor's local_img JSON list and writes it back. A stored
     * value that is not a JSON list is treated as a single IN image. For example "/in.jpg" becomes
     * [{url:"/in.jpg", type:IN}, {url:imagePath, type:OUT}], and an empty value becomes a list
     * with only the OUT image. Returns true only when the update changed at least one row.
     */
    private fun saveCheckoutPhoto(view: View, visitorId: Long, imagePath: String): Boolean {
        val context = view.context
        val cursor = context.contentResolver.query(
            VisitorEntry.CONTENT_URI,
            arrayOf("local_img"),
            "visitor.local_id = ?",
            arrayOf(visitorId.toString()),
            null
        )
        var isUpdated = 0
        // A null cursor or a visitor with no matching row skips the update and returns false. The
        // cursor is closed before returning in both of those paths.
        cursor?.let {
            if (cursor.moveToFirst()) {

                var images: ArrayList<UserImage> = ArrayList()
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    try {
                        images = Gson().fromJson(cursor.getString(0),
                            object : TypeToken<ArrayList<UserImage>>() {}.type)
                    } catch (e: Exception) {
                        val image = UserImage()
                        image.url = cursor.getString(0)
                        image.type = UserImage.Type.IN
                        images.add(image)
                    }
                }
                val userImage = UserImage()
                userImage.type = UserImage.Type.OUT
                userImage.url = imagePath
                images.add(userImage)
                val values = ContentValues()
                values.put("local_img", Gson().toJson(images))

                isUpdated = context.contentResolver.update(
                    VisitorEntry.buildVisitorItemUri(visitorId), values,
                    "visitor.local_id = ? ",
                    arrayOf(visitorId.toString())
                )
            }
            cursor.close()
            return isUpdated != 0
        }
        return false
    }

    /**
     * Shows a popup with the visitor's details and Call, Cancel and Print buttons; nothing happens
     * for a null visitor. timeIn and local_file_uri must be non-null here because both are
     * force-unwrapped.
     */
    fun showVisitorDialog(holder: ViewHolder, visitor: Visitor?) {
        val context = holder.itemView.context
        if (visitor != null) {
            Timber.d("VisitorDialog for %s", visitor)

            val view = LayoutInflater.from(context)
                .inflate(R.layout.popup_visitor_details_layout, null, false)

            val imgViewProfile = view.findViewById<ImageView>(R.id.ivImage)
            val tvName = view.findViewById<TextView>(R.id.tvName)
            val tvMobileNumber = view.findViewById<TextView>(R.id.tvMobileNumber)
            val tvFlatNumber = view.findViewById<TextView>(R.id.tvFlatNumber)
            val tvTime = view.findViewById<TextView>(R.id.tvTime)
            val tvNotes = view.findViewById<TextView>(R.id.tvNotes)
            val tvVehicle = view.findViewById<TextView>(R.id.tvVehicle)

            // Converts the UTC check-in time into a local "EEE dd MMM, hh:mm aa" label for the
            // popup.
            val mTime = DateUtils.parseDate(
                "yyyy-MM-dd HH:mm:ss", "EEE dd MMM, hh:mm aa", DateUtils.Timezone.UTC,
                DateUtils.Timezone.LOCAL, visitor.timeIn!!
            )
            val flatOrVisit: String?
            flatOrVisit = if (!TextUtils.isEmpty(visitor.flatValue)) {
                visitor.flatValue
            } else if (!TextUtils.isEmpty(visitor.toVisit)) {
                visitor.toVisit
            } else {
                ""
            }

            // Uses the same fallback as the row's photo tap: first local image, then file_url,
            // then "". The chosen URL is reused for the enlarged image and the call screen.
            var visitorPhotoUrl: String? = getVisitorImage(visitor.local_file_uri!!)

            if (!TextUtils.isEmpty(visitorPhotoUrl)) {
            } else {
                if (!TextUtils.isEmpty(visitor.file_url)) {
                    visitorPhotoUrl = visitor.file_url
                } else {
                    visitorPhotoUrl = ""
                }
            }

            Glide.with(context)
                .load(visitorPhotoUrl)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_visitor_placeholder_circular)
                .placeholder(R.drawable.ic_visitor_placeholder_circular)
                .into(imgViewProfile)


            tvName.text = visitor.name
            tvMobileNumber.text = VisitorHelper.maskVisitorPhoneNumber(visitor.mobile)
            tvFlatNumber.text = flatOrVisit
            tvTime.text = mTime
            tvNotes.text = visitor.notes
            tvVehicle.text = visitor.vehicle

            imgViewProfile.setOnClickListener {
                Utilities.showImage(it.context, visitor.name, holder.itemView, visitorPhotoUrl)
            }

            PopupWindowAlert(
                context,
                context.getString(R.string.incoming_visitor_details),
                view,
                context.getString(R.string.call),
                context.getString(R.string.cancel),
                context.getString(R.string.print),
                object : OnAlertDialogButtonClickListener {
                    override fun onButtonClick(
                        dialog: AlertDialog,
                        view: View,
                        which: Int,
                        requestId: Int
                    ) {
                        when (which) {
                            DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                            // Printing is allowed only on a paid ADDA. Even then it happens only
                            // when the saved printer name starts with "CIE" and Bluetooth is
                            // switched on; otherwise the tap does nothing and shows no message.
                            DialogInterface.BUTTON_NEUTRAL -> if (Utilities.isPaidADDA(context)) {
                                val printerName: String =
                                    PreferenceHelper.getInstance().getString("printer_name", "")
                                if (printerName.startsWith("CIE") && BluetoothAdapter.getDefaultAdapter()
                                        .isEnabled
                                ) {
                                    CIEBluetoothPrinterSingleton.getInstance()
                                        .print(visitor, context)
                                }
                            } else {
                                Utilities.snackBar(
                                    (context as GatekeeperLandingActivity)
                                        .findViewById<View>(
                                            android.R.id.content
                                        ),
                                    context.getString(R.string.only_supported_for_paid_adda),
                                    ContextCompat.getColor(context, R.color.red)
                                )
                            }
                            DialogInterface.BUTTON_POSITIVE -> {
                                // The call uses the full mobile number, while the popup shows only
                                // the masked form.
                                val userCallData = UserCallData(visitor)
                                userCallData.name = visitor.name
                                userCallData.number = visitor.mobile
                                userCallData.imageUrl = visitorPhotoUrl

                                CallUtils.callUser(context, userCallData)
                            }
                        }
                    }
                }, 1
            )
        }
    }

    // local_file_uri holds a JSON list of images; the raw value is kept if it can't be parsed
    private fun getVisitorImage(localUri: String): String{
        // An empty JSON list gives "", which callers treat as no local image and replace with
        // file_url. A list such as [{"url":"a.jpg"}] gives "a.jpg".
        var visitorPhotoUrl = localUri
        try {
            val images: ArrayList<UserImage> = Gson().fromJson(localUri,
                object : TypeToken<ArrayList<UserImage>>() {}.type)
            if (images.isNotEmpty())
                visitorPhotoUrl = images[0].url
            else
                visitorPhotoUrl = ""
        } catch (ignored: Exception) {}

        return visitorPhotoUrl
    }

    /**
     * Looks up each row view once, when the holder is created, so binding only sets values; the
     * check-out button uses the btnStaff id from the shared row layout.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvFlat: TextView
        val tvMobile: TextView
        val tvVehicleNumber: TextView
        val tvInTimeWithCategory: TextView
        val tvVisitorName: TextView
        val imageViewVisitorPhoto: ImageView
        val imageViewFav: ImageView
        val visitorOutItem: LinearLayout
        val vehicleNumberLayout: LinearLayout
        val mobileLayout: LinearLayout
        val btnVisitor: Button
        init {
            imageViewVisitorPhoto = itemView.findViewById(R.id.ivImage)
            tvVisitorName = itemView.findViewById(R.id.name)
            tvFlat = itemView.findViewById(R.id.flat)
            tvMobile = itemView.findViewById(R.id.mobile)
            tvInTimeWithCategory = itemView.findViewById(R.id.in_time_with_category)
            tvVehicleNumber = itemView.findViewById(R.id.vehicle_number)
            imageViewFav = itemView.findViewById(R.id.ivFav)
            visitorOutItem = itemView.findViewById(R.id.visitorOutItem)
            vehicleNumberLayout = itemView.findViewById(R.id.vehicle_number_layout)
            mobileLayout = itemView.findViewById(R.id.mobile_layout)
            btnVisitor = itemView.findViewById(R.id.btnStaff)
        }


    }
}
