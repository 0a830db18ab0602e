/*
 * Shows one row per flat that a queued visitor is waiting on, and picks for each row either an
 * expanded card with decision buttons or a closed status card. setVisitorData must run before
 * anything appears: it stores the visitor, takes its flat list, works out the parcel-icon flag and
 * refreshes the list, and until then getItemCount returns 0. getItemViewType maps each flat's
 * approval state to a view type, and only VISITOR_NO_ANSWER produces the expanded holder. When the
 * expanded holder reports a gatekeeper choice, the adapter writes the new state into the flat list
 * and saves the visitor locally through QueueMultiFlatHelper.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.queue.multiFlat.QueueMultiFlatHelper;
import com.bralenia.addagatekeeper.queue.multiFlat.viewHolders.MultiFlatQueueClosedViewHolder;
import com.bralenia.addagatekeeper.queue.multiFlat.viewHolders.MultiFlatQueueExpandedViewHolder;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;

import java.util.ArrayList;
import java.util.List;

public class MultiFlatQueuedVisitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MultiFlatQueueExpandedViewHolder.OnVisitorApprovalStatusUpdated {

    /**
     * View-type codes reuse the integer states of VisitorApprovalState, so a view type and an
     * approval state share one number space.
     */
    private static final int VISITOR_CHECKED_IN_BY_USER =
            VisitorApprovalState.APPROVED_BY_USER.getState();
    private static final int VISITOR_DENIED_BY_USER = VisitorApprovalState.DENIED_BY_USER.getState();
    private static final int VISITOR_LEAVE_AT_GATE_BY_USER =
            VisitorApprovalState.LEAVE_AT_GATE_BY_USER.getState();

    private static final int VISITOR_AWAITING_VONA_RESPONSE =
            VisitorApprovalState.WAITING_FOR_VONA_RESPONSE.getState();
    private static final int VISITOR_AWAITING_IVR_RESPONSE =
            VisitorApprovalState.WAITING_FOR_IVR_RESPONSE.getState();
    private static final int VISITOR_NO_ANSWER = VisitorApprovalState.NO_ANSWER.getState();

    /**
     * Visitor reasons for which the parcel card may be offered, read once at construction.
     */
    private final List<String> PARCEL_REASONS;
    private ArrayList<Flat> flatArrayList;
    private QueuedVisitor queuedVisitor;
    /**
     * Computed on each setVisitorData call and passed to every expanded card when it binds.
     */
    private boolean shouldShowParcelIcon;

    public MultiFlatQueuedVisitorAdapter(QueuedVisitor queuedVisitor) {
        this.queuedVisitor = queuedVisitor;
        PARCEL_REASONS = Utilities.getLeaveAtGateReasons();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type other than VISITOR_NO_ANSWER gets the closed holder, which has no
        // buttons; the expanded holder gets this adapter as its click callback.
        if (viewType == VISITOR_NO_ANSWER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131493005, parent, false);
            return new MultiFlatQueueExpandedViewHolder(view, this);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131493004, parent, false);
            return new MultiFlatQueueClosedViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards against binding before setVisitorData has supplied a list.
        if (position == RecyclerView.NO_POSITION || flatArrayList == null) {
            return;
        }
        // The view type is worked out again here from the same state, so the cast matches the
        // holder that onCreateViewHolder made for it.
        if (getItemViewType(position) == VISITOR_NO_ANSWER) {
            ((MultiFlatQueueExpandedViewHolder) holder)
                    .bindView(flatArrayList.get(position), shouldShowParcelIcon);
        } else {
            ((MultiFlatQueueClosedViewHolder) holder).bindView(flatArrayList.get(position));
        }
    }

    /**
     * True only when the visitor's reason is one of the parcel reasons and the should_show_parcel
     * preference is on, which defaults to false.
     */
    private boolean shouldShowParcelCardView() {
        return PARCEL_REASONS.contains(queuedVisitor.getVisitorReason())
                && PreferenceHelper.getInstance().getBoolean("should_show_parcel", false);
    }

    // Only flats still needing a gatekeeper decision get the expanded card with actions
    @Override
    public int getItemViewType(int position) {
        // Order matters: final user or blanket states win first, then any flat whose verification
        // time has elapsed gets VISITOR_NO_ANSWER. For example, a flat in WAITING_FOR_IVR_RESPONSE
        // after the timeout gets the expanded card. Gatekeeper-set states such as APPROVED_BY_GK,
        // DENIED_BY_GK, LEAVE_AT_GATE_BY_GK and NO_ANSWER match neither the first three branches
        // nor the waiting states, so they also end as VISITOR_NO_ANSWER and keep the expanded
        // card.
        int state = flatArrayList.get(position).approvalState.getState();

        if (state == VisitorApprovalState.APPROVED_BY_USER.getState()
                || state == VisitorApprovalState.APPROVED_BY_BLANKET_APPROVAL.getState()) {
            return VISITOR_CHECKED_IN_BY_USER;
        } else if (state == VISITOR_DENIED_BY_USER) {
            return VISITOR_DENIED_BY_USER;
        } else if (state == VisitorApprovalState.LEAVE_AT_GATE_BY_USER.getState()
                || state == VisitorApprovalState.LEAVE_AT_GATE_BY_BLANKET_APPROVAL.getState()) {
            return VISITOR_LEAVE_AT_GATE_BY_USER;
        } else if (queuedVisitor.isVerificationTimeElapsed()) {
            return VISITOR_NO_ANSWER;
        } else if (state == VISITOR_AWAITING_VONA_RESPONSE) {
            return VISITOR_AWAITING_VONA_RESPONSE;
        } else if (state == VISITOR_AWAITING_IVR_RESPONSE) {
            return VISITOR_AWAITING_IVR_RESPONSE;
        } else {
            return VISITOR_NO_ANSWER;
        }
    }

    @Override public int getItemCount() {
        // Zero until setVisitorData has supplied a list.
        return flatArrayList == null ? 0 : flatArrayList.size();
    }

    public void setVisitorData(QueuedVisitor queuedVisitor) {
        // A null visitor leaves the previous data and display as they were.
        if (queuedVisitor == null) {
            return;
        }
        this.queuedVisitor = queuedVisitor;

        flatArrayList = queuedVisitor.getFlatInfo();
        // Has to come after queuedVisitor is replaced, because the check reads the new visitor's
        // reason.
        shouldShowParcelIcon = shouldShowParcelCardView();

        // Rebinds every row, so each row's view type is recomputed from the new states.
        notifyDataSetChanged();
    }

    @Override
    public void onVisitorStatusUpdatedByGK(
            final int position,
            final VisitorApprovalState visitorApprovalState) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Changes the flat in place without notifying the adapter. The expanded holder has already
        // checked its own card, and the row keeps its view type until a later refresh.
        flatArrayList.get(position).approvalState = visitorApprovalState;
        // The updated list is written back to the visitor before the local save, so the stored
        // visitor carries the gatekeeper's choice.
        queuedVisitor.setFlatInfo(flatArrayList);
        QueueMultiFlatHelper.getInstance().updateQueuedVisitorInLocal(queuedVisitor);
    }
}
