/*
 * Shows the gatekeeper settings screen and wires each row to its action: choosing the active gate,
 * tower selection, module settings, the printer screen, a dialler download and guard-patrol setup.
 * Row subtitles come from stored data: the gate name from UserDataHelper, and the printer state
 * from the stored address together with either the CieBluetoothPrinter status or the
 * PrinterSingleton connection. Navigation goes through the host GatekeeperLandingActivity, which
 * is kept from onAttach to onDetach, so the click handlers that force-unwrap it need the fragment
 * to be attached. Patrol setup runs as a result-returning activity under request code 101, and the
 * checkpoint name it returns opens a success fragment.
 */
package com.bralenia.addagatekeeper.setting

import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.cie.btp.CieBluetoothPrinter
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow
import com.bralenia.addagatekeeper.customWidgets.PopupWindowAlert
import com.bralenia.addagatekeeper.customWidgets.SettingItemView
import com.bralenia.addagatekeeper.dataModels.observeEvent
import com.bralenia.addagatekeeper.gatekeeperActivity.AddBluetoothDeviceFragment
import com.bralenia.addagatekeeper.gatekeeperActivity.GateKeeperViewModel
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.guardPatrolling.ConfigureGuardPatrolQrCodeActivity
import com.bralenia.addagatekeeper.guardPatrolling.ConfigurePatrollingSuccessFragment
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.helpers.UserDataHelper
import com.bralenia.addagatekeeper.tasks.PrinterSingleton
import com.bralenia.addagatekeeper.twoLevelArchitecture.towerSelection.TowerSelectionFragment
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper

import timber.log.Timber

class SettingsFragment : Fragment() {
    private val LOG_TAG = SettingsFragment::class.java.simpleName

    /**
     * Scoped to the hosting activity rather than this fragment, so any screen in that activity
     * that uses activityViewModels gets this same instance.
     */
    private val viewModel : GateKeeperViewModel by activityViewModels()

    /**
     * Set only when the host is a GatekeeperLandingActivity. It is null before onAttach, after
     * onDetach, or under any other host, and the !! uses below then throw.
     */
    var landingActivity: GatekeeperLandingActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gate and printer text are filled here before any listener is attached. setActivePrinter
        // runs again in onResume, so a printer change made on another screen shows when the user
        // returns.
        setUpToolbar(view)
        setActiveGateText()
        setActivePrinter()

        // A locked app hides the module row. Its listener below is still set, but the row cannot
        // be tapped.
        if (GatekeeperApplication.getInstance().appLocker.isAppLocked()) {
            view.findViewById<SettingItemView>(R.id.option_manage_modules).visibility = View.GONE
        }

        view.findViewById<SettingItemView>(R.id.option_gate).setOnClickListener {
            selectGate()
        }

        // The tower row stays in the layout but is hidden unless two-level architecture is
        // enabled.
        if (!TwoLevelArchitectureHelper.hasTwoLevelEnabled()) {
            view.findViewById<SettingItemView>(R.id.option_tower_selection).visibility = View.GONE
        }
        view.findViewById<SettingItemView>(R.id.option_tower_selection).setOnClickListener {
            landingActivity!!.switchFragment(TowerSelectionFragment())
        }
        view.findViewById<SettingItemView>(R.id.option_manage_modules).setOnClickListener {
            landingActivity!!.switchFragment(ModuleSettingFragment())
        }
        view.findViewById<SettingItemView>(R.id.option_printer).setOnClickListener {
            onPrinterOptionClicked(it)
        }

        view.findViewById<SettingItemView>(R.id.option_download_dialler).setOnClickListener {
            AnalyticsHelper.getInstance().track("setting_dialler_clicked")
            val diallerIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/mobileApk/dialler/gk-dialer.apk"))
            // resolveActivity returns null when no app can open the link. The tap then does
            // nothing instead of throwing ActivityNotFoundException.
            if (diallerIntent.resolveActivity(it.context.packageManager) != null) {
                startActivity(diallerIntent)
            }
        }

        view.findViewById<SettingItemView>(R.id.option_configure_patrolling).setOnClickListener {
            openQrCodeForConfigurePatrolling()
        }

        view.findViewById<TextView>(R.id.tvSectionOptionTermsAndConditions).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://vendor.example/terms/terms-and-conditions")))
        }

        // Bound to viewLifecycleOwner, so the callback follows this view's lifecycle. Each event
        // opens the same QR scan as the patrolling row.
        viewModel.isContinueConfigure().observeEvent(viewLifecycleOwner) {
            openQrCodeForConfigurePatrolling()
        }
    }

    private fun openQrCodeForConfigurePatrolling() {
        // Request code 101 must match the check in onActivityResult.
        ConfigureGuardPatrolQrCodeActivity.startForResult(this, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only code 101 is handled here, and every other code goes to the base class. A cancelled
        // scan, null data or a missing patrolling_data extra ends without any feedback.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result = data.getStringExtra("patrolling_data")
                result?.let {
                    showConfigurePatrollingSuccess(it)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showConfigurePatrollingSuccess(checkpointName: String) {
        val fragment = ConfigurePatrollingSuccessFragment()
        // The checkpoint name is passed as the bundle_checkpoint_name argument.
        fragment.arguments = Bundle().apply {
            putString("bundle_checkpoint_name", checkpointName)
        }
        landingActivity!!.switchFragment(fragment)
    }

    override fun onResume() {
        super.onResume()
        setActivePrinter()
        // The patrol row's visibility is worked out again on every resume from
        // guard_patrol_enabled, so a change made elsewhere shows on return.
        val patrollingOption = view!!.findViewById<SettingItemView>(R.id.option_configure_patrolling)
        val isPatrolEnabled = PreferenceHelper.getInstance().getBoolean("guard_patrol_enabled")
        patrollingOption.visibility = if (isPatrolEnabled) View.VISIBLE else View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves landingActivity null.
        when (context) {
            is GatekeeperLandingActivity -> landingActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        landingActivity = null
    }

    /**
     * Public, and it reads view!!, so it may be called only while the view exists. A null name
     * becomes an empty string, so both null and blank show the tap-to-set prompt. Otherwise the
     * name is shown in black_65.
     */
    fun setActiveGateText() {
        val gateName=  (UserDataHelper.getGateName() ?: "")
        if(gateName.isBlank()){
            view!!.findViewById<SettingItemView>(R.id.option_gate).setSubHeaderText(getString(R.string.gk_tap_to_set_gate))
            view!!.findViewById<SettingItemView>(R.id.option_gate).setSubHeaderTextColor(0)
        } else {
            view!!.findViewById<SettingItemView>(R.id.option_gate).setSubHeaderText(gateName)
            view!!.findViewById<SettingItemView>(R.id.option_gate).setSubHeaderTextColor(ContextCompat.getColor(requireContext(), R.color.black_65))
        }
    }

    private fun setActivePrinter() {
        val address = PreferenceHelper.getInstance().getString("printer_address", "")?: ""
        // An empty address skips checkPrinterType and counts as type 1. Type 2 takes the
        // CieBluetoothPrinter branch. Example: Bluetooth is on and the stored device's name starts
        // with CIE, giving 2. The row then shows the green check and printer_name only when
        // printerStatus equals 1, and tap-to-add otherwise.
        if ((if(!TextUtils.isEmpty(address))checkPrinterType(address) else 1) == 2){
            if (CieBluetoothPrinter.INSTANCE.printerStatus == 1) {
                view!!.findViewById<SettingItemView>(R.id.option_printer).setRightIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_circle_green))
                 view!!.findViewById<SettingItemView>(R.id.option_printer).setSubHeaderText(PreferenceHelper.getInstance().getString("printer_name", ""))
            }else{
                view!!.findViewById<SettingItemView>(R.id.option_printer).setRightIcon(null)
                view!!.findViewById<SettingItemView>(R.id.option_printer).setSubHeaderText(getString(R.string.tap_to_add_a_printer))
            }
        }else if (address.isNotBlank() && PrinterSingleton.getInstance().isConnected) {
            view!!.findViewById<SettingItemView>(R.id.option_printer).setRightIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_circle_green))
            val printer = PreferenceHelper.getInstance().getString("printer_name", "") ?: ""
            if(printer.isBlank()){
                view!!.findViewById<SettingItemView>(R.id.option_printer).setSubHeaderText(getString(R.string.tap_to_add_a_printer))
            } else {
                view!!.findViewById<SettingItemView>(R.id.option_printer).setSubHeaderText(printer)
            }
        }else{
            // Reached with no stored address, or with a type-1 printer that is not connected.
            view!!.findViewById<SettingItemView>(R.id.option_printer).setRightIcon(null)
            view!!.findViewById<SettingItemView>(R.id.option_printer).setSubHeaderText(getString(R.string.tap_to_add_a_printer))
        }
    }

    /** Returns 2 for a paired CIE printer, 1 for any other printer. */
    private fun checkPrinterType(address: String): Int {
        // getRemoteDevice builds the device from the address without needing it in range, and it
        // throws IllegalArgumentException for a malformed address.
        val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        // Returns 1 if the adapter is off or the name is null, empty or lacks the CIE prefix. Only
        // an enabled adapter plus a CIE-prefixed name gives 2.
        return if (!BluetoothAdapter.getDefaultAdapter().isEnabled || device.name == null || device.name == null
            || !(device.name.startsWith("CIE"))
            || device.name.isNullOrEmpty()) {
            1
        } else {
            2
        }
    }

    private fun setUpToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = "Setting"
        val upArrow: VectorDrawableCompat? = VectorDrawableCompat.create(view.context.resources, R.drawable.arrow_left, null)
        // SRC_IN repaints the arrow in solid black while keeping its shape.
        upArrow?.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.black), PorterDuff.Mode.SRC_IN))
        toolbar.navigationIcon = upArrow
        // The safe calls make this a no-op once the fragment is detached.
        toolbar.setNavigationOnClickListener { landingActivity?.supportFragmentManager?.popBackStack() }
    }

    private fun onPrinterOptionClicked(view: View) {
        // The printer screen opens only for paid accounts. Other users get a snackbar in the
        // primary colour.
        if (Utilities.isPaidADDA(landingActivity)) {
            landingActivity!!.switchFragment(AddBluetoothDeviceFragment())
        } else {
            Utilities.snackBar(view, getString(R.string.gk_paid_only_feature),
                ContextCompat.getColor(view.context, R.color.colorPrimary))
        }
    }

    private fun selectGate() {
        // The gate count chooses the flow. More than one opens a picker, exactly one is saved at
        // once, and none clears the stored gate.
        val gates = Utilities.getAllGates(landingActivity)
        if(gates.size > 1){
            val changeGateView = LayoutInflater.from(landingActivity).inflate(R.layout.lay_change_gate, null, false)
            val radioChangeGate = changeGateView.findViewById<RadioGroup>(R.id.radio_change_gate)

            PopupWindowAlert(landingActivity, getString(R.string.gk_select_your_gate), changeGateView,
                    getString(R.string.gk_done), "", getString(R.string.adda_cancel), object : OnAlertDialogButtonClickListener {
                override fun onButtonClick(dialog: AlertDialog, view: View, which: Int, requestId: Int) {
                    // Only Done saves, and every button dismisses. With nothing checked,
                    // checkedRadioButtonId is -1, no button is found and nothing is saved.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        val checkedId = radioChangeGate.checkedRadioButtonId
                        val selectedButton: RadioButton? = radioChangeGate.findViewById<RadioButton>(checkedId)
                        if (selectedButton != null) {
                            val gateName = selectedButton.text
                            UserDataHelper.saveGateName(gateName as String)
                            UserDataHelper.saveGateId(selectedButton.id.toLong())
                            setActiveGateText()
                            landingActivity?.updateMenu(0)
                        }
                    }
                    dialog.dismiss()
                }
            }, 2)

            // Buttons are added after the dialog is built, into the same RadioGroup instance the
            // dialog shows. Each button's id is the gate's _id, which is why Done reads the id
            // back from selectedButton.id. The button whose name equals the stored gate name
            // starts checked.
            for (i in gates.indices) {
                val radioButton = RadioButton(landingActivity) /** Radio button for selection */
                radioButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_85))
                radioButton.textSize = 16f
                radioButton.isChecked = gates[i].gate_name == UserDataHelper.getGateName()
                radioButton.text = gates[i].gate_name.toString()
                radioButton.id = gates[i]._id.toInt()

                radioChangeGate.addView(radioButton)
            }
        }
        else if (gates.size == 1){
            // With one gate, the window only informs the user. The gate is saved straight away,
            // without waiting for OK.
            ConfirmationWindow(landingActivity, getString(R.string.gk_auto_detect_gate), getString(R.string.gk_auto_detect_gate_message, gates[0].gate_name), getString(R.string.gk_ok), "", "")
            UserDataHelper.saveGateName(gates[0].gate_name)
            UserDataHelper.saveGateId(gates[0]._id)
        }
        else {
            // Empty name and id 0 make setActiveGateText fall back to the tap-to-set prompt.
            ConfirmationWindow(landingActivity, getString(R.string.gk_configuration_issue), getString(R.string.gk_no_gates_message), getString(R.string.gk_ok), "", "")
            UserDataHelper.saveGateName("")
            UserDataHelper.saveGateId(0)
        }
        // Runs in every branch. In the picker branch it runs before the user chooses, and Done
        // calls it again after saving.
        setActiveGateText()
        Timber.d("selected gate id : %s",UserDataHelper.getGateId())
        Timber.d("selected gate name : %s",UserDataHelper.getGateName())
    }

    companion object {

    }
}
