/*
 * Screen that lists broadcasts from BroadcastViewModel, filters them through the search field,
 * refreshes them from the network on a swipe, and sends one after the user confirms. The fragment
 * is its own GKBroadcastCallback: the adapter calls onGkBroadcastSelected when a row's button is
 * tapped, and GKBroadcastNetworkHelper reports fetch and send results through the other four
 * methods. Lists reach the screen only through the view model's gkbroadcastList observer. After a
 * successful fetch, the fragment asks the view model for the list again, and the observer redraws
 * the rows.
 */
package com.bralenia.addagatekeeper.gkBroadcast.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.gkBroadcast.GKBroadcastNetworkHelper
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GkBroadcast
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.SendGkBroadcastRequest
import com.bralenia.addagatekeeper.gkBroadcast.viewModel.BroadcastViewModel
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper

class BroadcastFragment : Fragment(),GKBroadcastCallback {

    /**
     * Obtained through ViewModelProviders.of(activity), so any other fragment of the same activity
     * that asks for BroadcastViewModel gets this same instance.
     */
    lateinit var broadcastViewModel:BroadcastViewModel
    lateinit var broadcastAdapter:BroadcastAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_broadcasts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the observer below is registered, because the observer calls submitList
        // on broadcastAdapter.
        initAdapter(view)




        requireView().findViewById<ImageView>(R.id.back_btn).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.search_field).hint = "Search Broadcasts"

        view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setOnRefreshListener {
                // Fetches only when connected. Otherwise no network callback will arrive, so the
                // spinner is stopped here.
                if(NetworkUtils.isConnected(activity)) {
                    GKBroadcastNetworkHelper.fetchAllGkBroadcasts(this@BroadcastFragment)
                }
                else{
                    Utilities.showNetworkNotAvailableDialog(activity)
                    view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                }
            }
        }


        // Needs an attached activity: if activity is null, the lateinit is never assigned and the
        // next line throws.
        activity?.let {
            broadcastViewModel=ViewModelProviders.of(it).get(BroadcastViewModel::class.java)
        }
        broadcastViewModel.getAllGkBroadcastList()
        // Bound to the view's lifecycle, so updates stop once the view is destroyed. Each list
        // hides the progress bar, then either shows the "No Broadcasts Found" message for a null
        // or empty list or hides the loader for a non-empty one.
        broadcastViewModel.gkbroadcastList.observe(viewLifecycleOwner, Observer {
            broadcastAdapter.submitList(it)
            broadcastAdapter.notifyDataSetChanged()
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            if (it.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.msg_field).text = "No Broadcasts Found"
            } else if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.loader).visibility = View.GONE
            }
        })

        requireView().findViewById<EditText>(R.id.search_field)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    // Two or more characters start a search, and one or zero reload the full list.
                    // For example, typing "a" shows every broadcast, while "ab" filters them.
                    if (editable.toString().length > 1) {
                        broadcastViewModel.searchBroadcasts(editable)
                    } else {
                        broadcastViewModel.getAllGkBroadcastList()
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

            })
        }
    }

    /**
     * Gives the recycler a vertical layout, default item animations and a SpaceDecoration built
     * with the divider colour and 5f, then attaches the adapter.
     */
    private fun initAdapter(view:View) {
        broadcastAdapter= BroadcastAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager=
            LinearLayoutManager(activity,RecyclerView.VERTICAL,false)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).itemAnimator=DefaultItemAnimator()

        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpaceDecoration(view.context,ContextCompat.getColor(view.context,R.color.context_menu_divider),5f))

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter=broadcastAdapter
    }

    /**
     * Only a positive response builds a SendGkBroadcastRequest from the broadcast's id, sends it
     * with this fragment as the callback, and records the gate_broadcast_sent analytics event.
     */
    override fun onGkBroadcastSelected(broadcast: GkBroadcast) {
        object : ConfirmationWindow(context,
            "Send",
            "Are you sure you want to send this broadcast?",
            getString(R.string.okay),
            getString(R.string.cancel)){
            override fun setPositiveResponse() {
                super.setPositiveResponse()
                val request= SendGkBroadcastRequest(broadcast.id)
                GKBroadcastNetworkHelper.sendGkBroadcast(this@BroadcastFragment,request)
                //track if user sent any broadcast
                AnalyticsHelper.getInstance().track("gate_broadcast_sent")
            }
        }
    }
    /**
     * Send succeeded: shows the message in a green snackbar, or nothing if the fragment is
     * detached.
     */
    override fun onBroadcastSuccessfullySent(message: String) {
        activity?.let { Utilities.snackBar(view,message,it.resources.getColor(R.color.green)) }
    }

    /**
     * Send failed: shows the message in a red snackbar.
     */
    override fun onBroadcastFailure(message: String) {
        activity?.let { Utilities.snackBar(view,message,it.resources.getColor(R.color.red)) }
    }

    /**
     * Swipe refresh succeeded: reloads the list through the view model, stops the spinner and
     * shows a green confirmation.
     */
    override fun onGkBroadcastSuccessfullyFetched() {
        broadcastViewModel.getAllGkBroadcastList()
        hideRefreshing()
        activity?.let { Utilities.snackBar(view,"Broadcasts have been updated successfully",it.resources.getColor(R.color.green)) }
    }

    /**
     * Swipe refresh failed: stops the spinner and shows the error in red.
     */
    override fun onGkBroadcastFetchError(message: String) {
        hideRefreshing()
        activity?.let { Utilities.snackBar(view,message,it.resources.getColor(R.color.red)) }
    }
    /**
     * Posts the change to the UI thread so that it can be called from any thread. The null-safe
     * lookup skips the change if the view is already gone.
     */
    fun hideRefreshing(){
        activity?.apply {
            runOnUiThread{
                view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
            }
        }
    }

}
