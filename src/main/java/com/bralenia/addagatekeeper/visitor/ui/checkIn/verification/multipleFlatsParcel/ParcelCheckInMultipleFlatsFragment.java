/*
 * Drives the check-in screen for a parcel visitor who is addressed to several flats. The visitor
 * and flat list come from the fragment arguments. Flats a user already approved count as answered,
 * and every other flat is reset to WAITING. If any flat still lacks an answer, the presenter sends
 * an app verification request. The server's reply sets the verification id and the first states,
 * then starts a countdown. After that, resident answers (through VisitorApprovalHelper) and
 * gatekeeper spinner picks (through the adapter) both write approvalState into the same mFlats
 * entries. Two BitSets indexed by flat position track answered and not-denied flats, and they
 * decide which of the check-in and deny buttons is enabled and shown.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel;

import android.bluetooth.BluetoothAdapter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.baseElements.BaseFragment;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.VisitorApprovalHelper;
import com.bralenia.addagatekeeper.incidentLog.media.TimeCounter;
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration;
import com.bralenia.addagatekeeper.staticmembers.ExpectedVisitor;
import com.bralenia.addagatekeeper.staticmembers.NormalVisitor;
import com.bralenia.addagatekeeper.staticmembers.RegularVisitor;
import com.bralenia.addagatekeeper.staticmembers.VisitorOperation;
import com.bralenia.addagatekeeper.tasks.CIEBluetoothPrinterSingleton;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.form.GatePassPrinterTask;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorApproval;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInRequestData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.Fragment.MultipleFlatsParcelImageUploadFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.adapter.ParcelCheckInConfirmationAdapter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Acts as the presenter's view, the listener for resident answers and the adapter's spinner
 * callback, so three separate paths change the same flat states and button states.
 */
public class ParcelCheckInMultipleFlatsFragment extends BaseFragment implements VisitorApprovalHelper.UserResponseListener,
        ParcelCheckInMultipleFlatsView, ParcelCheckInConfirmationAdapter.OnSpinnerSelected {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM_VISITOR = "visitor_data";
    private static final String ARG_PARAM_FLATS = "flat_list";
    @BindView(R.id.btn_check_in_visitor)
    Button btnCheckInVisitor;
    @BindView(R.id.btn_deny_visitor)
    Button btnDenyVisitor;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_flats)
    RecyclerView rvFlats;
    private Visitor data;
    private ParcelCheckInMultipleFlatsPresenter<ParcelCheckInMultipleFlatsView> mPresenter;
    /**
     * Mirrors the back lock given to the host activity; while it is true, finish returns without
     * leaving the screen.
     */
    boolean disableBack;
    ParcelCheckInConfirmationAdapter mAdapter;
    /**
     * Stays empty until the server answers the verification request. An empty value makes
     * getApprovalMethod report INTERCOM; once set, it is the id that incoming resident answers
     * must match.
     */
    String currentVisitorVerificationId = "";
    ArrayList<Flat> mFlats;
    /**
     * Bit i is set while flat i (its position in mFlats) is not denied; once every flat is
     * answered, an all-clear set means only the deny button is shown.
     */
    BitSet notDeniedFlats = new BitSet();
    /**
     * Bit i is set once flat i has an answer; validateCheckIn compares its cardinality with the
     * flat count.
     */
    BitSet responseRecordedForAllFlats = new BitSet();
    /**
     * Ids of the flats the current visitor request is sent to, in the order of mFlats
     */
    List<Long> currentVisitingFlatIds;

    /**
     * Wait time for app verification; reset to zero on a verification error
     */
    long waitTimeForVerification = PreferenceHelper.getInstance().getLong("gk_wait_time_millis",
            TimeUnit.SECONDS.toMillis(30));

    /**
     * Counts down the app verification wait. When it finishes the buttons get enabled
     * and flats still waiting are marked as not responded.
     */
    TimeCounter appVerificationTimer;
    /**
     * True when the visitor's reason is one of the leave-at-gate reasons; it is passed to the
     * presenter's checkIn from both buttons.
     */
    private boolean isDelivery = false;
    /**
     * Set at the end of setUp from the stored printer name, and chooses the Bluetooth path in
     * printGatePass.
     */
    private boolean isCIEPrinterUsed = false;

    /**
     * Field initialisers run first, so the timer built here already uses the stored wait time;
     * setVisitorVerificationRequestId rebuilds it with the server's value before starting it.
     */
    public ParcelCheckInMultipleFlatsFragment() {
        initialiseTimer();
    }

    /**
     * Each call replaces appVerificationTimer, so its duration is fixed at call time and a later
     * change to waitTimeForVerification has no effect until this runs again.
     */
    private void initialiseTimer() {
        // Built with the current wait: the stored or 30000 ms default, then the server's answer.
        // With the 10000 ms interval that is a tick about every 10 seconds.
        appVerificationTimer = new TimeCounter(waitTimeForVerification, TimeUnit.SECONDS.toMillis(10)) {
            // Every tick locks the buttons and back again, so an enable from an early spinner pick
            // does not last while the wait runs.
            @Override
            public void onTick(long millisUntilFinished) {
                Timber.i("onTick %d", millisUntilFinished);
                setButtonsEnabled(false);
                disableBack(true);
            }

            // setButtonsEnabled(true) runs first, but each notifyItemChanged in
            // markAllPendingVerificationNoAnswer reaches the observer from setUp.
            // RESIDENT_NOT_RESPONDED still counts as unanswered there, so the buttons end disabled
            // until the gatekeeper picks a value for those flats.
            @Override
            public void onFinish() {
                setButtonsEnabled(true);
                disableBack(false);
                markAllPendingVerificationNoAnswer();
            }

            @Override
            public void onCancel() {
                // Canceling happens when all answers arrived early or in onDestroy. Back is
                // released, and the buttons follow whether every flat has an answer.
                setButtonsEnabled(validateCheckIn());
                disableBack(false);
            }
        };
    }


    /**
     * The only place the arguments are filled; without them onCreate finds null values and calls
     * finish.
     */
    public static ParcelCheckInMultipleFlatsFragment newInstance(Visitor visitor, ArrayList<Flat> flats) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_VISITOR, visitor);
        args.putParcelableArrayList(ARG_PARAM_FLATS, flats);
        ParcelCheckInMultipleFlatsFragment fragment = new ParcelCheckInMultipleFlatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentVisitingFlatIds = new ArrayList<>();
        if (getArguments() != null) {
            data = getArguments().getParcelable(ARG_PARAM_VISITOR);
            mFlats = getArguments().getParcelableArrayList(ARG_PARAM_FLATS);
            // A null or empty reason never counts as a delivery.
            if (data.getReason() == null || data.getReason().isEmpty()) {
                isDelivery = false;
            } else {
                isDelivery = Utilities.getLeaveAtGateReasons().contains(data.getReason());
            }
            // currentVisitingFlatIds keeps mFlats order, so indexOf on a flat id gives the
            // position used for mFlats, the adapter and both BitSets.
            if (mFlats != null) {
                for (Flat flat : mFlats) {
                    currentVisitingFlatIds.add(flat.id);
                }
                // The size is only an initial capacity; every bit starts clear, so no flat counts
                // as answered yet.
                notDeniedFlats = new BitSet(mFlats.size());
                responseRecordedForAllFlats = new BitSet(mFlats.size());
            }
        }
        // disableBack is still false at this point, so finish can pop the back stack.
        if (mFlats == null || data == null) {
            finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removed again in onDestroy, so resident answers reach onUserResponseReceived from the
        // first view creation until the fragment is destroyed.
        VisitorApprovalHelper.addUserResponseListener(this);
        return inflater.inflate(R.layout.fragment_multi_flat_parcel_confirm_checkin, container, false);
    }

    @Override
    protected void setUp(View view) {
        setUnbinder(ButterKnife.bind(this, view));

        mPresenter = new ParcelCheckInMultipleFlatsPresenterImpl<>();
        mPresenter.onAttach(this);
        // If the vector cannot be created, the toolbar keeps its default navigation icon.
        VectorDrawableCompat backIcon = VectorDrawableCompat.create(view.getContext().getResources(), R.drawable.ic_back_arrow, null);
        if (backIcon != null) {
            backIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), R.color.white), PorterDuff.Mode.SRC_IN));
            toolbar.setNavigationIcon(backIcon);
        }
        // Navigation goes through finish, which does nothing while the lock taken on the next line
        // is held.
        toolbar.setNavigationOnClickListener(v -> finish());
        disableBack(true);

        // Must run before the adapter is built and before validateCheckIn below, because it fills
        // both BitSets and resets unapproved flats to WAITING.
        initFlagsAndStates();

        rvFlats.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        rvFlats.addItemDecoration(new SpaceDecoration(view.getContext(), ContextCompat.getColor(view.getContext(), R.color.white), 8));
        mAdapter = new ParcelCheckInConfirmationAdapter(mFlats, this);
        // Every notifyItemChanged in this class passes through here: the observer recomputes both
        // bits for each changed position from its approvalState, then refreshes the buttons.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    // DENIED_BY_USER, DENIED_BY_GK and NO_ANSWER clear the not-denied bit;
                    // NO_ANSWER is the state given to flats the server reports as not sent.
                    notDeniedFlats.set(i, mFlats.get(i).approvalState != VisitorApprovalState.DENIED_BY_USER
                            && mFlats.get(i).approvalState != VisitorApprovalState.DENIED_BY_GK
                            && mFlats.get(i).approvalState != VisitorApprovalState.NO_ANSWER);

                    // RESIDENT_NOT_RESPONDED, WAITING and NOT_STARTED leave the bit clear; any
                    // other state, including the leave-at-gate ones, counts as an answer.
                    responseRecordedForAllFlats.set(i, mFlats.get(i).approvalState != VisitorApprovalState.RESIDENT_NOT_RESPONDED
                            && mFlats.get(i).approvalState != VisitorApprovalState.WAITING
                            && (mFlats.get(i).approvalState != VisitorApprovalState.NOT_STARTED)
                    );
                }
                btnDenyVisitor.setEnabled(validateCheckIn());
                btnCheckInVisitor.setEnabled(validateCheckIn());
                // Visibility only switches once all flats are answered. Example: with three flats
                // all denied, nextSetBit(0) is -1, so only deny shows; if one flat is approved, it
                // returns that position and only check-in shows.
                if (validateCheckIn()) {
                    btnDenyVisitor.setVisibility(notDeniedFlats.nextSetBit(0) == -1 ? View.VISIBLE : View.GONE);
                    btnCheckInVisitor.setVisibility(notDeniedFlats.nextSetBit(0) == -1 ? View.GONE : View.VISIBLE);
                }
            }
        });
        rvFlats.setAdapter(mAdapter);

        // When every flat already has a user approval, no verification is requested: back is
        // released and the matching button shown.
        if (validateCheckIn()) {
            disableBack(false);
            btnDenyVisitor.setVisibility(notDeniedFlats.nextSetBit(0) == -1 ? View.VISIBLE : View.GONE);
            btnCheckInVisitor.setVisibility(notDeniedFlats.nextSetBit(0) == -1 ? View.GONE : View.VISIBLE);
        } else {
            // The request carries every flat id and, separately, the ids whose state reports
            // isAwaiting. Deny stays hidden, and the buttons and back stay locked until the
            // presenter calls setVisitorVerificationRequestId or visitorVerificationError.
            List<Long> currentVerificationAllFlatsIds = new ArrayList<>();
            List<Long> currentVerificationPendingFlatIds = new ArrayList<>();
            for (Flat flat : getVisitingFlats()) {
                currentVerificationAllFlatsIds.add(flat.id);
                if (flat.approvalState.isAwaiting()) {
                    currentVerificationPendingFlatIds.add(flat.id);
                }
            }
            btnDenyVisitor.setVisibility(View.GONE);
            setButtonsEnabled(false);
            disableBack(true);
            mPresenter.requestAppVerification(new VisitorVerificationCheckInRequestData(
                    currentVerificationAllFlatsIds,
                    currentVerificationPendingFlatIds,
                    getVisitorData().getName(),
                    getVisitorData().getMobile(),
                    getVisitorData().getReason(),
                    getVisitorData().getNotes(),
                    getVisitorData().getTemperature(),
                    DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC),
                    getVisitorData().getMeta()), GatekeeperApplication.getInstance().getAppData().isAppToAppEnabled);
        }
        // A missing printer name reads as an empty string, which lacks the prefix, so the generic
        // print task is used.
        this.isCIEPrinterUsed = PreferenceHelper.getInstance().getString("printer_name", "").startsWith("CIE");
    }

    @Override
    public void onDestroy() {
        // Stops the countdown before the presenter detaches and the answer listener is removed.
        if (appVerificationTimer != null) {
            appVerificationTimer.cancel();
        }
        mPresenter.onDetach();
        VisitorApprovalHelper.removeUserResponseListener(this);
        super.onDestroy();
    }

    /**
     * Only the enabled state changes; a button hidden by the visibility logic stays hidden.
     */
    public void setButtonsEnabled(boolean enabled) {
        btnCheckInVisitor.setEnabled(enabled);
        btnDenyVisitor.setEnabled(enabled);
    }

    @Override
    public Visitor getVisitorData() {
        // Returns an empty Visitor instead of null, so setUp can read fields without checks.
        return data == null ? new Visitor() : data;
    }

    @Override
    public List<Flat> getVisitingFlats() {
        return mFlats == null ? new ArrayList<>() : mFlats;
    }

    @Override
    public boolean validateCheckIn() {
        // True only when the answered count equals the flat count; with an empty flat list, 0
        // equals 0, so it is true at once.
        return responseRecordedForAllFlats.cardinality() == mFlats.size();
    }

    @Override
    public String getVerificationId() {
        return currentVisitorVerificationId;
    }

    @Override
    public VisitorOperation getVisitorOperation() {
        VisitorOperation visitorOperation;
        // For REGULAR visitors, setFav(1) is also applied to the shared data object before the
        // operation is returned; any other type gets NormalVisitor.
        if (data.getType() == VisitorHelper.VisitorType.EXPECTED) {
            visitorOperation = new ExpectedVisitor();
        } else if (data.getType() == VisitorHelper.VisitorType.REGULAR) {
            data.setFav(1);
            visitorOperation = new RegularVisitor();
        } else {
            visitorOperation = new NormalVisitor();
        }
        return visitorOperation;
    }

    @Override
    public VisitorApprovalMethod getApprovalMethod() {
        // Decided only by whether a verification id arrived: no id means INTERCOM, any id means
        // APP_TO_APP.
        if (TextUtils.isEmpty(currentVisitorVerificationId)) {
            return VisitorApprovalMethod.INTERCOM;
        } else {
            return VisitorApprovalMethod.APP_TO_APP;
        }
    }

    @Override
    public void syncVisitorToServer() {
        // Without an attached activity there is no context or content resolver, so the sync is
        // skipped.
        if (getActivity() == null) {
            return;
        }
        VisitorRequestHelper.syncWithServer(getActivity(),
                PreferenceHelper.getInstance(),
                getActivity().getContentResolver(),
                -1,
                "ACTION_VISITOR",
                1011);

    }

    @Override
    public void printGatePass(Visitor visitorData) {
        // A gate pass is printed only when the visitor has a toVisit value.
        if (!TextUtils.isEmpty(visitorData.getToVisit())) {
            if (isCIEPrinterUsed) {
                // CIE printers print through their SDK, but only while Bluetooth is on
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // With Bluetooth off, a CIE printer falls back to the same GatePassPrinterTask
                // that other printers use.
                if (bluetoothAdapter.isEnabled()) {
                    CIEBluetoothPrinterSingleton.getInstance().print(visitorData, getContext());
                } else {
                    new GatePassPrinterTask(visitorData).execute();
                }
            } else {
                new GatePassPrinterTask(visitorData).execute();
            }
        }
    }

    /**
     * Only flats passing isApprovedByUser count as answered and not denied; every other flat is
     * reset to WAITING, whatever its earlier state. Example: with three flats where only flat 0
     * passes, bit 0 is set in both BitSets and flats 1 and 2 become WAITING.
     */
    void initFlagsAndStates() {
        for (int i = 0; i < mFlats.size(); i++) {
            Flat flat = mFlats.get(i);
            if (flat.approvalState.isApprovedByUser()) {
                notDeniedFlats.set(i, true);
                responseRecordedForAllFlats.set(i, true);
            } else {
                mFlats.get(i).approvalState = VisitorApprovalState.WAITING;
            }
        }
    }

    /**
     * Only WAITING flats change; a flat already answered, or left in any other state, keeps it.
     */
    void markAllPendingVerificationNoAnswer() {
        for (int i = 0; i < mFlats.size(); i++) {
            if (mFlats.get(i).approvalState == VisitorApprovalState.WAITING) {
                mFlats.get(i).approvalState = VisitorApprovalState.RESIDENT_NOT_RESPONDED;
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void disableBack(boolean disable) {
        // The lock is kept here for finish and copied to the host's disableBack field when the
        // host is a GatekeeperLandingActivity.
        this.disableBack = disable;
        if (getActivity() != null && getActivity() instanceof GatekeeperLandingActivity) {
            ((GatekeeperLandingActivity) getActivity()).disableBack = disable;
        }
    }

    @OnClick(R.id.btn_check_in_visitor)
    public void checkIn() {
        // Recomputed from the current reason just before the presenter's check-in.
        isDelivery = Utilities.getLeaveAtGateReasons().contains(data.getReason());
        mPresenter.checkIn(isDelivery);
        showImageUploadFragment();
    }

    public void showImageUploadFragment() {
        // shouldCheckoutVisitor is true when no flat is APPROVED_BY_USER or APPROVED_BY_GK;
        // leave-at-gate states are not counted as approvals.
        boolean shouldCheckoutVisitor = hasNoFlatApprovedTheVisitor(mFlats);
        ArrayList<Flat> flatsForImageUpload = getOnlyAcceptedFlatsForImageUpload(mFlats);

        // The check-in has already closed this screen. Any leave-at-gate flat opens the image
        // upload for those flats only.
        if (!flatsForImageUpload.isEmpty()) {
            ((GatekeeperLandingActivity) getActivity()).switchFragment(MultipleFlatsParcelImageUploadFragment.newInstance(
                    flatsForImageUpload, data, shouldCheckoutVisitor));
        }
    }

    /**
     * Returns false at the first approved flat; an empty list gives true.
     */
    private boolean hasNoFlatApprovedTheVisitor(ArrayList<Flat> flats) {
        for (Flat flat :
                flats) {
            if (flat.approvalState == VisitorApprovalState.APPROVED_BY_USER || flat.approvalState == VisitorApprovalState.APPROVED_BY_GK) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the three leave-at-gate states in mFlats order; the parameter hides the field of the
     * same name.
     */
    private ArrayList<Flat> getOnlyAcceptedFlatsForImageUpload(ArrayList<Flat> mFlats) {
        ArrayList<Flat> flats = new ArrayList<>();
        for (Flat f :
                mFlats) {
            if (f.approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_USER
                    || f.approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_GK
                    || f.approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_BLANKET_APPROVAL) {
                flats.add(f);
            }
        }
        return flats;
    }

    @OnClick(R.id.btn_deny_visitor)
    public void onDenyClicked() {
        // Calls the same presenter checkIn as the check-in button but skips the image upload step;
        // this button only shows when no flat has its not-denied bit set.
        mPresenter.checkIn(isDelivery);
    }

    @Override
    public void finish() {
        // While verification is locked, both the toolbar back and the onCreate exit are ignored.
        if (disableBack) {
            return;
        }
        if (getActivity() != null && getActivity() instanceof GatekeeperLandingActivity) {
            (((GatekeeperLandingActivity) getActivity())).popBackStack();
        }
    }

    /**
     * Approved ids become APPROVED_BY_USER and not-sent ids become NO_ANSWER. Ids missing from
     * currentVisitingFlatIds give -1 from indexOf and are skipped. Each change passes through the
     * adapter observer, which updates the BitSets.
     */
    @Override
    public void setVisitorVerificationRequestId(VisitorVerificationCheckInResponseData response) {
        currentVisitorVerificationId = response.getId();
        for (Long flatId : response.getFlatApprovalData().getApproved()) {
            int flatPosition = currentVisitingFlatIds.indexOf(flatId);
            if (flatPosition != -1) {
                mFlats.get(flatPosition).approvalState = VisitorApprovalState.APPROVED_BY_USER;
                mAdapter.notifyItemChanged(flatPosition);
            }
        }

        for (Long flatId : response.getFlatApprovalData().getNotSent()) {
            int flatPosition = currentVisitingFlatIds.indexOf(flatId);
            if (flatPosition != -1) {
                mFlats.get(flatPosition).approvalState = VisitorApprovalState.NO_ANSWER;
                mAdapter.notifyItemChanged(flatPosition);
            }
        }

        // The timer starts only when the server reports at least one flat still waiting.
        // initialiseTimer must follow the new wait, because the timer takes its duration when it
        // is built.
        if (!response.getFlatApprovalData().getWaitingForApproval().isEmpty()) {
            waitTimeForVerification = response.getWaitTime();
            initialiseTimer();
            appVerificationTimer.start();
        }
    }

    @Override
    public void visitorVerificationError(String error) {
        // Pending flats are marked as not responded at once, so the gatekeeper must choose a value
        // for each of them from the spinner.
        waitTimeForVerification = 0;
        setButtonsEnabled(true);
        disableBack(false);
        markAllPendingVerificationNoAnswer();
    }

    @Override
    public void onUserResponseReceived(VisitorApproval visitorApproval) {
        // Answers that belong to a different verification request are ignored by comparing ids.
        if (TextUtils.equals(visitorApproval.getId(), currentVisitorVerificationId)) {
            int changedFlatPosition = currentVisitingFlatIds.indexOf(visitorApproval.getFlatId());
            //this is counting on the fact that currentVisitingFlatIds doesn't get updated
            mFlats.get(changedFlatPosition).approvalState = visitorApproval.getApprovalStatus();

            if (rvFlats != null) {
                // The adapter refresh, and with it the BitSet update in the observer, runs on the
                // view's thread.
                rvFlats.post(() -> mAdapter.notifyItemChanged(changedFlatPosition));
            }

            if (getView() != null) {
                // The cancel check is queued after the adapter refresh, so validateCheckIn sees
                // this answer; the timer is stopped only when every flat is answered.
                if (appVerificationTimer != null && !appVerificationTimer.isFinished()) {
                    getView().post(() -> {
                        if (validateCheckIn()) {
                            appVerificationTimer.cancel();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onValueSelected(int position, int selectedValueIndex) {
        // A spinner pick always marks the flat as answered. Only DENIED_BY_USER and DENIED_BY_GK
        // clear the not-denied bit here, so a leave-at-gate pick counts as not denied.
        VisitorApprovalState approvalState = getSelectedApprovalState(selectedValueIndex);
        mFlats.get(position).approvalState = approvalState;

        responseRecordedForAllFlats.set(position, true);
        notDeniedFlats.set(position, (mFlats.get(position).approvalState != VisitorApprovalState.DENIED_BY_USER
                && mFlats.get(position).approvalState != VisitorApprovalState.DENIED_BY_GK));
        btnDenyVisitor.setEnabled(validateCheckIn());
        btnCheckInVisitor.setEnabled(validateCheckIn());
        if (validateCheckIn()) {
            btnDenyVisitor.setVisibility(notDeniedFlats.nextSetBit(0) == -1 ? View.VISIBLE : View.GONE);
            btnCheckInVisitor.setVisibility(notDeniedFlats.nextSetBit(0) == -1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Index 0 is leave at gate, 1 is deny and 2 is approve; any other index falls back to
     * DENIED_BY_GK.
     */
    private VisitorApprovalState getSelectedApprovalState(int index) {
        VisitorApprovalState approvalState = VisitorApprovalState.DENIED_BY_GK;
        switch (index) {
            case 0: {
                approvalState = VisitorApprovalState.LEAVE_AT_GATE_BY_GK;
                break;
            }
            case 1: {
                approvalState = VisitorApprovalState.DENIED_BY_GK;
                break;
            }
            case 2: {
                approvalState = VisitorApprovalState.APPROVED_BY_GK;
                break;
            }
        }
        return approvalState;
    }

}
