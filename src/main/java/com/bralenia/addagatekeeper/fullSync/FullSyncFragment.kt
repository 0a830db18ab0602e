/*
 * Shows the progress of a full data sync and keeps the user on this screen until it finishes. Back
 * navigation is blocked on attach, FullSyncViewModel.syncData starts from setUp, and the view
 * model's LiveData is mirrored into four progress bars and one message line. An error rebuilds the
 * options menu so Retry can appear. Completion, or a permitted cancel, releases back navigation
 * and pops the fragment. The is_coming_from_login preference decides whether Cancel is allowed.
 */
package com.bralenia.addagatekeeper.fullSync

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.baseElements.BaseFragment
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.helpers.UserDataHelper

class FullSyncFragment : BaseFragment() {

    companion object

    private val viewModel: FullSyncViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_full_sync, container, false)
    }

    /**
     * Back stays disabled from attach until isFullSyncCompleted becomes true or the sync is
     * cancelled.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as GatekeeperLandingActivity).disableBack = true
    }

    override fun setUp(view: View?) {
        // Set tool bar
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        requireView().findViewById<TextView>(R.id.toolbar_title).text = UserDataHelper.getAddaName()
        // Start sync
        view?.post { viewModel.syncData() }
        viewModel.staffProgress.observe(viewLifecycleOwner) {
            // Null values are skipped, leaving the bar at its last progress.
            requireView().findViewById<ProgressBar>(R.id.progress_bar_staff).progress = it ?: return@observe
        }
        viewModel.residentProgress.observe(viewLifecycleOwner) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar_residents).progress = it ?: return@observe
        }
        viewModel.visitorProgress.observe(viewLifecycleOwner) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar_regular_visitors).progress = it ?: return@observe
        }
        viewModel.flatProgress.observe(viewLifecycleOwner) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar_flats).progress = it ?: return@observe
        }
        viewModel.syncMessage.observe(viewLifecycleOwner) {
            // Unlike errorMessage below, a null value here is written straight to the text view.
            requireView().findViewById<TextView>(R.id.tvMessage).text = it
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tvMessage).text = it ?: return@observe
            // Forces onPrepareOptionsMenu to run again so that Retry's visibility follows
            // fullSyncError.
            activity?.invalidateOptionsMenu()
        }
        viewModel.isFullSyncCompleted.observe(viewLifecycleOwner) {
            // Only a true value with a GatekeeperLandingActivity host acts; false, null or another
            // host leaves the screen as it is.
            if (it != true || activity !is GatekeeperLandingActivity) return@observe
            with(activity as GatekeeperLandingActivity) {
                this.disableBack = false
                popBackStack()
                refreshSettings()
                refreshSubModuleTabs()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.full_sync, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Retry is visible only while fullSyncError is true.
        menu.findItem(R.id.action_retry).isVisible = viewModel.fullSyncError
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_cancel -> onCancelClicked()
            R.id.action_retry -> viewModel.refreshData()
        }
        // Returns true for every item, including ones not matched above.
        return true
    }

    private fun onCancelClicked() {
        // After login, Cancel only explains that the sync is mandatory; the sync keeps running and
        // back stays disabled.
        if (PreferenceHelper.getInstance().getBoolean("is_coming_from_login", false)) {
            showAlertMessage()
        } else {
            requireView().findViewById<TextView>(R.id.tvMessage).text = "Cancelling full sync"
            viewModel.cancelFullSync()
            (activity as GatekeeperLandingActivity).disableBack = false
            (activity as GatekeeperLandingActivity).popBackStack()
        }
    }

    private fun showAlertMessage() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Oops!")
        builder.setMessage("Full Sync is Mandatory after Login")
        // A null listener means OK just closes the dialog.
        builder.setPositiveButton(R.string.ok, null)

        val dialog = builder.create()
        dialog.show()
    }
}
