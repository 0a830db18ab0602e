/*
 * Holds and fills the expanded row for a flat the guard still decides on: name, intercom, a call
 * row and a three-choice spinner. bindView hides the intercom row when the flat has no intercom or
 * the "is_intercom_unavailable" preference is set. It hides the mobile row when the phone setting
 * is off or the flat has no at-home number. It then sets a new spinner adapter on each bind and
 * selects the entry that matches the flat's state, using the same index order that
 * ParcelCheckInConfirmationAdapter reads back.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;

import java.util.ArrayList;
import java.util.List;

public class ParcelCheckInFlatExpandedView extends RecyclerView.ViewHolder {
  @BindView(R.id.tvFlat) TextView tvFlat;
  @BindView(R.id.tvIntercom) TextView tvIntercom;
  @BindView(R.id.ibCall) ImageButton ibCall;
  @BindView(R.id.layoutMobile) LinearLayout layoutMobile;
  @BindView(R.id.layoutIntercom) LinearLayout layoutIntercom;
  @BindView(R.id.leave_at_gate_spinner) Spinner leaveAtGateSpinner;
  private PreferenceHelper preferenceHelper;

  public ParcelCheckInFlatExpandedView(@NonNull View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public void bindView(Flat flat, boolean isApartmentSettingEnabled) {
    tvFlat.setText(flat.name);
    tvIntercom.setText(flat.intercom);
    preferenceHelper = PreferenceHelper.getInstance();
    boolean isIntercomUnavailable = preferenceHelper.getBoolean("is_intercom_unavailable", false);
    layoutIntercom.setVisibility(TextUtils.isEmpty(flat.intercom) || isIntercomUnavailable ? View.GONE : View.VISIBLE);
    layoutMobile.setVisibility(!isApartmentSettingEnabled || flat.atHomeNumber.isEmpty() ? View.GONE : View.VISIBLE);
    // The order matters: index 0 is leave at gate, 1 is deny and 2 is check in, matching
    // getSelectedPos and the adapter's switch.
    ArrayList<ParcelSpinnerItems> items = new ArrayList<>();
    items.add(new ParcelSpinnerItems("Leave at Gate", R.drawable.ic_leave_grey_24dp, R.color.colorTextGrayLight));
    items.add(new ParcelSpinnerItems("Deny", R.drawable.ic_deny_24dp, R.color.colorDeny));
    items.add(new ParcelSpinnerItems("Check In", R.drawable.ic_approve_gold, R.color.colorGold));
    ParcelSpinnerAdapter parcelSpinnerAdapter = new ParcelSpinnerAdapter(itemView.getContext(), items);
    leaveAtGateSpinner.setAdapter(parcelSpinnerAdapter);
    leaveAtGateSpinner.setSelection(getSelectedPos(flat.approvalState));
  }

  /**
   * APPROVED_BY_GK selects 2 and DENIED_BY_GK selects 1; every other state, including
   * LEAVE_AT_GATE_BY_GK, falls through to 0.
   */
  private int getSelectedPos(VisitorApprovalState status) {
    switch (status) {
      case APPROVED_BY_GK:
        return 2;
      case DENIED_BY_GK:
        return 1;
      case LEAVE_AT_GATE_BY_GK:
      default:
        return 0;
    }
  }
}
