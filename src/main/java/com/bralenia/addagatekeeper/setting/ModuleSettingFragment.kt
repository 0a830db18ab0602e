/*
 * Lets the user turn each app module on or off. When the view is created, each switch is loaded
 * from a stored boolean preference. The toolbar's save action writes all switches back, shows a
 * confirmation snackbar, asks the landing activity to refresh its tabs and pops this fragment. A
 * separate stored flag decides whether the parcel switch is shown at all. The back arrow leaves
 * without writing anything.
 */
package com.bralenia.addagatekeeper.setting

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.staticmembers.PrefConstants

class ModuleSettingFragment : Fragment() {
    /**
     * Shared helper, read in onViewCreated and written from the save listener.
     */
    private var preferenceHelper = PreferenceHelper.getInstance()
    /**
     * Controls only whether the parcel switch is visible, never its stored value. When it is
     * hidden, saving still writes back the state the switch was loaded with.
     */
    private var shouldShowParcel = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_setting_fragmen, container, false)
    }

    override fun onViewCreated(parentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(parentView, savedInstanceState)
        setUpToolbar(parentView)
        shouldShowParcel = preferenceHelper.getBoolean("should_show_parcel",false)
        // A switch whose id is missing from the layout is skipped by the safe call, and its
        // preference is left as it is.
        parentView.findViewById<SwitchCompat>(R.id.switch_visitor)?.isChecked = preferenceHelper?.getBoolean(
                PrefConstants.ENABLE_VISITOR_MODULE) ?: false
        parentView.findViewById<SwitchCompat>(R.id.switch_staff)?.isChecked = preferenceHelper?.getBoolean(
                PrefConstants.ENABLE_STAFF_MODULE) ?: false
        parentView.findViewById<SwitchCompat>(R.id.switch_broadcast)?.isChecked = preferenceHelper?.getBoolean(
                PrefConstants.ENABLE_BROADCAST_MODULE) ?: false
        parentView.findViewById<SwitchCompat>(R.id.switch_directory)?.isChecked = preferenceHelper?.getBoolean(
                PrefConstants.ENABLE_DIRECTORY_MODULE) ?: false
        parentView.findViewById<SwitchCompat>(R.id.switch_parcel)?.isChecked = preferenceHelper?.getBoolean(
                PrefConstants.ENABLE_PARCEL_MODULE) ?: false
        parentView.findViewById<SwitchCompat>(R.id.switch_move_tracker)?.isChecked = preferenceHelper?.getBoolean(
                PrefConstants.ENABLE_MOVE_TRACKER_MODULE) ?: false
        parentView.findViewById<SwitchCompat>(R.id.switch_club_house)?.isChecked = preferenceHelper?.getBoolean(PrefConstants.ENABLE_CLUB_MODULE_MODULE) ?:false
        // Unlike the lines above, this has no safe call, so the layout must contain switch_parcel
        // or this line throws.
        parentView.findViewById<SwitchCompat>(R.id.switch_parcel).visibility = if (!shouldShowParcel)View.GONE else View.VISIBLE

    }

    private fun setUpToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = "Manage Module"
        // The menu must contain the save_text item used below.
        toolbar.inflateMenu(R.menu.validation_menu)
        // SRC_IN keeps the arrow's shape and replaces its colours with white. If create returns
        // null, the toolbar gets no navigation icon.
        val backArrow = VectorDrawableCompat.create(view.context.resources, R.drawable.ic_back_arrow_white, null)
        backArrow?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.white),
                PorterDuff.Mode.SRC_IN)
        toolbar.navigationIcon = backArrow
        // Popping here discards any switch changes that have not been saved.
        toolbar.setNavigationOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        // The listener is set on the item's action view, so if that item has no action view, no
        // save listener is ever set.
        toolbar.menu.findItem(R.id.save_text).actionView?.setOnClickListener {
            // The "?: true" fallback means that a switch absent from the layout is stored as
            // enabled.
            preferenceHelper?.saveBoolean(
                    PrefConstants.ENABLE_VISITOR_MODULE, view.findViewById<SwitchCompat>(R.id.switch_visitor)?.isChecked ?: true)
            preferenceHelper?.saveBoolean(PrefConstants.ENABLE_STAFF_MODULE, view.findViewById<SwitchCompat>(R.id.switch_staff)?.isChecked ?: true)
            preferenceHelper.saveBoolean(
                    PrefConstants.ENABLE_BROADCAST_MODULE, view.findViewById<SwitchCompat>(R.id.switch_broadcast)?.isChecked ?: true)
            preferenceHelper?.saveBoolean(PrefConstants.ENABLE_DIRECTORY_MODULE, view.findViewById<SwitchCompat>(R.id.switch_directory)?.isChecked ?: true)
            preferenceHelper?.saveBoolean(PrefConstants.ENABLE_PARCEL_MODULE, view.findViewById<SwitchCompat>(R.id.switch_parcel)?.isChecked ?: true)
            preferenceHelper?.saveBoolean(PrefConstants.ENABLE_MOVE_TRACKER_MODULE, view.findViewById<SwitchCompat>(R.id.switch_move_tracker)?.isChecked ?: true)
            preferenceHelper?.saveBoolean(PrefConstants.ENABLE_CLUB_MODULE_MODULE,view.findViewById<SwitchCompat>(R.id.switch_club_house)?.isChecked ?: true)
            // The fragment must be hosted by GatekeeperLandingActivity; any other host makes this
            // cast throw. The snackbar goes on the activity's content view because this fragment
            // is popped right after.
            Utilities.snackBar((activity as GatekeeperLandingActivity).findViewById(android.R.id.content),
                    "Settings Save Successfully", ContextCompat.getColor(it.context, R.color.green))
            (activity as GatekeeperLandingActivity).refreshTab()
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * Only delegates to the base class. The fields hold no view references, so there is nothing to
     * release here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
