/*
 * Lists visitors who can be checked out, using a view model scoped to the host activity. setUp
 * builds the RecyclerView and then observes the view model's LiveData. The visitor list goes to
 * the adapter together with the current search text. Warning, error, trial, network and refreshing
 * signals drive snackbars, dialogs and the swipe spinner. Typing in the search field either runs a
 * search or reloads local data. A QR scan result puts the visitor's mobile number into the search
 * field, and onActionPerformed reloads local data after a check-out.
 */
package com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.DialogUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.baseElements.BaseFragment
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow
import com.bralenia.addagatekeeper.customWidgets.PopupWindowAlert
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.gatekeeperActivity.QRCodeActivity
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.adapters.TwoLevelVisitorOutAdapter
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.viewModel.TwoLevelVisitorOutViewModel
import com.bralenia.addagatekeeper.visitor.pojo.Visitor
import com.bralenia.addagatekeeper.visitor.ui.checkOut.VisitorOutFragment

class TwoLevelVisitorOutFragment : BaseFragment() {

    companion object {
        private val LOG_TAG = VisitorOutFragment::class.java.simpleName
    }

    /**
     * Assigned in initAdapter, which setUp calls before registering the visitorList observer, so
     * the observer never reads it before it is set.
     */
    private lateinit var twoLevelVisitorOutAdapter: TwoLevelVisitorOutAdapter

    /**
     * Scoped to the activity rather than this fragment, so the LiveData and its last values
     * outlive a recreated fragment view and are shared with other fragments of the same activity.
     */
    private val twoLevelVisitorOutViewModel: TwoLevelVisitorOutViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_general_visitor_out, container, false)
    }

    /**
     * The view is force-unwrapped, so a null view throws here. The later requireView calls rely on
     * this same view already being attached to the fragment.
     */
    override fun setUp(view: View?) {
        view!!.findViewById<ImageView>(R.id.back_btn)?.visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.loader).visibility = View.GONE
        initAdapter(view)
        // One-shot preference flag: when it is set, one refresh runs and the flag is cleared, so
        // later setUp calls skip the refresh until something sets the flag again.
        if (PreferenceHelper.getInstance().getBoolean("should_refresh_visitor_out_data", false)) {
            twoLevelVisitorOutViewModel.refreshVisitor()
            PreferenceHelper.getInstance()
                .saveBoolean("should_refresh_visitor_out_data", false)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_out_visitor)?.setOnRefreshListener {
            twoLevelVisitorOutViewModel.refreshVisitor()
        }
        // The search text is handed to the adapter before submitList, so the adapter has the
        // current query when it receives the new list.
        twoLevelVisitorOutViewModel.visitorList.observe(viewLifecycleOwner, { visitorList ->
            twoLevelVisitorOutAdapter.setSearchString(
                requireView().findViewById<EditText?>(R.id.search_field)?.text.toString())
            twoLevelVisitorOutAdapter.submitList(visitorList)
            // The cache size equals the list length, so with 40 visitors all 40 row views stay
            // cached instead of being rebound on scroll.
            requireView().findViewById<RecyclerView>(R.id.general_list)
                .setItemViewCacheSize(visitorList.size)
            // Posting defers the scroll to a later pass of the UI thread, after the list has been
            // submitted, so each new list is shown from its first row.
            requireView().findViewById<RecyclerView>(R.id.general_list)?.post {
                requireView().findViewById<RecyclerView>(R.id.general_list)?.scrollToPosition(0)
            }
        })
        twoLevelVisitorOutViewModel.warningMessage.observe(viewLifecycleOwner, { warningMsg ->
            Utilities.snackBarWithAction(
                (requireActivity() as GatekeeperLandingActivity)
                    .findViewById(android.R.id.content),
                warningMsg,
                R.color.warning,
                getString(R.string.contact_phone)
            )
        })
        // The emitted value is ignored, so any emission shows the popup. Both button texts are
        // empty, and the listener only dismisses the dialog.
        twoLevelVisitorOutViewModel.isNoInternet.observe(viewLifecycleOwner, { value ->
            PopupWindowAlert(
                context,
                getString(R.string.no_internet_title),
                null,
                getString(R.string.no_internet_description),
                "",
                "",
                OnAlertDialogButtonClickListener { dialog, _, _, _ -> dialog.dismiss() },
                0
            )
        })
        // Any emission, whatever its value, opens the window. The positive button opens an
        // ACTION_VIEW intent built from the contact_phone string.
        twoLevelVisitorOutViewModel.hasTrialExpired.observe(viewLifecycleOwner, { value ->
            val contactText = getString(R.string.contact_support)
            object : ConfirmationWindow(
                requireActivity(),
                "Trial Expires",
                "Your Trial has expired",
                "Contact",
                contactText
            ) {
                override fun setPositiveResponse() {
                    super.setPositiveResponse()
                    val callIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.contact_phone))
                    )
                    startActivity(callIntent)
                }
            }
        })
        // Comparing with true maps a null value to false, so the spinner stops rather than failing
        // on null.
        twoLevelVisitorOutViewModel.isRefreshing.observe(viewLifecycleOwner, { show ->
            requireView().findViewById<SwipeRefreshLayout?>(R.id.refresh_out_visitor)?.isRefreshing =
                show == true
        })
        // Like the trial window, any emission opens this window, and its positive button opens the
        // same contact_phone intent.
        twoLevelVisitorOutViewModel.isError.observe(viewLifecycleOwner, { value ->
            val title = getString(R.string.someting_went_wrong)
            val contact = getString(R.string.contact_support)
            object : ConfirmationWindow(
                requireActivity(),
                title,
                "Something went wrong",
                "Contact",
                contact
            ) {
                override fun setPositiveResponse() {
                    super.setPositiveResponse()
                    val callIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.contact_phone))
                    )
                    startActivity(callIntent)
                }
            }
        })
        twoLevelVisitorOutViewModel.showNoNetworkWarning.observe(viewLifecycleOwner, { value ->
            Utilities.showNetworkNotAvailableDialog(requireActivity())
        })
        // The request code passed here is the one onActivityResult checks for, so the scanned
        // visitor comes back to this fragment.
        view.findViewById<ImageView?>(R.id.scan_btn)?.setOnClickListener {
            // action 1 = check out visitor, request code 112 = QR scan result
            QRCodeActivity.start(
                this, 1,
                112
            )
        }
        requireView().findViewById<EditText?>(R.id.search_field)?.hint =
            getString(R.string.search_phone)
        requireView().findViewById<EditText?>(R.id.search_field)?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // Only lengths above two start a search. "abc" searches, "ab" leaves the
                    // current list as it is, and clearing the field reloads local data.
                    if (s.length > 2) {
                        twoLevelVisitorOutViewModel.loadVisitorUsingSearch(s)
                    } else if (s.isEmpty()) {
                        twoLevelVisitorOutViewModel.loadVisitorDataFromLocal()
                    }
                }
            }
        )
    }

    /**
     * The view parameter is used only for the decoration's context; the list itself is reached
     * through requireView, which returns the same view once onCreateView has returned.
     */
    private fun initAdapter(view: View) {
        twoLevelVisitorOutAdapter = TwoLevelVisitorOutAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.general_list).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.general_list).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.general_list).addItemDecoration(
            SpaceDecoration(
                view.context,
                ContextCompat.getColor(view.context, R.color.gray_divider),
                5f
            )
        )
        requireView().findViewById<RecyclerView>(R.id.general_list).adapter =
            twoLevelVisitorOutAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 112 = QR scan result
        if (requestCode == 112) {
            // A cancelled scan or a result without data is ignored, and no message is shown.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result = data.getParcelableExtra<Visitor>("visitor_data")
                if (result != null) {
                    val checkoutTime: String? = result.timeIn
                    // The visitor must have a non-blank timeIn that is not the zero timestamp;
                    // otherwise nothing happens. Setting the mobile number fires the TextWatcher,
                    // so a number longer than two characters runs a search that narrows the list
                    // to that visitor.
                    if (!checkoutTime.isNullOrBlank() && !"0000-00-00 00:00:00".equals(checkoutTime, ignoreCase = true)) {
                        requireView().findViewById<EditText>(R.id.search_field)?.setText(result.mobile)
                        AnalyticsHelper.getInstance().track("visitor_qr_checkout")
                    }
                } else {
                    // Shown only when the result intent carries no visitor parcel.
                    DialogUtils.showAlert(requireActivity(), "Scan Result", "No Visitor Found")
                }
            }
        } else {
            // Other request codes go to the base implementation unchanged.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only action 2 with a Visitor payload reloads local data; any other id or payload type is
     * ignored.
     */
    fun onActionPerformed(actionId: Int, data: Any?) {
        // action 2 = visitor checked out
        if (actionId == 2 && data is Visitor) {
            twoLevelVisitorOutViewModel.loadVisitorDataFromLocal()
        }
    }
}
