/*
 * Shows each flat of a check-in as one row whose layout depends on its approval state. Rows still
 * waiting or already answered by the resident or by blanket approval use a compact status row;
 * every other state, including the gatekeeper's own decisions, uses an expanded row with call
 * buttons and Allow, Deny and No answer choices. A choice writes the new state straight into the
 * shared Flat object and redraws that row, so any holder of the same list sees the gatekeeper's
 * answer.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.items;

import static com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState.APPROVED_BY_BLANKET_APPROVAL;
import static com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState.APPROVED_BY_GK;
import static com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState.APPROVED_BY_USER;
import static com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState.DENIED_BY_GK;
import static com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState.DENIED_BY_USER;
import static com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState.NO_ANSWER;
import static com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState.WAITING;
import static com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState.WAITING_FOR_IVR_RESPONSE;
import static com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState.WAITING_FOR_VONA_RESPONSE;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;

import java.util.List;

public class VisitorCheckInConfirmationAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final List<Flat> flats;
	/**
	 * Read once from preferences in the constructor; a value of exactly 1 enables the resident
	 * mobile call row, any other number disables it, and later preference changes reach only a new
	 * adapter.
	 */
	private final boolean apartmentPhoneSettingsEnabled;

	public VisitorCheckInConfirmationAdapter(List<Flat> flats) {
		this.flats = flats;
		this.apartmentPhoneSettingsEnabled = Integer.parseInt(
				PreferenceHelper.getInstance().getString("expose_num", "0"))
				== 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
	                                                  int viewType) {
		// View types are layout resource ids, so the type itself is inflated.
		View view = LayoutInflater.from(parent.getContext())
				.inflate(viewType, parent, false);
		if (viewType == R.layout.item_visitor_verification_flat_expanded_view) {
			VisitorVerificationFlatExpandedView expandedView =
					new VisitorVerificationFlatExpandedView(view);
			// Listeners are attached once per holder here rather than on every bind, and each
			// reads the holder's current position at click time; NO_POSITION means the row is
			// leaving and the click is dropped.
			expandedView.layoutMobile.setOnClickListener(v -> {
				int position = expandedView.getAbsoluteAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					UserCallData callData = new UserCallData(flats.get(position));
					CallUtils.callUser(v.getContext(), callData);
				}
			});

			expandedView.ibCall.setOnClickListener(v -> {
				int position = expandedView.getAbsoluteAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					UserCallData callData = new UserCallData(flats.get(position));
					CallUtils.callUser(v.getContext(), callData);
				}
			});

			expandedView.rbDeny.setOnClickListener(v -> {
				int position = expandedView.getAbsoluteAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					// A gatekeeper state keeps the row expanded, since getItemViewType maps
					// DENIED_BY_GK, APPROVED_BY_GK and NO_ANSWER to the expanded layout, and the
					// rebind checks the matching radio button.
					flats.get(position).approvalState = DENIED_BY_GK;
					notifyItemChanged(position);
				}
			});
			expandedView.rbAllow.setOnClickListener(v -> {
				int position = expandedView.getAbsoluteAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					flats.get(position).approvalState = APPROVED_BY_GK;
					notifyItemChanged(position);
				}
			});
			expandedView.rbNoAnswer.setOnClickListener(v -> {
				int position = expandedView.getAbsoluteAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					flats.get(position).approvalState = NO_ANSWER;
					notifyItemChanged(position);
				}
			});
			return expandedView;
		}
		return new VisitorVerificationFlatView(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof VisitorVerificationFlatView) {
			((VisitorVerificationFlatView) holder).bindView(flats.get(position));
		} else if (holder instanceof VisitorVerificationFlatExpandedView) {
			((VisitorVerificationFlatExpandedView) holder).bindView(
					flats.get(position), apartmentPhoneSettingsEnabled);
		}
	}

	@Override
	public int getItemViewType(int position) {

		// Example: a flat in WAITING gets the compact layout; after the resident replies with
		// DENIED_BY_USER it stays compact, while NO_ANSWER or any state not listed below gets the
		// expanded one.
		VisitorApprovalState state = flats.get(position).approvalState;

		if (state == APPROVED_BY_USER ||
				state == APPROVED_BY_BLANKET_APPROVAL ||
				state == DENIED_BY_USER ||
				state == WAITING ||
				state == WAITING_FOR_VONA_RESPONSE ||
				state == WAITING_FOR_IVR_RESPONSE) {
			return R.layout.item_visitor_verification_flat_view;
		}
		return R.layout.item_visitor_verification_flat_expanded_view;
	}

	@Override
	public int getItemCount() {
		return flats == null ? 0 : flats.size();
	}
}
