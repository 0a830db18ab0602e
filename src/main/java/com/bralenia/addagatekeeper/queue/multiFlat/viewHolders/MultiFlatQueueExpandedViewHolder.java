/*
 * Shows the action card for one flat that still needs a gatekeeper decision: flat name, intercom,
 * an optional mobile call row and four checkable cards for parcel, check in, deny and no answer.
 * bindView fills the text and visibility from the flat and preferences, checks the card that
 * matches the flat's current state, and installs click listeners. A click checks its card at once,
 * unchecks the other three, and reports the new state with the row's adapter position to the
 * OnVisitorApprovalStatusUpdated callback given at construction, which here is
 * MultiFlatQueuedVisitorAdapter.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.queue.multiFlat.CheckableCardView;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;

import timber.log.Timber;

public class MultiFlatQueueExpandedViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.checkable_card_view_parcel) CheckableCardView checkableCardViewParcel;
    @BindView(R.id.checkable_card_view_check_in) CheckableCardView checkableCardViewCheckIn;
    @BindView(R.id.checkable_card_view_deny) CheckableCardView checkableCardViewDeny;
    @BindView(R.id.checkable_card_view_no_answer) CheckableCardView checkableCardViewNoAnswer;
    @BindView(R.id.text_view_flat_data) TextView textViewFlatData;
    @BindView(R.id.text_view_intercom) TextView textViewIntercom;
    @BindView(R.id.layout_intercom) LinearLayout layoutIntercom;
    @BindView(R.id.layout_mobile) LinearLayout layoutMobile;

    /**
     * Receives every card click; set once in the constructor.
     */
    private OnVisitorApprovalStatusUpdated onVisitorApprovalStatusUpdated;

    public MultiFlatQueueExpandedViewHolder(final View itemView,
            final OnVisitorApprovalStatusUpdated onVisitorApprovalStatusUpdated) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.onVisitorApprovalStatusUpdated = onVisitorApprovalStatusUpdated;
    }

    public void bindView(Flat flat, boolean shouldShowParcelIcon) {

        // A null flat leaves the previous binding on screen.
        if (flat == null) {
            return;
        }

        textViewFlatData.setText(flat.name);
        textViewIntercom.setText(flat.intercom);
        VisitorApprovalState approvalState = flat.approvalState;
        Timber.d("State at pos %d = %s", getBindingAdapterPosition(), approvalState.getState());

        // The parcel card is made visible only when the adapter's parcel flag is true.
        if (shouldShowParcelIcon) {
            checkableCardViewParcel.setVisibility(View.VISIBLE);
        }

        boolean isIntercomUnavailable = PreferenceHelper.getInstance()
                .getBoolean("is_intercom_unavailable", false);
        // expose_num is stored as a string: only "1" turns number exposure on, the default "0"
        // keeps it off, and a non-numeric value makes parseInt throw NumberFormatException.
        boolean isNumberExpose = Integer.parseInt(
                PreferenceHelper.getInstance().getString("expose_num", "0")) == 1;

        // A null intercom leaves the row's visibility as it was; an empty intercom, or the
        // is_intercom_unavailable preference, hides the row.
        if (flat.intercom != null){
            layoutIntercom.setVisibility(
                    TextUtils.isEmpty(flat.intercom) || isIntercomUnavailable
                            ? View.GONE : View.VISIBLE);
        }

        // The mobile row shows only when exposure is on and the number is non-empty; a null number
        // leaves its visibility unchanged.
        if (flat.atHomeNumber != null)
            layoutMobile.setVisibility(
                !isNumberExpose || flat.atHomeNumber.isEmpty()
                    ? View.GONE : View.VISIBLE);

        // The state is applied before the listeners are set, so binding alone reports nothing to
        // the callback.
        setApprovalState(approvalState);
        onClickActions(flat);
    }

    /**
     * Only the four gatekeeper states check a card; any other state, such as a waiting or user-set
     * state, clears all four.
     */
    private void setApprovalState(VisitorApprovalState visitorApprovalState) {
        switch (visitorApprovalState) {
            case LEAVE_AT_GATE_BY_GK:
                checkParcelInCard();
                break;
            case APPROVED_BY_GK:
                checkApprovedCard();
                break;
            case DENIED_BY_GK:
                checkDeniedCard();
                break;
            case NO_ANSWER:
                checkNoAnswerCard();
                break;
            default:
                unCheckAllCards();
                break;
        }
    }

    /**
     * Each of these methods sets one card and clears the other three, so at most one card is
     * checked at a time.
     */
    private void unCheckAllCards() {
        checkableCardViewNoAnswer.setChecked(false);
        checkableCardViewDeny.setChecked(false);
        checkableCardViewCheckIn.setChecked(false);
        checkableCardViewParcel.setChecked(false);
    }

    private void checkNoAnswerCard() {
        checkableCardViewNoAnswer.setChecked(true);
        checkableCardViewDeny.setChecked(false);
        checkableCardViewCheckIn.setChecked(false);
        checkableCardViewParcel.setChecked(false);
    }

    private void checkDeniedCard() {
        checkableCardViewDeny.setChecked(true);
        checkableCardViewCheckIn.setChecked(false);
        checkableCardViewParcel.setChecked(false);
        checkableCardViewNoAnswer.setChecked(false);
    }

    private void checkApprovedCard() {
        checkableCardViewCheckIn.setChecked(true);
        checkableCardViewParcel.setChecked(false);
        checkableCardViewDeny.setChecked(false);
        checkableCardViewNoAnswer.setChecked(false);
    }

    private void checkParcelInCard() {
        checkableCardViewParcel.setChecked(true);
        checkableCardViewCheckIn.setChecked(false);
        checkableCardViewDeny.setChecked(false);
        checkableCardViewNoAnswer.setChecked(false);
    }

    /**
     * Listeners are replaced on each bind, so the call action uses the flat bound most recently.
     */
    private void onClickActions(Flat flat) {
        checkableCardViewParcel.setOnClickListener( v -> {
            checkParcelInCard();
            // The position is read at click time rather than bind time, so it stays correct after
            // items move. A detached holder returns NO_POSITION, and the click is then not
            // reported even though the card was already checked.
            final int index =
                    getAbsoluteAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            onVisitorApprovalStatusUpdated.onVisitorStatusUpdatedByGK(index,
                    VisitorApprovalState.LEAVE_AT_GATE_BY_GK);
        });

        checkableCardViewCheckIn.setOnClickListener(v -> {
            checkApprovedCard();
            final int index = getAbsoluteAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            onVisitorApprovalStatusUpdated.onVisitorStatusUpdatedByGK(index,
                    VisitorApprovalState.APPROVED_BY_GK);
        });

        checkableCardViewDeny.setOnClickListener(v -> {
            checkDeniedCard();
            final int index =
                    getAbsoluteAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            onVisitorApprovalStatusUpdated.onVisitorStatusUpdatedByGK(index,
                    VisitorApprovalState.DENIED_BY_GK);
        });

        checkableCardViewNoAnswer.setOnClickListener(view -> {
            checkNoAnswerCard();
            final int index =
                    getAbsoluteAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            onVisitorApprovalStatusUpdated.onVisitorStatusUpdatedByGK(index,
                    VisitorApprovalState.NO_ANSWER);
        });
        // Starts a call through CallUtils with UserCallData built from the bound flat.
        layoutMobile.setOnClickListener(v -> CallUtils.callUser(v.getContext(), new UserCallData(flat)));
    }

    /**
     * Implemented by the adapter; position is the absolute adapter position of the clicked row.
     */
    public interface OnVisitorApprovalStatusUpdated {
        void onVisitorStatusUpdatedByGK(final int position,
                final VisitorApprovalState visitorApprovalState);
    }
}
