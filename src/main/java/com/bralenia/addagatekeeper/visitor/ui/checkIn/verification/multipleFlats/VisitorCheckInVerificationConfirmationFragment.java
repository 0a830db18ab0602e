/*
 * Shows one visitor with the flats they are visiting, gathers each flat's approval, and lets the
 * guard check the visitor in or deny them once every flat has a final answer. newInstance packs
 * the visitor and flats into arguments, and onCreate unpacks them and builds a list of flat ids
 * whose positions match mFlats and both BitSets. setUp resets flat states and adds an adapter
 * observer that recomputes the BitSets and buttons on every row change. It then either shows the
 * final button at once or asks the presenter for app verification. Server replies, pushed resident
 * answers and the timeout timer all change flat states and notify the adapter, so the observer
 * keeps the buttons current. The disableBack flag, mirrored onto the landing activity, blocks
 * finish() while verification is pending.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlats;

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
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.items.VisitorCheckInConfirmationAdapter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class VisitorCheckInVerificationConfirmationFragment extends BaseFragment implements
        VisitorApprovalHelper.UserResponseListener,
        VisitorCheckInVerificationConfirmationView {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_VISITOR = "visitor_data";
    private static final String ARG_PARAM_FLATS = "flat_list";

    /**
     * Comes from the arguments; if it is missing, onCreate calls finish().
     */
    private Visitor data;

    @BindView(R.id.rvFlats)
    RecyclerView rvFlats;

    @BindView(R.id.btnCheckInVisitor)
    Button btnCheckInVisitor;

    @BindView(R.id.btnDenyVisitor)
    Button btnDenyVisitor;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Stays empty until setVisitorVerificationRequestId stores the server's id. While empty,
     * getApprovalMethod reports INTERCOM, and onUserResponseReceived ignores every approval whose
     * id differs.
     */
    String currentVisitorVerificationId = "";

    /**
     * Index i here, in currentVisitingFlatIds and in both BitSets all refer to the same flat, so a
     * flat id from a response is turned into a row position with indexOf.
     */
    List<Flat> mFlats;

    List<Long> currentVisitingFlatIds;

    VisitorCheckInConfirmationAdapter mAdapter;

    /**
     * A set bit means that flat is NOT denied. All bits clear (nextSetBit(0) ==
     * -1) means every flat denied. The BitSet index is the flat's position in mFlats.
     */
    BitSet notDeniedFlats = new BitSet();

    /**
     * Bit i is set once flat i has a final answer, meaning any state other than
     * RESIDENT_NOT_RESPONDED, WAITING, NOT_STARTED or WAITING_FOR_VONA_RESPONSE. validateCheckIn
     * compares its cardinality with mFlats.size().
     */
    BitSet responseRecordedForAllFlats = new BitSet();

    /**
     * Read once per instance with a default of 30000. It is later replaced by the server's wait
     * time, or by 0 on error.
     */
    long waitTimeForVerification = PreferenceHelper.getInstance().getLong("gk_wait_time_millis", 30000);


    /**
     * Set at the end of setUp when the saved printer name starts with "CIE"; printGatePass uses it
     * to pick the Bluetooth printer.
     */
    private boolean isCIEPrinterUsed = false;

    private VisitorCheckInVerificationConfirmationPresenter<VisitorCheckInVerificationConfirmationView> mPresenter;

    public VisitorCheckInVerificationConfirmationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param visitor Visitor Data.
     * @param flats   List of Flats.
     * @return A new instance of fragment VisitorCheckInVerificationConfirmationFragment.
     */
    public static VisitorCheckInVerificationConfirmationFragment newInstance(Visitor visitor, ArrayList<Flat> flats) {
        // Flats must arrive as an ArrayList because they are stored with putParcelableArrayList.
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_VISITOR, visitor);
        args.putParcelableArrayList(ARG_PARAM_FLATS, flats);
        VisitorCheckInVerificationConfirmationFragment fragment = new VisitorCheckInVerificationConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the argument checks, so it is never null even when the screen closes
        // straight away.
        currentVisitingFlatIds = new ArrayList<>();
        if (getArguments() != null) {
            data = getArguments().getParcelable(ARG_PARAM_VISITOR);
            mFlats = getArguments().getParcelableArrayList(ARG_PARAM_FLATS);
            if (mFlats != null) {
                for (Flat flat : mFlats) {
                    currentVisitingFlatIds.add(flat.id);
                }
                // The size is only a capacity hint, and every bit starts clear.
                notDeniedFlats = new BitSet(mFlats.size());
                responseRecordedForAllFlats = new BitSet(mFlats.size());
            }
        }
        // A missing visitor or flat list closes the screen through finish().
        if (mFlats == null || data == null) {
            finish();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with removeUserResponseListener in onDestroy.
        VisitorApprovalHelper.addUserResponseListener(this);
        return inflater.inflate(R.layout.fragment_visitor_multiple_flat_confirmation, container, false);
    }

    @Override
    protected void setUp(View view) {
        // Binding must come first because every view field used below is filled here.
        setUnbinder(ButterKnife.bind(this, view));
        mPresenter = new VisitorCheckInVerificationConfirmationPresenterImpl<>();
        mPresenter.onAttach(this);

        VectorDrawableCompat upArrow = VectorDrawableCompat
                .create(view.getContext().getResources(), R.drawable.ic_vd_arrow_back, null);
        if (upArrow != null) {
            int arrowColor = ContextCompat.getColor(view.getContext(), R.color.color_title_icons);
            upArrow.setColorFilter(new PorterDuffColorFilter(arrowColor, PorterDuff.Mode.SRC_IN));
            toolbar.setNavigationIcon(upArrow);
        }
        // Up navigation goes through finish(), so it does nothing while back is locked.
        toolbar.setNavigationOnClickListener(v -> finish());

        // Back is locked before the states are reset. It is unlocked below only if every flat is
        // already answered; otherwise it stays locked until the timer finishes or is cancelled, or
        // an error arrives.
        disableBack(true);
        // Must run before the adapter is built, so rows start as WAITING and approved flats
        // already have both bits set.
        initFlagsAndStates();

        rvFlats.setLayoutManager(new LinearLayoutManager(
                view.getContext(), RecyclerView.VERTICAL, false));
        rvFlats.addItemDecoration(new SpaceDecoration(
                view.getContext(),
                ContextCompat.getColor(view.getContext(), R.color.color_title_icons),
                8f));
        mAdapter = new VisitorCheckInConfirmationAdapter(mFlats);
        // Each notifyItemChanged(i) lands here. The observer recomputes the bits for the changed
        // rows, enables both buttons only when every flat has answered, and then shows Deny if all
        // flats are denied or Check In otherwise.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);

                // Example with 3 flats: flat 1 becomes DENIED_BY_USER, so bit 1 of notDeniedFlats
                // is cleared and bit 1 of responseRecordedForAllFlats is set.
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    notDeniedFlats.set(i,
                            //Bit is set for flats that are not denied
                            mFlats.get(i).approvalState != VisitorApprovalState.DENIED_BY_USER &&
                                    mFlats.get(i).approvalState != VisitorApprovalState.DENIED_BY_GK &&
                                    mFlats.get(i).approvalState != VisitorApprovalState.NO_ANSWER);
                    responseRecordedForAllFlats.set(i,
                            !(mFlats.get(i).approvalState == VisitorApprovalState.RESIDENT_NOT_RESPONDED ||
                                    mFlats.get(i).approvalState == VisitorApprovalState.WAITING ||
                                    mFlats.get(i).approvalState == VisitorApprovalState.NOT_STARTED ||
                                    mFlats.get(i).approvalState == VisitorApprovalState.WAITING_FOR_VONA_RESPONSE));
                }
                btnDenyVisitor.setEnabled(validateCheckIn());
                btnCheckInVisitor.setEnabled(validateCheckIn());
                if (validateCheckIn()) {
                    // No set bit left means no flat is still not denied. For example, if every
                    // flat is DENIED_BY_GK or NO_ANSWER, only Deny is shown.
                    boolean areAllFlatsDenied = notDeniedFlats.nextSetBit(0) == -1;
                    btnDenyVisitor.setVisibility(areAllFlatsDenied ? View.VISIBLE : View.GONE);
                    btnCheckInVisitor.setVisibility(areAllFlatsDenied ? View.GONE : View.VISIBLE);
                }
            }
        });
        rvFlats.setAdapter(mAdapter);
        Utilities.hideKeyboard(getActivity(), getView());

        // Here every flat was already approved by the user. An empty flat list also passes,
        // because cardinality 0 equals size 0, and since no bit is set it shows only Deny.
        if (validateCheckIn()) {
            disableBack(false);
            boolean areAllFlatsDenied = notDeniedFlats.nextSetBit(0) == -1;
            btnDenyVisitor.setVisibility(areAllFlatsDenied ? View.VISIBLE : View.GONE);
            btnCheckInVisitor.setVisibility(areAllFlatsDenied ? View.GONE : View.VISIBLE);
        } else {
            // visibleFlatIds holds every flat, while pendingFlatIds holds only those whose state
            // reports isAwaiting(). Both are sent with the visitor's details, the current UTC
            // timestamp and the app-to-app flag.
            List<Long> pendingFlatIds = new ArrayList<>();
            List<Long> visibleFlatIds = new ArrayList<>();
            for (Flat visitingFlat : getVisitingFlats()) {
                visibleFlatIds.add(visitingFlat.id);
                if (visitingFlat.approvalState.isAwaiting()) {
                    pendingFlatIds.add(visitingFlat.id);
                }
            }
            //hiding deny flow
            btnDenyVisitor.setVisibility(View.GONE);
            // Buttons and back stay locked until the presenter answers through
            // setVisitorVerificationRequestId or visitorVerificationError.
            setButtonsEnabled(false);
            disableBack(true);

            mPresenter.requestAppVerification(
                    new VisitorVerificationCheckInRequestData(visibleFlatIds, pendingFlatIds,
                            getVisitorData().getName(), getVisitorData().getMobile(),
                            getVisitorData().getReason(), getVisitorData().getNotes(),
                            getVisitorData().getTemperature(),
                            DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC),
                            getVisitorData().getMeta()),
                    GatekeeperApplication.getInstance().getAppData().isAppToAppEnabled);
        }


        isCIEPrinterUsed = PreferenceHelper.getInstance().getString("printer_name", "").startsWith("CIE");

    }

    TimeCounter appVerificationTimer;

    {
        initialiseTimer();
    }

    /**
     * TimeCounter takes the total wait and a 10-second tick interval. Each call replaces the
     * previous instance in appVerificationTimer.
     */
    private void initialiseTimer() {
        // Built in an instance initializer, so it exists before onCreate, and again with the
        // server's wait. Each 10-second tick re-locks the buttons and back navigation.
        appVerificationTimer = new TimeCounter(waitTimeForVerification,
                TimeUnit.SECONDS.toMillis(10)) {
            @Override
            public void onTick(long millisUntilFinished) {
                Timber.i("onTick %d", millisUntilFinished);
                setButtonsEnabled(false);
                disableBack(true);
            }

            @Override
            public void onFinish() {
                // This is the timeout path. Remaining WAITING flats become RESIDENT_NOT_RESPONDED,
                // and their row notifications run the observer, whose enable call comes after this
                // one and so decides the final button state.
                setButtonsEnabled(true);
                disableBack(false);
                markAllPendingVerificationNoAnswer();
            }

            @Override
            public void onCancel() {
                // Reached when onUserResponseReceived or onDestroy cancels the timer. It unlocks
                // the controls without changing any flat state.
                setButtonsEnabled(true);
                disableBack(false);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Stopping the timer keeps its callbacks from running after destruction. Detaching the
        // presenter and removing the listener undo onAttach and addUserResponseListener.
        if (appVerificationTimer != null) {
            appVerificationTimer.cancel();
        }
        mPresenter.onDetach();
        VisitorApprovalHelper.removeUserResponseListener(this);
        super.onDestroy();
    }

    public void setButtonsEnabled(boolean enable) {
        btnCheckInVisitor.setEnabled(enable);
        btnDenyVisitor.setEnabled(enable);
    }

    @Override
    public Visitor getVisitorData() {
        // These fallbacks give the presenter a non-null visitor and flat list even when the
        // arguments were missing.
        return data == null ? new Visitor() : data;
    }

    @Override
    public List<Flat> getVisitingFlats() {
        return mFlats == null ? new ArrayList<>() : mFlats;
    }

    @Override
    public boolean validateCheckIn() {
        // Example: with 3 flats and two answered, cardinality 2 does not equal 3, so the result is
        // false. mFlats must not be null here.
        return responseRecordedForAllFlats.cardinality() == mFlats.size();
    }

    @Override
    public String getVerificationId() {
        return currentVisitorVerificationId;
    }

    @Override
    public VisitorOperation getVisitorOperation() {
        // The visitor type picks the operation subclass. For REGULAR visitors it also calls
        // setFav(1) on the shared data object, so calling this method changes the visitor.
        NormalVisitor visitor;
        if (data.getType() == VisitorHelper.VisitorType.EXPECTED) {
            visitor = new ExpectedVisitor();
        } else if (data.getType() == VisitorHelper.VisitorType.REGULAR) {
            data.setFav(1);
            visitor = new RegularVisitor();
        } else {
            visitor = new NormalVisitor();
        }
        return visitor;
    }

    @Override
    public VisitorApprovalMethod getApprovalMethod() {
        // The id is set only after the server accepts the app request, so an empty id means
        // intercom approval.
        return TextUtils.isEmpty(currentVisitorVerificationId) ? VisitorApprovalMethod.INTERCOM : VisitorApprovalMethod.APP_TO_APP;
    }

    @Override
    public void syncVisitorToServer() {
        // Returns silently when detached, because syncing needs the activity and its content
        // resolver.
        if (getActivity() == null) {
            return;
        }
        VisitorRequestHelper.syncWithServer(
                getActivity(),
                PreferenceHelper.getInstance(),
                getActivity().getContentResolver(),
                -1,
                "ACTION_VISITOR",
                1011);
    }

    @Override
    public void printGatePass(Visitor visitor) {
        // Nothing is printed without a to-visit value. The CIE printer is used only when it is
        // configured and Bluetooth is on; otherwise GatePassPrinterTask prints asynchronously.
        if (!TextUtils.isEmpty(visitor.getToVisit())) {
            if (isCIEPrinterUsed && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                CIEBluetoothPrinterSingleton.getInstance().print(visitor, getContext());
            } else {
                new GatePassPrinterTask(visitor).execute();
            }
        }
    }

    void initFlagsAndStates() {
        // Only sets bits and never clears them, relying on the fresh BitSets from onCreate. Every
        // flat not approved by the user is forced to WAITING, whatever state it had before.
        for (int i = 0; i < mFlats.size(); i++) {
            Flat visitingFlat = mFlats.get(i);
            if (visitingFlat.approvalState.isApprovedByUser()) {
                notDeniedFlats.set(i, true);
                responseRecordedForAllFlats.set(i, true);
            } else {
                visitingFlat.approvalState = VisitorApprovalState.WAITING;
            }
        }
    }

    void markAllPendingVerificationNoAnswer() {
        for (int i = 0; i < mFlats.size(); i++) {
            // Only WAITING flats change, so flats answered in the meantime keep their state.
            if (mFlats.get(i).approvalState == VisitorApprovalState.WAITING) {
                mFlats.get(i).approvalState = VisitorApprovalState.RESIDENT_NOT_RESPONDED;
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Checked by finish() and copied into GatekeeperLandingActivity's own flag whenever it is set.
     */
    boolean disableBack;

    @Override
    public void disableBack(boolean canDisable) {
        disableBack = canDisable;
        if (getActivity() != null && getActivity() instanceof GatekeeperLandingActivity) {
            ((GatekeeperLandingActivity)getActivity()).disableBack = canDisable;
        }
    }

    @OnClick(R.id.btnCheckInVisitor)
    public void checkIn() {
        mPresenter.checkIn();
    }

    @OnClick(R.id.btnDenyVisitor)
    public void onDenyClicked() {
        // Deny goes through the same presenter call as Check In.
        mPresenter.checkIn();
    }

    @Override
    public void finish() {
        // While locked, finish() does nothing, which covers toolbar up and the onCreate exit.
        if (disableBack) {
            return;
        }
        if (getActivity() != null && getActivity() instanceof GatekeeperLandingActivity) {
            ((GatekeeperLandingActivity)getActivity()).popBackStack();
        }

    }

    @Override
    public void setVisitorVerificationRequestId(VisitorVerificationCheckInResponseData data) {
        int flatIndex;
        // Approved ids become APPROVED_BY_USER and not-sent ids become NO_ANSWER; ids not among
        // this visit's flats are skipped. Each notification runs the adapter observer.
        currentVisitorVerificationId = data.getId();
        for (Long approved : data.getFlatApprovalData().getApproved()) {
            flatIndex = currentVisitingFlatIds.indexOf(approved);
            if (flatIndex != -1) {
                mFlats.get(flatIndex).approvalState = VisitorApprovalState.APPROVED_BY_USER;
                mAdapter.notifyItemChanged(flatIndex);
            }
        }
        for (Long noResponse : data.getFlatApprovalData().getNotSent()) {
            flatIndex = currentVisitingFlatIds.indexOf(noResponse);
            if (flatIndex != -1) {
                mFlats.get(flatIndex).approvalState = VisitorApprovalState.NO_ANSWER;
                mAdapter.notifyItemChanged(flatIndex);
            }
        }
        // A fresh timer is built with the server's wait time only when some flat is still waiting.
        // Otherwise no timer starts.
        if (!data.getFlatApprovalData().getWaitingForApproval().isEmpty()) {
            waitTimeForVerification = data.getWaitTime();
            initialiseTimer();
            appVerificationTimer.start();
        }
    }

    @Override
    public void visitorVerificationError(String message) {
        // Zeroing the wait, unlocking the controls and marking waiting flats as
        // RESIDENT_NOT_RESPONDED mirror the timer's onFinish.
        waitTimeForVerification = 0;
        setButtonsEnabled(true);
        disableBack(false);
        markAllPendingVerificationNoAnswer();
    }


    @Override
    public void onUserResponseReceived(VisitorApproval visitorApproval) {
        // Approvals from other verification requests are ignored. The state change is applied at
        // once, but the row notification is posted to the RecyclerView's queue.
        if (TextUtils.equals(visitorApproval.getId(), currentVisitorVerificationId)) {
            int index = currentVisitingFlatIds.indexOf(visitorApproval.getFlatId());
            mFlats.get(index).approvalState = visitorApproval.getApprovalStatus();
            if (rvFlats != null) {
                rvFlats.post(() -> {
                    mAdapter.notifyItemChanged(index);
                    // Once every flat has answered, cancelling the running timer reaches onCancel,
                    // which unlocks the controls.
                    if (validateCheckIn() && appVerificationTimer != null && !appVerificationTimer.isFinished()) {
                        appVerificationTimer.cancel();
                    }
                });
            }
        }
    }
}
