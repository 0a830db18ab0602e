/*
 * Fragment shown after a checkpoint is configured. It displays the checkpoint name from its
 * arguments and offers continue or close. Both actions pop the back stack. Continue first calls
 * setContinueConfigure on the activity-scoped GateKeeperViewModel, which the hosting activity
 * shares.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.baseElements.BaseFragment
import com.bralenia.addagatekeeper.gatekeeperActivity.GateKeeperViewModel

class ConfigurePatrollingSuccessFragment : BaseFragment() {

    /**
     * activityViewModels gives the same instance the hosting activity and its other fragments use.
     */
    private val viewModel: GateKeeperViewModel by activityViewModels()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View =
            inflater.inflate(R.layout.fragment_guard_patrolling_success, container, false)


    override fun setUp(view: View) {
        // Null when there are no arguments or the key is absent; the name view then shows empty
        // text.
        val checkPoint = arguments?.getString("bundle_checkpoint_name")

        setCheckPointName(checkPoint)
        requireView().apply {
            findViewById<LinearLayout>(R.id.ll_continue).setOnClickListener {
                // Called before popping, so the shared ViewModel is updated while this fragment is
                // still attached.
                viewModel.setContinueConfigure()
                closeFragment()
            }

            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                closeFragment()
            }
        }
    }

    companion object


    /**
     * Pops the top back-stack entry; does nothing once the fragment is detached from its activity.
     */
    private fun closeFragment() {
        activity?.let { activity ->
            activity.supportFragmentManager?.let { fragmentManager ->
                fragmentManager.popBackStack()
            }
        }
    }


    private fun setCheckPointName(checkPoint: String?) {
        requireView().findViewById<TextView>(R.id.tv_checkpoint_name)?.let {
            it.text = checkPoint
        }
    }
}
