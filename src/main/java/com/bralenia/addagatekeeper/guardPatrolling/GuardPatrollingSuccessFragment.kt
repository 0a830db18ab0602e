/*
 * Screen shown after a successful patrol scan. It offers two exits: the next button tells the
 * activity-scoped GateKeeperViewModel to continue check-in and then pops the back stack, and the
 * close icon only pops it.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.baseElements.BaseFragment
import com.bralenia.addagatekeeper.gatekeeperActivity.GateKeeperViewModel

class GuardPatrollingSuccessFragment: BaseFragment() {

    /**
     * activityViewModels returns the instance owned by the host activity, so the flag outlives
     * this fragment.
     */
    private val viewModel: GateKeeperViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guard_patrolling_success, container, false)
    }

    override fun setUp(view: View) {
        requireView().findViewById<LinearLayout>(R.id.ll_next)
            .setOnClickListener {
                // The flag is set before the pop is queued, so it is already set when the earlier
                // screen returns.
                viewModel.setContinueCheckIn()
                closeFragment()
            }

        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener { closeFragment() }
    }

    private fun closeFragment() {
        activity?.supportFragmentManager?.popBackStack()
    }
}
