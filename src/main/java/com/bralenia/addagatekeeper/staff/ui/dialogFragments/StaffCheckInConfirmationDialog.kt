/*
 * Shows one staff member's name, photo, badge and flats in a dialog with no title, and lets the
 * user confirm check-in or cancel. newInstance puts the staff id into the arguments. onCreate
 * looks the record up through StaffDataHelper. onViewCreated fills the views and wires both
 * buttons. Confirming hands the record to the parent fragment through OnCheckInClickedListener, so
 * the dialog has to be shown from a fragment that implements that interface.
 */
package com.bralenia.addagatekeeper.staff.ui.dialogFragments

import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.staff.pojo.StaffData
import com.bralenia.addagatekeeper.staff.ui.StaffDataHelper

import timber.log.Timber

class StaffCheckInConfirmationDialog : DialogFragment() {

    private lateinit var staffData: StaffData
    private lateinit var onCheckInClickedListener: OnCheckInClickedListener

    interface OnCheckInClickedListener {
        fun onCheckInWithTemperature(staffData: StaffData, isVaccinated: Boolean, temperature: String)
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if there is no parent fragment or if the parent does not implement
        // OnCheckInClickedListener.
        onCheckInClickedListener = parentFragment as OnCheckInClickedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.StaffAppTheme_WhiteBackgroundDialog)
        // The "staff_id" key must match the one written in newInstance. If arguments or the staff
        // record are missing, staffData stays uninitialised and the dialog closes in onViewCreated.
        val staffId = arguments?.getLong("staff_id") ?: return
        staffData = StaffDataHelper.getStaffData(staffId) ?: return
        Timber.d("staff = %s", staffData)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_staff_check_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Closes at once when onCreate could not load the record, before any view reads staffData.
        if (!::staffData.isInitialized) return dismiss()
        view.findViewById<TextView>(R.id.tv_visitor_name).text = staffData.staff_name
        Glide.with(this)
                .load(staffData.staff_image)
                .circleCrop()
                .placeholder(R.drawable.ic_person_icon)
                .into(view.findViewById<ImageView>(R.id.iv_visitor_image))
        view.findViewById<TextView>(R.id.tv_staff_id).text = staffData.staff_badge
        view.findViewById<TextView>(R.id.tv_flat_name).apply {
            text = staffData.flats
            // ScrollingMovementMethod lets a long flat list scroll inside this text view.
            movementMethod = ScrollingMovementMethod()
        }

        requireView().findViewById<Button>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.tv_check_in).setOnClickListener {
            // Sends the record, its own vaccination flag and an empty temperature string to the
            // parent, then closes the dialog.
            onCheckInClickedListener.onCheckInWithTemperature(staffData, staffData.isVaccinated, "")
            dismiss()
        }
    }

    companion object {

        /**
         * Use this instead of the constructor: the id travels in the arguments bundle, which
         * Android restores when it recreates the fragment.
         */
        fun newInstance(staffId: Long): StaffCheckInConfirmationDialog {
            val bundle = Bundle().apply {
                putLong("staff_id", staffId)
            }
            return StaffCheckInConfirmationDialog().apply {
                arguments = bundle
            }
        }
    }
}
