/*
 * Runs the guard's visitor check-in landing screen. The guard picks flats in a token field and may
 * type a visitor code, and the presenter then decides which form or dialog to open. The screen
 * also starts the QR scanner and routes its result to an ID card, a visitor form or the patrolling
 * success screen. The presenter is built in onCreate, attached in setUp, and calls back through
 * the VisitorCheckInFlatFormView methods. Every screen change goes through
 * GatekeeperLandingActivity.switchFragment and does nothing when another activity hosts this
 * fragment. While the view exists, a "checkin_visitor" local broadcast clears the form.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.landing

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Pojo.response.FamilyMember
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.apartmentaddafragments.IdCardFragment
import com.bralenia.addagatekeeper.baseElements.BaseFragment
import com.bralenia.addagatekeeper.codeScanner.QRCodeScannerActivity
import com.bralenia.addagatekeeper.dataModels.observeEvent
import com.bralenia.addagatekeeper.databinding.FragmentVisitorCheckInBinding
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import com.bralenia.addagatekeeper.flat.pojo.Flat
import com.bralenia.addagatekeeper.flat.ui.FlatAutoCompleteAdapter
import com.bralenia.addagatekeeper.gatekeeperActivity.GateKeeperViewModel
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.guardPatrolling.GuardPatrollingSuccessFragment
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.incidentLog.IncidentFragment
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor
import com.bralenia.addagatekeeper.visitor.pojo.Visitor
import com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona.VisitorCheckInReverseVonaFragment
import com.bralenia.addagatekeeper.visitor.ui.checkIn.dialogVisitors.VisitorListDisplayFragment
import com.bralenia.addagatekeeper.visitor.ui.checkIn.form.VisitorCheckInFormFragment
import com.tokenautocomplete.TokenCompleteTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

/**
 * Acts both as the presenter's view and as the listener for the visitor-list dialog, so check-in
 * can start from a submit, a scan or a dialog choice.
 */
class VisitorInFragment: BaseFragment(), VisitorCheckInFlatFormView, VisitorListDisplayFragment.DialogActionListener{

    /**
     * Created once per fragment instance in onCreate, so it survives view recreation. Each new
     * view attaches to it again in setUp.
     */
    private lateinit var mPresenter: VisitorCheckInPresenter<VisitorCheckInFlatFormView>
    private lateinit var viewBinding: FragmentVisitorCheckInBinding
    /**
     * Built in onCreate from the presenter's flat list before any view exists. notifyFlatsAdapter
     * refreshes it when the presenter reports new data.
     */
    private lateinit var adapter: FlatAutoCompleteAdapter
    /**
     * Read only once in onCreate, so a change to the setting takes effect only when the fragment
     * is created again. It picks the reverse-verification fragment over the plain form at every
     * navigation point below.
     */
    private var isAppToAppVerificationEnabled = false

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate")
        val residentRepository = GatekeeperApplication.getInstance().residentRepository
        val flatRepository = GatekeeperApplication.getInstance().flatRepository
        val visitorRepository = GatekeeperApplication.getInstance().visitorRepository
        // The presenter gets the main-thread scheduler along with the three repositories taken
        // from the application singleton.
        mPresenter =
            VisitorCheckInPresenterImpl(residentRepository, flatRepository, visitorRepository, AndroidSchedulers.mainThread())

        isAppToAppVerificationEnabled = GatekeeperApplication.getInstance().appData.isAppToAppEnabled

        adapter = FlatAutoCompleteAdapter(mPresenter.getFlats())
        // Resets this preference flag to false on every creation of the fragment.
        PreferenceHelper.getInstance().saveBoolean("is_tower_selection_changed", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentVisitorCheckInBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun setUp(view: View) {
        // Attached with each view, so the flats are read again once a sync has stored them.
        mPresenter.onAttach(this)
        // Duplicates are disallowed, so picking a flat that is already a token does not add it
        // again. The token limit comes from the presenter.
        viewBinding.fcvFlats.allowDuplicates(false)
        viewBinding.fcvFlats.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None)
        viewBinding.fcvFlats.setAdapter(adapter)
        viewBinding.fcvFlats.setTokenLimit(mPresenter.getFlatEntryLimit())
        setUpOnClickListeners()
        // The numeric keypad is applied only when this preference is true. Otherwise the field
        // keeps its default input type.
        if(PreferenceHelper.getInstance().getBoolean("should_allow_only_num_keypad")){
            keypadCustomization()
        }
        // Registered once per view and paired with the unregister call in onDestroyView, so the
        // receiver never outlives the binding it clears.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(checkInStartedReceiver, IntentFilter("checkin_visitor"))

        val model: GateKeeperViewModel =
            ViewModelProvider(requireActivity()).get(GateKeeperViewModel::class.java)

        // Tied to viewLifecycleOwner, so the event stops being observed when the view is
        // destroyed. It opens the same scanner as the scan button.
        model.isContinueCheckIn().observeEvent(viewLifecycleOwner) {
            openQrCodeForGuardPatrolling()
        }

    }

    private fun keypadCustomization(){
        val viewFcv = viewBinding.fcvFlats
        // setRawInputType changes only the keyboard shown, not how the field's text is
        // transformed, so tokens still display normally.
        viewFcv.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        // Explicitly asks for the soft keyboard whenever the field gains focus.
        viewFcv.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val imm: InputMethodManager =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(viewFcv, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    override fun notifyFlatsAdapter() {
        adapter.notifyDataSetChanged()
    }

    private fun setUpOnClickListeners() {
        viewBinding.landingForm.setOnClickListener {
            hideKeyboard()
        }
        viewBinding.constraintLayoutLandingFragment.setOnClickListener {
            hideKeyboard()
        }
        viewBinding.flScan.setOnClickListener {
            openQrCodeForGuardPatrolling()
        }
        viewBinding.flReport.setOnClickListener {
            if(activity is GatekeeperLandingActivity) {
                (activity as GatekeeperLandingActivity).switchFragment(R.id.item_reports, IncidentFragment())
            }
        }
        // Copies the current tokens into a fresh list so the presenter does not hold the view's
        // own collection. With two flats and an empty code, both values are still passed on
        // unchanged.
        viewBinding.bNext.setOnClickListener {
            val flats = ArrayList<Flat>()
            flats.addAll(viewBinding.fcvFlats.objects)
            val visitorCode = viewBinding.etVisitorCode.text.toString()
            mPresenter.processSubmit(flats, visitorCode)
            hideKeyboard()
        }
    }

    /**
     * Request code 101 is the only one handled by onActivityResult. Any other request code is
     * passed to super.
     */
    private fun openQrCodeForGuardPatrolling() {
        QRCodeScannerActivity.startForResult(
            this,
            101
        )
    }

    override fun onDestroyView() {
        // Unregistered before super so requireContext still resolves.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(checkInStartedReceiver)
        super.onDestroyView()
    }

    /**
     * Called both by the presenter and by the broadcast receiver, and it empties the token field
     * and the code field together.
     */
    override fun clearFormData() {
        viewBinding.fcvFlats.clear()
        viewBinding.etVisitorCode.setText("")
    }

    /**
     * For request 101 the result code selects the action. RESULT_OK (-1) opens patrolling success,
     * 1 means expected visitors, 2 a resident, 3 a family member, and 9 shows a scan error. Any
     * other code, such as RESULT_CANCELED (0), does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            101 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        openGuardPatrollingSuccess()
                    }
                    1 -> {
                        // All three payload kinds use the same extra key, so only the result code
                        // decides which type is read. A null or empty visitor list shows the
                        // invalid-code message instead of calling the presenter.
                        val visitors = data?.getParcelableArrayListExtra<ExpectedVisitor>("com.bralenia.addagatekeepermodel_data")
                        if (visitors != null && visitors.isNotEmpty()) {
                            // Each ExpectedVisitor is converted with toVisitor before the
                            // presenter sees it, so the presenter works only with Visitor.
                            mPresenter.processVisitorData(visitors.map { it.toVisitor() })
                        } else {
                            showMsg("Invalid Visitor QR Code")
                        }
                    }
                    2 -> {
                        val resident = data?.getParcelableExtra<Resident>("com.bralenia.addagatekeepermodel_data")
                        if (resident != null) {
                            showResidentID(resident)
                        } else {
                            showMsg(getString(R.string.message_invalid_qr_code))
                        }
                    }
                    3 -> {
                        val familyMember = data?.getParcelableExtra<FamilyMember>("com.bralenia.addagatekeepermodel_data")
                        if (familyMember != null) {
                            showFamilyMemberID(familyMember)
                        } else {
                            showMsg(getString(R.string.message_invalid_qr_code))
                        }
                    }
                    9 -> {
                        showMsg(getString(R.string.message_qr_scan_error))
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * IdCardFragment reads the resident under "resident_data". Unlike the check-in screens, it
     * opens under the visitors menu item.
     */
    private fun showResidentID(resident: Resident) {
        val fragment = IdCardFragment()
        val bundle = Bundle()
        bundle.putParcelable("resident_data", resident)
        fragment.arguments = bundle
        if(activity is GatekeeperLandingActivity) {
            (activity as GatekeeperLandingActivity).switchFragment(R.id.item_visitors, fragment)
        }
    }

    /**
     * This is the same as showResidentID, except the payload goes under "family_data", so
     * IdCardFragment can tell which kind it got.
     */
    private fun showFamilyMemberID(familyMember: FamilyMember) {
        val fragment = IdCardFragment()
        val bundle = Bundle()
        bundle.putParcelable("family_data", familyMember)
        fragment.arguments = bundle
        if(activity is GatekeeperLandingActivity) {
            (activity as GatekeeperLandingActivity).switchFragment(R.id.item_visitors, fragment)
        }
    }

    private fun openGuardPatrollingSuccess() {
        if(activity is GatekeeperLandingActivity) {
            (activity as GatekeeperLandingActivity).switchFragment(R.id.item_reports, GuardPatrollingSuccessFragment())
        }
    }

    /**
     * Starts check-in for several flats at once. The flag from onCreate chooses between the two
     * form fragments.
     */
    override fun openVisitorCheckInForm(checkInFlats: java.util.ArrayList<Flat>) {
        lateinit var fragment: Fragment
        if(isAppToAppVerificationEnabled){
            fragment = VisitorCheckInReverseVonaFragment.newInstance(checkInFlats)
        }else {
            fragment = VisitorCheckInFormFragment.newInstance(checkInFlats)
        }
        if(activity is GatekeeperLandingActivity) {
            (activity as GatekeeperLandingActivity).switchFragment(R.id.item_reports, fragment)
        }
    }

    /**
     * Starts check-in for one already-known visitor, for example one resolved from a scanned code.
     */
    override fun openVisitorCheckInForm(visitor: Visitor) {
        lateinit var fragment: Fragment
        if(isAppToAppVerificationEnabled){
            fragment = VisitorCheckInReverseVonaFragment.newInstance(visitor)
        }else {
            fragment = VisitorCheckInFormFragment.newInstance(visitor)
        }
        if(activity is GatekeeperLandingActivity) {
            (activity as GatekeeperLandingActivity).switchFragment(R.id.item_reports, fragment)
        }
    }

    /**
     * Shown on the child fragment manager, so the dialog's callbacks come back to this fragment as
     * its DialogActionListener.
     */
    override fun openFragmentDialog(name: String, visitorList: List<Visitor>, showNext: Boolean) {
        VisitorListDisplayFragment.newInstance(name, visitorList, showNext).show(childFragmentManager, "")
    }

    /**
     * This is the dialog's choice of one visitor, and it navigates exactly like
     * openVisitorCheckInForm(visitor).
     */
    override fun onVisitorCheckIn(visitor: Visitor) {
        lateinit var fragment: Fragment
        if(isAppToAppVerificationEnabled){
            fragment = VisitorCheckInReverseVonaFragment.newInstance(visitor)
        }else {
            fragment = VisitorCheckInFormFragment.newInstance(visitor)
        }
        if(activity is GatekeeperLandingActivity) {
            (activity as GatekeeperLandingActivity).switchFragment(R.id.item_reports, fragment)
        }
    }

    /**
     * Continues with the flats still in the token field, ignoring the dialog's list. With no
     * tokens selected it does nothing.
     */
    override fun onSkipSelection() {
        if (viewBinding.fcvFlats.objects.isNotEmpty()) {
            val inFlats = ArrayList(viewBinding.fcvFlats.objects)
            lateinit var fragment: Fragment
            if (isAppToAppVerificationEnabled) {
                fragment = VisitorCheckInReverseVonaFragment.newInstance(inFlats)
            } else {
                fragment = VisitorCheckInFormFragment.newInstance(inFlats)
            }
            if (activity is GatekeeperLandingActivity) {
                (activity as GatekeeperLandingActivity).switchFragment(R.id.item_reports, fragment)
            }
        }
    }

    override fun onDialogDismissed() {
    }

    /**
     * Initialised when the fragment is constructed, so it exists before setUp registers it. It
     * ignores the intent's contents and only clears the form.
     */
    private val checkInStartedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            clearFormData()
        }
    }
}
