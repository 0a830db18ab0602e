/*
 * Draws the compact status row for a flat, as the confirmation adapter uses it for pending,
 * resident-answered and blanket-approved states, with name, state text, a spinner or thumb icon,
 * and state colours.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;

public class VisitorVerificationFlatView extends RecyclerView.ViewHolder {

	@BindView(R.id.tvFlat)
	TextView tvFlat;

	@BindView(R.id.tvStatus)
	TextView tvStatus;

	@BindView(R.id.ibStatusIcon)
	ImageButton ibStatusIcon;

	@BindView(R.id.pbLoader)
	ProgressBar pbLoader;

	public VisitorVerificationFlatView(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	public void bindView(Flat flat) {
		tvFlat.setText(flat.name);
		// While WAITING the spinner replaces the icon; in every other state the icon shows, thumb
		// up when isApprovedByUser is true and thumb down otherwise.
		pbLoader.setVisibility(
				flat.approvalState == VisitorApprovalState.WAITING ? View.VISIBLE : View.GONE);
		tvStatus.setText(flat.approvalState.getName());
		ibStatusIcon.setVisibility(
				flat.approvalState == VisitorApprovalState.WAITING ? View.GONE : View.VISIBLE);
		ibStatusIcon.setImageResource(
				flat.approvalState.isApprovedByUser() ?
						R.drawable.ic_thumb_up_green_24dp :
						R.drawable.ic_thumb_down_red_24dp);
		// Neutral colour and background are the default, kept for waiting states and any state the
		// switch does not list; both are set on every bind so a recycled row loses its old
		// colours.
		int textColor = R.color.black_50;
		int backgroundDrawable = R.drawable.shape_rect_bottom_border_flat_neutral_bg;
		switch (flat.approvalState) {
			case APPROVED_BY_GK:
			case APPROVED_BY_USER:
			case APPROVED_BY_BLANKET_APPROVAL:
				textColor = R.color.green;
				backgroundDrawable = R.drawable.shape_rect_bottom_border_flat_approved_bg;
				break;

			case DENIED_BY_GK:
			case DENIED_BY_USER:
				textColor = R.color.red;
				backgroundDrawable = R.drawable.shape_rect_bottom_border_flat_denied_bg;
				break;
		}
		tvStatus.setTextColor(
				ContextCompat.getColor(itemView.getContext(), textColor));
		itemView.setBackgroundResource(backgroundDrawable);
	}
}
