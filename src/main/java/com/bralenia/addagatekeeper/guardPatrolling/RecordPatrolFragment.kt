/*
 * Screen that records a guard patrol at a checkpoint by turning RecordPatrolViewModel's events
 * into Android UI actions. onCreate starts the view model's location listener and subscribes to
 * one-shot events. These events request location permission, pass a disabled-location exception to
 * the host's LocationResolver, and set the activity result before finishing. onViewCreated ties
 * progress, permission-rationale and error events to the inflated layout. Permission results come
 * back through onRequestPermissionsResult, and settings results through handleSettingsResult, and
 * both are forwarded to the view model.
 */
package com.bralenia.addagatekeeper.guardPatrolling

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.dataModels.observeEvent
import com.bralenia.addagatekeeper.databinding.FragmentRecordPatrolBinding

class RecordPatrolFragment : Fragment() {

    private val viewModel : RecordPatrolViewModel by viewModels()

    /**
     * Set only when the host context implements LocationResolver, and cleared in onDetach so the
     * fragment stops referencing the activity.
     */
    private var locationResolver : LocationResolver? = null

    private lateinit var viewBinding: FragmentRecordPatrolBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is LocationResolver) {
            locationResolver = context
        }
    }

    override fun onDetach() {
        locationResolver = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every fragment creation, including recreation, against the same retained view
        // model.
        viewModel.initLocationListener()
        // These observers use the fragment's own lifecycle because they touch no views.
        viewModel.shouldRequestLocationPermission.observeEvent(this) {
            requestLocationPermission()
        }
        viewModel.enableLocationException.observeEvent(this) {
            // If no resolver is attached, the event is dropped without any action.
            locationResolver?.apply {
                try {
                    // A SendIntentException is swallowed, so no resolution screen is shown and no
                    // error is reported.
                    resolve(it)
                } catch (ex : IntentSender.SendIntentException) {

                }
            }
        }
        viewModel.activityResult.observeEvent(this) {
            // first is the result code and second is the result Intent, which are handed to the
            // activity just before it closes.
            activity?.setResult(it.first, it.second)
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = FragmentRecordPatrolBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observers below use viewLifecycleOwner because they touch views and dialogs that
        // exist only while the view does.
        viewModel.shouldShowLocationPermissionRequestRationale.observeEvent(viewLifecycleOwner) {
            displayAlertForLocationPermission(view.context, it)
        }
        viewModel.isInProgress.observe(viewLifecycleOwner, Observer {
            // The progress bar and its message are always shown and hidden together.
            viewBinding.progressBar.visibility = if(it) View.VISIBLE else  View.GONE
            viewBinding.tvMessage.visibility = if(it) View.VISIBLE else  View.GONE
        })
        viewModel.errorMessage.observeEvent(viewLifecycleOwner) {
            showSomeErrorDialog(view.context, it)
        }
    }

    private fun requestLocationPermission() {
        // The request code 111 must match the check in onRequestPermissionsResult, or the grant
        // results never reach the view model.
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 111)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode == 111) {
            viewModel.handleLocationPermissionResult(grantResults)
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Public entry through which a settings result code, such as one that follows a resolve call,
     * reaches the view model.
     */
    fun handleSettingsResult(resultCode : Int) {
        viewModel.handleSettingsResult(resultCode)
    }

    private fun displayAlertForLocationPermission(context : Context, message : CharSequence) {
        // Because the dialog is not cancelable, the user must either open settings or close the
        // screen.
        val dialog = AlertDialog.Builder(context)
            .setView(R.layout.view_message_and_action)
            .setCancelable(false)
            .show()
        dialog.findViewById<TextView>(R.id.tv_message)?.text = message
        dialog.findViewById<TextView>(R.id.tv_action)?.apply {
            text = getString(R.string.text_open_settings)
            setOnClickListener {
                dialog.dismiss()
                // Opens this app's details page in system settings, where the denied permission
                // can be granted by hand.
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null)
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(this)
                }
            }
        }
        // The close icon ends the screen, because recording cannot continue without the
        // permission.
        dialog.findViewById<ImageView>(R.id.iv_action)?.setOnClickListener {
            dialog.dismiss()
            activity?.finish()
        }
    }

    private fun showSomeErrorDialog(context : Context, message : CharSequence) {
        val dialog = AlertDialog.Builder(context)
            .setView(R.layout.view_message_and_action)
            .setCancelable(false)
            .show()
        dialog.findViewById<TextView>(R.id.tv_message)?.text = message
        // The close icon is hidden, so OK is the only way out, and it finishes the activity.
        dialog.findViewById<ImageView>(R.id.iv_action)?.visibility = View.GONE
        dialog.findViewById<TextView>(R.id.tv_action)?.apply {
            text = getString(R.string.text_ok)
            setOnClickListener {
                dialog.dismiss()
                activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores checkpointData in the fragment arguments under the key "checkpoint_data".
         */
        fun newInstance(checkpointData : String) = RecordPatrolFragment().apply {
            arguments = Bundle().apply {
                putString("checkpoint_data", checkpointData)
            }
        }
    }
}
