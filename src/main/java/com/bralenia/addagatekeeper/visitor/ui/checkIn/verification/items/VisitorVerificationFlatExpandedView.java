/*
 * Holds and fills the expanded row for a flat that needs the gatekeeper's own decision, showing
 * the flat name, optional intercom and mobile call areas, and three choice buttons.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;

public class VisitorVerificationFlatExpandedView extends RecyclerView.ViewHolder {

	@BindView(R.id.tvFlat)
	TextView tvFlat;

	@BindView(R.id.tvIntercom)
	TextView tvIntercom;

	@BindView(R.id.rbDeny)
	RadioButton rbDeny;

	@BindView(R.id.rbAllow)
	RadioButton rbAllow;

	@BindView(R.id.rbNoAnswer)
	RadioButton rbNoAnswer;

	@BindView(R.id.ibCall)
	ImageButton ibCall;

	@BindView(R.id.layoutMobile)
	LinearLayout layoutMobile;

	@BindView(R.id.layoutIntercom)
	LinearLayout layoutIntercom;

	private PreferenceHelper preferenceHelper;

	public VisitorVerificationFlatExpandedView(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	/**
	 * Every view is set from the Flat on each bind because holders are recycled; the radio states
	 * come only from approvalState, so at most one is checked, and none is for states other than
	 * the three gatekeeper ones.
	 */
	public void bindView(Flat flat, boolean apartmentPhoneSettingsEnabled) {
		tvFlat.setText(flat.name);
		tvIntercom.setText(flat.intercom);
		this.preferenceHelper = PreferenceHelper.getInstance();
		boolean isIntercomUnavailable = preferenceHelper.getBoolean("is_intercom_unavailable", false);
		// The intercom area shows only when the flat has an intercom value and the
		// is_intercom_unavailable preference, false by default, is not set.
		layoutIntercom.setVisibility(
				!TextUtils.isEmpty(flat.intercom) && !isIntercomUnavailable
						? View.VISIBLE : View.GONE);
		layoutMobile.setVisibility(apartmentPhoneSettingsEnabled
		                           && !TextUtils.isEmpty(flat.atHomeNumber)? View.VISIBLE : View.GONE);
		rbAllow.setChecked(flat.approvalState == VisitorApprovalState.APPROVED_BY_GK);
		rbDeny.setChecked(flat.approvalState == VisitorApprovalState.DENIED_BY_GK);
		rbNoAnswer.setChecked(flat.approvalState == VisitorApprovalState.NO_ANSWER);
	}
}
