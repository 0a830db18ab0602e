/*
 * Shows the resident directory in one list that switches between two adapters. When the view
 * model's search flag is anything but true, the list shows a paged adapter fed by the paged list.
 * When the flag is true, it shows a plain adapter fed by the search results. Typed text goes to
 * both the view model and the plain adapter. Row callbacks from either adapter come here, and they
 * show a photo, open the notes dialog or confirm a call. When the paid flag is set, a scan button
 * opens the QR screen, and a scanned resident or family member opens as an ID card in the host
 * activity.
 */
package com.bralenia.addagatekeeper.directory.resident.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.loader.app.LoaderManager
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralenia.addagatekeeper.Pojo.response.FamilyMember
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.Pojo.data.UserCallData
import com.bralenia.addagatekeeper.apartmentaddafragments.IdCardFragment
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import com.bralenia.addagatekeeper.directory.resident.ui.adapter.ResidentsAdapter
import com.bralenia.addagatekeeper.directory.resident.ui.adapter.ResidentsPagedListAdapter
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.gatekeeperActivity.QRCodeActivity
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration
import com.bralenia.addagatekeeper.utils.hide

/**
 * Implementing both listener interfaces lets one set of handlers serve whichever adapter is
 * attached.
 */
class ResidentFragment : Fragment(), ResidentsAdapter.ItemInteractionListener,
    ResidentsPagedListAdapter.ItemInteractionListener {

    private val viewModel: ResidentViewModel by viewModels()
    /**
     * Both adapters are created in onViewCreated before any observer or text listener that uses
     * them is registered; touching them earlier throws because they are lateinit.
     */
    private lateinit var residentsAdapter: ResidentsAdapter
    private lateinit var residentsPagedListAdapter: ResidentsPagedListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_resident, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<ImageView>(R.id.back_btn).visibility = View.GONE
        // The button shows only when the stored "app_paid" int is exactly 1; a missing key reads
        // as 0 and hides it.
        requireView().findViewById<ImageView>(R.id.scan_btn).visibility =
            if (PreferenceHelper.getInstance().getInt("app_paid", 0) == 1) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.scan_btn).setOnClickListener {
            // The scan result comes back in onActivityResult under REQUEST_CODE_SCAN.
            QRCodeActivity.start(this, 0, REQUEST_CODE_SCAN)
        }

        requireView().findViewById<RecyclerView>(R.id.general_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.general_list).addItemDecoration(
            SpaceDecoration(
                view.context,
                ContextCompat.getColor(view.context, R.color.colorBackground),
                5F
            )
        )
        residentsAdapter = ResidentsAdapter(this)
        residentsPagedListAdapter = ResidentsPagedListAdapter(this)

        requireView().findViewById<EditText>(R.id.search_field).setHint(R.string.search_resident_hint)
        // Seeding false before the observer below is registered makes the paged adapter the first
        // one attached.
        viewModel.isSearchMode.value = false

        requireView().findViewById<EditText>(R.id.search_field).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // not Needed
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // not Needed
            }

            // Every edit goes to the view model, and also to the plain adapter as a String
            // snapshot of the current text.
            override fun afterTextChanged(editable: Editable) {
                viewModel.searchText(editable)
                residentsAdapter.setSearchText(editable.toString())
            }
        })
        // A null value counts as not searching. Both adapters keep their lists, so switching only
        // changes which one the RecyclerView displays.
        viewModel.isSearchMode.observe(viewLifecycleOwner, Observer { isSearch ->
            if (isSearch == true) {
                requireView().findViewById<RecyclerView>(R.id.general_list).adapter = residentsAdapter
            } else {
                requireView().findViewById<RecyclerView>(R.id.general_list).adapter = residentsPagedListAdapter
            }
        })
        // The plain adapter gets each new list even while the paged adapter is on screen.
        viewModel.residentList.observe(viewLifecycleOwner, Observer {
            residentsAdapter.submitList(it)
        })

        viewModel.residentPagedList.observe(viewLifecycleOwner, Observer<PagedList<Resident>> {
            residentsPagedListAdapter.submitList(it)
            // Only a paged-list delivery hides the loader; search results never do.
            requireView().findViewById<LinearLayout>(R.id.loader).hide()
        })
    }

    override fun onImageClicked(resident: Resident, view: View) {
        // A null or empty image becomes "", so showImage always receives a non-null string.
        val resImage = if (!TextUtils.isEmpty(resident.owner_image)) resident.owner_image else ""
        Utilities.showImage(context, resident.name, view, resImage)
    }

    override fun onRecordNotesClick(resident: Resident) {
        ResidentNotesDialog.newInstance(resident).show(childFragmentManager, "resident_notes")
    }

    /**
     * Only the confirmation's positive response places the call, and only when the number built
     * from the resident is non-empty.
     */
    override fun onCallClicked(resident: Resident) {

        object : ConfirmationWindow(context,
            getString(R.string.call_resident),
            getString(R.string.do_you_want_to_call_resident, resident.name),
            getString(R.string.call),
            getString(R.string.cancel)) {
            override fun setPositiveResponse() {
                super.setPositiveResponse()
                val userCallData = UserCallData(resident)
                if (!TextUtils.isEmpty(userCallData.number)) {
                    // The call is qualified so that it uses the fragment's context rather than
                    // anything the window might expose under that name.
                    CallUtils.callUser(this@ResidentFragment.context, userCallData)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroys the loader with this id on the fragment's LoaderManager when the view goes
        // away.
        LoaderManager.getInstance(this).destroyLoader(10008)
    }

    /**
     * Only REQUEST_CODE_SCAN is handled here; other codes go to super. A resident extra is checked
     * first and wins if both extras are present. A cancelled result, a null intent, or an intent
     * with neither extra does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.hasExtra(EXTRA_RESIDENT_DATA)) {
                    // If the key is present but the parcel is null, the method returns without
                    // opening anything.
                    val resident = data.getParcelableExtra<Resident>(EXTRA_RESIDENT_DATA) ?: return
                    showResidentID(resident)
                }
                else if (data.hasExtra(EXTRA_FAMILY_DATA)) {
                    val familyMember = data.getParcelableExtra<FamilyMember>(EXTRA_FAMILY_DATA) ?: return
                    showFamilyMemberID(familyMember)
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * The resident goes under the same key the scan result used. The cast requires the host to be
     * GatekeeperLandingActivity and throws otherwise.
     */
    private fun showResidentID(resident: Resident) {
        val idCardFragment = IdCardFragment()
        val args = Bundle()
        args.putParcelable(EXTRA_RESIDENT_DATA, resident)
        idCardFragment.arguments = args
        (activity as GatekeeperLandingActivity).switchFragment(R.id.dashboard_container, idCardFragment)
    }

    /**
     * This mirrors showResidentID but uses the family key, so the key tells IdCardFragment which
     * kind of record it received.
     */
    private fun showFamilyMemberID(familyMember: FamilyMember) {
        val idCardFragment = IdCardFragment()
        val args = Bundle()
        args.putParcelable(EXTRA_FAMILY_DATA, familyMember)
        idCardFragment.arguments = args
        (activity as GatekeeperLandingActivity).switchFragment(R.id.dashboard_container, idCardFragment)
    }

    /**
     * These keys are shared by the scan result extras and the ID card arguments.
     */
    companion object {
        private const val REQUEST_CODE_SCAN = 1
        private const val EXTRA_RESIDENT_DATA = "resident_data"
        private const val EXTRA_FAMILY_DATA = "family_data"
    }
}
