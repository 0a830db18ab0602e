/*
 * Shows the gatekeeper's visitor queue as a list that the shared view model fills, filters and
 * refreshes, and turns taps on each entry into check-in, denial, parcel drop-off or navigation.
 * The view model is scoped to the activity, so its filter and list state outlive this fragment's
 * views, while the view binding lives only between onCreateView and onDestroyView. setUp wires the
 * adapter and search bar, then observes loading, list and refresh streams. Navigation and screen
 * changes go through GatekeeperLandingActivity and do nothing under any other host.
 */
package com.bralenia.addagatekeeper.queue.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.baseElements.BaseFragment
import com.bralenia.addagatekeeper.databinding.FragmentQueueBinding
import com.bralenia.addagatekeeper.flat.pojo.Flat
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration
import com.bralenia.addagatekeeper.queue.QueueFragmentViewModel
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor
import com.bralenia.addagatekeeper.queue.multiFlat.Fragments.MultiFlatQueueFragment
import com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper
import com.bralenia.addagatekeeper.visitor.pojo.Visitor
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState
import com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona.VisitorCheckInReverseVonaFragment
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.Fragment.MultipleFlatsParcelImageUploadFragment

class QueueFragment : BaseFragment(), QueueAdapter.QueueVisitorListInteractionListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through safe calls and
     * is skipped when no view exists.
     */
    private var viewBinding: FragmentQueueBinding? = null
    /**
     * Created once in onCreate and reused each time the view is recreated, which is why
     * onDestroyView detaches it from the RecyclerView.
     */
    private lateinit var queueAdapter: QueueAdapter
    private val viewModel: QueueFragmentViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        queueAdapter = QueueAdapter(this)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentQueueBinding.inflate(inflater, container, false)
        return viewBinding?.root
    }

    override fun setUp(view: View) {
        initAdapter()
        updateUIComponents()

        AnalyticsHelper.getInstance().track("queue_page_loaded")

        // All observers use viewLifecycleOwner, so they stop once the view is destroyed and never
        // touch the binding after it is nulled.
        viewModel.getDataLoaded().observe(viewLifecycleOwner) {
            // The loader hides only when the value is exactly true; false or null keeps it
            // visible.
            viewBinding?.layoutListQueuedVisitors?.layoutLoader?.loader?.visibility =
                if (it == true) View.GONE else View.VISIBLE
        }

        viewModel.getFilteredVisitorListData().observe(viewLifecycleOwner) {
            queueAdapter.submitList(it)
        }

        viewModel.onDataRefreshed().observe(viewLifecycleOwner) {
            // Any emission stops the pull-to-refresh spinner, whatever value it carries.
            viewBinding?.refreshLayout?.isRefreshing = false
        }

    }

    private fun updateUIComponents() {
        viewBinding?.layoutSearchBar?.apply {
            backBtn.visibility = View.GONE
            searchField.hint = "Search Visitor"
        }
        viewBinding?.refreshLayout?.setOnRefreshListener {
            viewModel.refreshVisitors()
        }
        initSearchListener()
    }

    private fun initSearchListener() {
        viewBinding?.layoutSearchBar?.searchField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The filter always gets lower-case text, so typing "Ravi" sends "ravi".
                viewModel.setFilterText(s.toString().lowercase())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun initAdapter() {
        viewBinding?.layoutListQueuedVisitors?.recyclerView?.apply {
            addItemDecoration(
                SpaceDecoration(
                    requireContext(),
                    0,
                    8f
                )
            )
            adapter = queueAdapter
        }
    }

    override fun onItemClick(queuedVisitor: QueuedVisitor) {
        // Multi-flat entries always open the multi-flat screen, even while awaiting a response;
        // single-flat entries ignore taps until a response arrives.
        if (queuedVisitor.isMultiFlatEntry) {
            showMultiFlatVisitorCheckInFragment(queuedVisitor)
        } else if (!queuedVisitor.isAwaitingResponse) {
            openVisitorInForm(queuedVisitor)
        }
    }

    override fun onItemImageClick(v: View, queuedVisitor: QueuedVisitor, visitorPhotoURL: String) {
        Utilities.showImage(v.context, queuedVisitor.visitorName, v, visitorPhotoURL)
    }

    override fun onItemActionClick(queuedVisitor: QueuedVisitor, actionButton: View) {
            // The flat's approval status picks the action: either approval kind checks the visitor
            // in, a user denial denies entry, either leave-at-gate kind starts the parcel flow,
            // and any other status opens the check-in form.
            if (queuedVisitor.flatApprovalStatus == VisitorApprovalState.APPROVED_BY_USER.state || queuedVisitor.flatApprovalStatus == VisitorApprovalState.APPROVED_BY_BLANKET_APPROVAL.state) {
                // The button is re-enabled at the end of this same branch, so it stays disabled
                // only while this handler runs.
                actionButton.isEnabled = false
                checkInVisitor(queuedVisitor)
                // The success message is shown right after the helper calls, without waiting for
                // any result from them.
                Utilities.snackBar(
                    view,
                    "Visitor Successfully Checked In",
                    ContextCompat.getColor(actionButton.context, R.color.green_color_2)
                )

                // The analytics event carries the visitor's reason and notes under these keys.
                val bundle = Bundle().apply {
                    putString("visitor_category", queuedVisitor.visitorReason)
                    putString("visitor_notes", queuedVisitor.visitorNotes)
                }
                AnalyticsHelper.getInstance().trackEvent(
                    "visitor_checked_in",
                    bundle
                )
                actionButton.isEnabled = true

            } else if (queuedVisitor.flatApprovalStatus == VisitorApprovalState.DENIED_BY_USER.state) {
                actionButton.isEnabled = false
                denyVisitor(queuedVisitor)
                Utilities.snackBar(
                    view,
                    "Visitor Successfully Denied",
                    ContextCompat.getColor(actionButton.context, R.color.red_color_2)
                )
                actionButton.isEnabled = true
            } else if (queuedVisitor.flatApprovalStatus == VisitorApprovalState.LEAVE_AT_GATE_BY_USER.state || queuedVisitor.flatApprovalStatus == VisitorApprovalState.LEAVE_AT_GATE_BY_BLANKET_APPROVAL.state) {
                parcelIn(queuedVisitor)
            } else {
                openVisitorInForm(queuedVisitor)
            }
    }

    private fun checkInVisitor(visitor: QueuedVisitor) {
        // The approval method is stamped before the helper call so the checked-in record carries
        // it, and the queue entry is deleted only after the check-in call.
        visitor.visitorApprovalMethod = VisitorApprovalMethod.APP_TO_APP.method
        QueueHelper.checkInQueuedVisitor(visitor)
        QueueHelper.deleteQueuedVisitor(visitor)
    }

    private fun denyVisitor(visitor: QueuedVisitor) {
        visitor.visitorApprovalMethod = VisitorApprovalMethod.APP_TO_APP.method
        QueueHelper.denyVisitorEntry(visitor)
        QueueHelper.deleteQueuedVisitor(visitor)
    }

    private fun parcelIn(visitor: QueuedVisitor) {
        visitor.visitorApprovalMethod = VisitorApprovalMethod.APP_TO_APP.method
        // Unlike check-in and denial, the queue entry is not deleted here; onVisitorCheckedIn
        // deletes it when the helper calls back.
        QueueHelper.checkInVisitorForParcel(visitor, ::onVisitorCheckedIn)
    }

    private fun showParcelInFragment(flats: ArrayList<Flat>, visitor: Visitor) {
        // The status is set on the visitor before it is handed to the upload screen.
        visitor.status = 1
        // The current entry is popped before the upload screen is switched in, in that order.
        if (activity is GatekeeperLandingActivity) {
            (activity as? GatekeeperLandingActivity)?.popBackStack()
            (activity as? GatekeeperLandingActivity)?.switchFragment(
                MultipleFlatsParcelImageUploadFragment.newInstance(
                    flats,
                    visitor,
                    true
                )
            )
        }
    }

    // Pairs each flat number with the flat id at the same position in the comma-separated lists
    private fun getFlatData(visitor: Visitor): ArrayList<Flat> {
        // With flatValue "A-101,B-202" and toVisit "11,22" the result is Flat(11, "A-101") and
        // Flat(22, "B-202"); a null flatValue gives an empty list, since the loop runs once per
        // flat number.
        val flatsToVisit =
            (visitor.flatValue)?.split(",")?.toTypedArray() ?: emptyArray()
        val flatIds =
            (visitor.toVisit)?.split(",")?.toTypedArray() ?: emptyArray()
        val list = arrayListOf<Flat>()
        flatsToVisit.forEachIndexed { index, _ ->
            list.add(
                Flat(
                    flatIds[index].toLong(),
                    flatsToVisit[index]
                )
            )
        }
        return list
    }

    /**
     * Public and, unlike the other two navigations, it does not pop the back stack before
     * switching.
     */
    fun openVisitorInForm(visitor: QueuedVisitor) {
        val fragment = VisitorCheckInReverseVonaFragment.newInstance(visitor)
        if (activity is GatekeeperLandingActivity)
            (activity as? GatekeeperLandingActivity)?.switchFragment(
                fragment
            )
    }


    private fun showMultiFlatVisitorCheckInFragment(visitor: QueuedVisitor) {
        if (activity is GatekeeperLandingActivity) {
            (activity as? GatekeeperLandingActivity)?.popBackStack()
            (activity as? GatekeeperLandingActivity)?.switchFragment(
                MultiFlatQueueFragment.newInstance(
                    visitor.uid
                )
            )
        }

    }


    private fun onVisitorCheckedIn(visitor: Visitor, queuedVisitor: QueuedVisitor?) {
        // The flats come from the Visitor returned by the parcel check-in, not from the queued
        // entry.
        val flats = getFlatData(visitor)
        // The queue entry is removed before navigating, so it is gone even if the host is not
        // GatekeeperLandingActivity. This runs on the disk thread, so the fragment transaction is
        // posted to the main thread.
        QueueHelper.deleteQueuedVisitor(queuedVisitor)
        activity?.runOnUiThread { showParcelInFragment(flats, visitor) }
    }


    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached before the binding is dropped, leaving
        // the RecyclerView with no reference to it.
        viewBinding?.layoutListQueuedVisitors?.recyclerView?.adapter = null
        viewBinding = null
        super.onDestroyView()
    }


}
