/*
 * Shows one queued visitor who is bound for several flats and lets the gatekeeper act on the
 * flats' combined answers. The view model, keyed by the local queue id from the arguments, emits
 * the visitor. Each emission goes into the recycler view's adapter and into updateUI, which shows
 * one action button chosen from the per-flat approval states. Check-in and keep-at-gate either
 * pass the visitor to QueueMultiFlatHelper's parcel flow, which calls back into
 * onMultiFlatVisitorCheckedIn, or check the visitor in at once, delete the queue record and pop
 * this screen. A local broadcast receiver, registered in setUp and removed in onDestroyView, hides
 * the list and buttons when the shown visitor's record has gone from the database.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.baseElements.BaseFragment;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.queue.multiFlat.QueueMultiFlatHelper;
import com.bralenia.addagatekeeper.queue.multiFlat.adapters.MultiFlatQueuedVisitorAdapter;
import com.bralenia.addagatekeeper.queue.multiFlat.viewModels.MultiFlatQueuedVisitorViewModel;
import com.bralenia.addagatekeeper.queue.multiFlat.viewModels.MultiFlatQueuedVisitorViewModelFactory;
import com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.Fragment.MultipleFlatsParcelImageUploadFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Implements the helper's check-in callback so the parcel path can report back to this screen.
 */
public class MultiFlatQueueFragment extends BaseFragment implements QueueMultiFlatHelper.OnMultiFlatQueuedVisitorCheckedIn {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.button_checkin)
    Button buttonCheckIn;
    @BindView(R.id.button_parcel_in)
    Button buttonParcelIn;
    @BindView(R.id.button_deny_visitor)
    Button buttonDenyVisitor;
    @BindView(R.id.textview_deleted_message)
    TextView textViewDeletedMessage;


    /**
     * Latest value from the view model; it is null until the first emission, so the check-in
     * handlers and the deletion check test it first.
     */
    private QueuedVisitor queuedVisitor;
    private MultiFlatQueuedVisitorAdapter multiFlatQueuedVisitorAdapter;
    /**
     * Local database id from the arguments; it keys the view model and is the id deleted after the
     * parcel callback.
     */
    private long queuedVisitorLocalId;
    /**
     * Set in onAttach and used for the list spacing decoration.
     */
    private Context context;


    private MultiFlatQueuedVisitorViewModel multiFlatQueuedVisitorViewModel;


    /**
     * Receives deletion notices carrying a server id and asks the queue table how many rows still
     * have it; a count of zero or less means the record is gone, and the screen switches to its
     * deleted state.
     */
    BroadcastReceiver queuedVisitorDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                // A missing extra reads as 0, which updateUIforDeletedRecord never matches because
                // it rejects a zero server id.
                long queuedVisitorServerId = intent.getExtras().getLong("queued_visitor_server_id");
                // The count query runs on the io scheduler and its result is handled on the main
                // thread, where views may be touched; errors are only logged.
                GatekeeperApplication.getInstance().getAppDatabase().queueDAO().checkIfRecordAlreadyExistsUsingServerId(queuedVisitorServerId)
                      .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                            if (integer <= 0) {
                                updateUIforDeletedRecord(queuedVisitorServerId);
                            }
                        }, Timber::e);
            }
        }
    };


    /**
     * Acts only while the fragment is added and the shown visitor has a nonzero server id equal to
     * the deleted one; for example, a notice for 42 while showing 57 changes nothing. It hides
     * every control and shows the deleted message.
     */
    private void updateUIforDeletedRecord(long queuedVisitorServerId) {
        if (isAdded() && queuedVisitor != null && queuedVisitor.getVisitorIdServer() != 0 && queuedVisitor.getVisitorIdServer() == queuedVisitorServerId) {
            recyclerView.setVisibility(View.GONE);
            buttonCheckIn.setVisibility(View.GONE);
            buttonParcelIn.setVisibility(View.GONE);
            buttonDenyVisitor.setVisibility(View.GONE);
            textViewDeletedMessage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Passes the local queue id through the arguments bundle so it survives re-creation of the
     * fragment.
     */
    public static MultiFlatQueueFragment newInstance(long queuedVisitorLocalId) {
        Bundle args = new Bundle();
        args.putLong("queued_visitor_local_id", queuedVisitorLocalId);
        MultiFlatQueueFragment fragment = new MultiFlatQueueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the id stays 0.
            queuedVisitorLocalId = getArguments().getLong("queued_visitor_local_id");
        }
        // queuedVisitor is still null here; the adapter gets real data later through
        // setVisitorData in the observer.
        multiFlatQueuedVisitorAdapter = new MultiFlatQueuedVisitorAdapter(queuedVisitor);
    }


    @Override
    protected void setUp(View view) {
        initToolBar(view);
        // Only broadcasts with this exact action reach the receiver; the unregister in
        // onDestroyView pairs with this call.
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(queuedVisitorDeletedReceiver,
                new IntentFilter("com.bralenia.addagatekeeper.queued_visitor_deleted_receiver"));
    }

    private void initToolBar(View view) {
        VectorDrawableCompat d =
                VectorDrawableCompat.create(view.getContext().getResources(), R.drawable.ic_arrow_back, null);
        if (d != null) {
            // Tints the back arrow with the light text colour; if the vector cannot be created the
            // default icon stays, but the back listener below is still set.
            d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), R.color.text_light), PorterDuff.Mode.SRC_IN));
            toolbar.setNavigationIcon(d);
        }
        // Back navigation pops this fragment rather than closing the activity.
        toolbar.setNavigationOnClickListener(view1 -> finish());
        hideKeyboard();
    }

    private void finish() {
        // popBackStack can throw IllegalStateException once the activity's state has been saved;
        // the exception is logged instead of crashing, and the screen stays in place.
        try {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @OnClick(R.id.button_checkin)
    public void onCheckInButtonClicked(View view) {
        // Nothing happens until the view model has delivered a visitor with a reason.
        if (queuedVisitor == null || queuedVisitor.getVisitorReason() == null) {
            return;
        }

        // The parcel route needs both a leave-at-gate reason and the should_show_parcel
        // preference, which defaults to false. It hands off to the helper, whose callback decides
        // the next screen and deletes the record, so this branch neither deletes nor pops.
        if (Utilities.getLeaveAtGateReasons().contains(queuedVisitor.getVisitorReason())
                && PreferenceHelper.getInstance().getBoolean("should_show_parcel", false)) {
            //parcel functionality is enabled
            QueueMultiFlatHelper.getInstance().checkInQueuedVisitorForParcel(queuedVisitor, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("visitor_category", queuedVisitor.getVisitorReason());
            bundle.putString("visitor_notes", queuedVisitor.getVisitorNotes());
            // Records the reason and notes before the check-in on the non-parcel route.
            AnalyticsHelper.getInstance().trackEvent("visitor_checked_in", bundle);
            //parcel functionality is not enabled
            QueueMultiFlatHelper.getInstance().checkInQueuedVisitor(queuedVisitor);
            // The queue row is removed by its uid right after check-in, then the screen is popped.
            QueueHelper.deleteQueuedVisitorUsingId(queuedVisitor.getUid());
            finish();
        }
    }

    /**
     * Same decision and steps as onCheckInButtonClicked; only the triggering button differs, since
     * updateUI shows this one when every flat chose leave-at-gate.
     */
    @OnClick(R.id.button_parcel_in)
    public void onKeepAtGateButtonClicked(View view) {
        if (queuedVisitor == null || queuedVisitor.getVisitorReason() == null) {
            return;
        }

        if (Utilities.getLeaveAtGateReasons().contains(queuedVisitor.getVisitorReason())
                && PreferenceHelper.getInstance().getBoolean("should_show_parcel", false)) {
            //parcel functionality is enabled
            QueueMultiFlatHelper.getInstance().checkInQueuedVisitorForParcel(queuedVisitor, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("visitor_category", queuedVisitor.getVisitorReason());
            bundle.putString("visitor_notes", queuedVisitor.getVisitorNotes());
            AnalyticsHelper.getInstance().trackEvent("visitor_checked_in", bundle);
            //parcel functionality is not enabled
            QueueMultiFlatHelper.getInstance().checkInQueuedVisitor(queuedVisitor);
            QueueHelper.deleteQueuedVisitorUsingId(queuedVisitor.getUid());
            finish();
        }
    }

    /**
     * Sends the visitor through the same checkInQueuedVisitor call as the non-parcel check-in,
     * without an analytics event, then deletes the queue row and pops the screen.
     */
    @OnClick(R.id.button_deny_visitor)
    public void onDenyButtonClicked(View view) {
        QueueMultiFlatHelper.getInstance().checkInQueuedVisitor(queuedVisitor);
        QueueHelper.deleteQueuedVisitorUsingId(queuedVisitor.getUid());
        finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiple_flat_queue, container, false);
        // Views must be bound before initAdapter, which configures recyclerView.
        ButterKnife.bind(this, view);
        this.initAdapter();
        // The factory passes the local id so the view model loads that one queued visitor;
        // ViewModelProviders scopes it to this fragment, so it outlives view re-creation.
        multiFlatQueuedVisitorViewModel = ViewModelProviders.of(this, new MultiFlatQueuedVisitorViewModelFactory(queuedVisitorLocalId)).get(MultiFlatQueuedVisitorViewModel.class);
        // Observing with the view lifecycle owner stops updates when the view is destroyed; each
        // emission refreshes the field, the list and the buttons in that order, so click handlers
        // see the latest visitor.
        multiFlatQueuedVisitorViewModel.getQueuedVisitor().observe(getViewLifecycleOwner(), (queuedVisitorData) -> {
            queuedVisitor = queuedVisitorData;
            multiFlatQueuedVisitorAdapter.setVisitorData(queuedVisitor);
            updateUI(queuedVisitor);
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setUp.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(queuedVisitorDeletedReceiver);
    }

    /**
     * Checks run in priority order: any pending flat disables check-in, then all-denied shows
     * deny, then all-leave-at-gate shows keep-at-gate, and anything else enables check-in. For
     * example, [APPROVED_BY_USER, DENIED_BY_USER] falls through to check-in, while an empty list
     * reaches the deny state because areAllFlatsDenied is vacuously true.
     */
    private void updateUI(QueuedVisitor queuedVisitorData) {
        // Without a visitor or flat info, the buttons keep their current state.
        if (queuedVisitorData == null || queuedVisitorData.getFlatInfo() == null) {
            return;
        }

        ArrayList<VisitorApprovalState> approvalStates = QueueMultiFlatHelper.getInstance().getFlatResponseArray(queuedVisitorData);
        if (isAwaitingForResponse(approvalStates)) {
            showButDisableCheckInButton();
        } else if (areAllFlatsDenied(approvalStates)) {
            showDeniedVisitorButtonState();
        } else if (areAllFlatsLeaveAtGate(approvalStates)) {
            showKeepAtGateButtonState();
        } else {
            showCheckInButtonState();
        }
    }

    /**
     * True as soon as one flat is still awaiting or has NO_ANSWER, so a single pending flat blocks
     * the decision.
     */
    private boolean isAwaitingForResponse(ArrayList<VisitorApprovalState> approvalStates) {
        for (VisitorApprovalState approvalState : approvalStates) {
            if (approvalState.isAwaiting() || approvalState == VisitorApprovalState.NO_ANSWER) {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts any mix of the three leave-at-gate variants, such as one by the user and one by
     * blanket approval; an empty list returns true.
     */
    private boolean areAllFlatsLeaveAtGate(ArrayList<VisitorApprovalState> approvalStates) {

        for (VisitorApprovalState approvalState : approvalStates) {
            if (!approvalState.equals(VisitorApprovalState.LEAVE_AT_GATE_BY_GK) &&
                    !approvalState.equals(VisitorApprovalState.LEAVE_AT_GATE_BY_USER) &&
                    !approvalState.equals(VisitorApprovalState.LEAVE_AT_GATE_BY_BLANKET_APPROVAL)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each show method leaves exactly one of the three buttons visible and hides the other two.
     */
    private void showDeniedVisitorButtonState() {
        buttonCheckIn.setVisibility(View.GONE);
        buttonParcelIn.setVisibility(View.GONE);
        buttonDenyVisitor.setVisibility(View.VISIBLE);
        buttonDenyVisitor.setEnabled(true);
    }

    private void showCheckInButtonState() {
        buttonCheckIn.setVisibility(View.VISIBLE);
        buttonCheckIn.setEnabled(true);
        buttonParcelIn.setVisibility(View.GONE);
        buttonDenyVisitor.setVisibility(View.GONE);
    }

    private void showKeepAtGateButtonState() {
        buttonCheckIn.setVisibility(View.GONE);
        buttonParcelIn.setVisibility(View.VISIBLE);
        buttonParcelIn.setEnabled(true);
        buttonDenyVisitor.setVisibility(View.GONE);
    }

    /**
     * Check-in stays visible but disabled while answers are pending.
     */
    private void showButDisableCheckInButton() {
        buttonCheckIn.setVisibility(View.VISIBLE);
        buttonCheckIn.setEnabled(false);
        buttonParcelIn.setVisibility(View.GONE);
        buttonDenyVisitor.setVisibility(View.GONE);
    }

    /**
     * True only when every flat was denied by the gatekeeper or by the user; an empty list returns
     * true.
     */
    private boolean areAllFlatsDenied(ArrayList<VisitorApprovalState> approvalStates) {

        for (VisitorApprovalState approvalState : approvalStates) {
            if (!approvalState.equals(VisitorApprovalState.DENIED_BY_GK) &&
                    !approvalState.equals(VisitorApprovalState.DENIED_BY_USER)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses the adapter created in onCreate and the context stored in onAttach, which runs before
     * onCreateView.
     */
    private void initAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceDecoration(this.context, 0, 8));
        recyclerView.setAdapter(multiFlatQueuedVisitorAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Callback from the parcel check-in path; the parameter queuedVisitor shadows the field.
     */
    @Override
    public void onMultiFlatVisitorCheckedIn(Visitor visitor, QueuedVisitor queuedVisitor) {
        // The helper calls back on the disk thread; the fragment transactions below run on the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> onMultiFlatVisitorCheckedIn(visitor, queuedVisitor));
            return;
        }
        // Only flats that chose leave-at-gate get an image upload; with none, the screen just
        // closes.
        ArrayList<Flat> mFlats = getOnlyAcceptedFlatsForImageUpload(queuedVisitor.getFlatInfo());
        if (queuedVisitor != null && mFlats != null && mFlats.size() > 0) {
            showParcelFragment(visitor, queuedVisitor, mFlats);
        } else {
            finish();
        }

        // The queue row is deleted by the local id in both branches, after navigation is
        // requested.
        QueueHelper.deleteQueuedVisitorUsingId(queuedVisitorLocalId);
    }

    /**
     * Builds a new list, in the original order, of flats whose state is one of the three
     * leave-at-gate variants; for states [LEAVE_AT_GATE_BY_GK, APPROVED_BY_USER] it returns just
     * the first flat.
     */
    private ArrayList<Flat> getOnlyAcceptedFlatsForImageUpload(ArrayList<Flat> flats) {
        ArrayList<Flat> acceptedFlats = new ArrayList<>();
        for (Flat flat : flats) {
            if (flat.approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_USER ||
                    flat.approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_GK ||
                    flat.approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_BLANKET_APPROVAL
            ) {
                acceptedFlats.add(flat);
            }
        }

        return acceptedFlats;
    }

    /**
     * Navigates only when both objects are present and the helper allows the parcel screen;
     * otherwise this method does nothing. The host activity must be GatekeeperLandingActivity for
     * the casts below.
     */
    private void showParcelFragment(Visitor visitor, QueuedVisitor queuedVisitor, ArrayList<Flat> mFlats) {
        if (visitor != null && queuedVisitor != null && QueueMultiFlatHelper.getInstance().shouldShowParcelFragment(queuedVisitor)) {
            visitor.setStatus(1);
            ArrayList<VisitorApprovalState> approvalStates = QueueMultiFlatHelper.getInstance().getFlatResponseArray(queuedVisitor);
            // Any approved flat sets this flag, and the upload screen receives its negation as the
            // third argument; for [APPROVED_BY_GK, LEAVE_AT_GATE_BY_USER] it receives false.
            boolean isDeliveryForMultipleFlats = approvalStates.contains(VisitorApprovalState.APPROVED_BY_USER) || approvalStates.contains(VisitorApprovalState.APPROVED_BY_GK);
            ((GatekeeperLandingActivity) getActivity()).popBackStack();
            ((GatekeeperLandingActivity) getActivity()).switchFragment(
                    MultipleFlatsParcelImageUploadFragment.newInstance(
                            mFlats,
                            visitor,
                            !isDeliveryForMultipleFlats
                    ));
        }

    }

}
