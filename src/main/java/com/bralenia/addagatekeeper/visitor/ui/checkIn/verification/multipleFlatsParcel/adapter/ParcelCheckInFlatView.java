/*
 * Fills the thin status row for a flat: its name, the state's display name, a loader while the
 * flat is waiting, and an icon, text colour and background chosen by state. bindView starts from a
 * default colour and background, lets a switch override them, and applies both once at the end.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;

public class ParcelCheckInFlatView extends RecyclerView.ViewHolder {
  @BindView(R.id.tvFlat) TextView tvFlat;
  @BindView(R.id.tvStatus) TextView tvStatus;
  @BindView(R.id.ibStatusIcon) ImageButton ibStatusIcon;
  @BindView(R.id.pbLoader) ProgressBar pbLoader;

  public ParcelCheckInFlatView(@NonNull View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public void bindView(Flat flat) {
    tvFlat.setText(flat.name);
    // The loader shows only for WAITING and is hidden for every other state.
    pbLoader.setVisibility(flat.approvalState == VisitorApprovalState.WAITING ? View.VISIBLE : View.GONE);
    tvStatus.setText(flat.approvalState.getName());
    // These defaults stay for WAITING and for any state not listed below, such as
    // LEAVE_AT_GATE_BY_GK.
    int textColorResource = R.color.colorTextWhiteSecondary;
    int backgroundResource = R.drawable.button_bg_primary;
    // Example: DENIED_BY_USER gets the close icon, the deny colour and the deny background, while
    // APPROVED_BY_BLANKET_APPROVAL shares the gold look with the other approvals.
    switch (flat.approvalState) {
      case WAITING:
        // WAITING hides the icon while the loader is visible.
        ibStatusIcon.setVisibility(View.GONE);
        break;
      case APPROVED_BY_GK:
      case APPROVED_BY_USER:
      case APPROVED_BY_BLANKET_APPROVAL:
        ibStatusIcon.setVisibility(View.VISIBLE);
        ibStatusIcon.setImageResource(R.drawable.ic_checkmark_edge_circle_white_24dp);
        textColorResource = R.color.colorGold;
        backgroundResource = R.drawable.button_bg_gold;
        break;
      case DENIED_BY_GK:
      case DENIED_BY_USER:
        ibStatusIcon.setVisibility(View.VISIBLE);
        ibStatusIcon.setImageResource(R.drawable.ic_whiteclose_circle_24dp);
        textColorResource = R.color.colorDeny;
        backgroundResource = R.drawable.button_bg_deny;
        break;
      case LEAVE_AT_GATE_BY_USER:
      case LEAVE_AT_GATE_BY_BLANKET_APPROVAL:
        ibStatusIcon.setVisibility(View.VISIBLE);
        ibStatusIcon.setImageResource(R.drawable.ic_leave_grey_24dp);
        textColorResource = R.color.colorTextGrayLight;
        // This branch passes a colour resource as the background, and setBackgroundResource
        // accepts it as well as a drawable.
        backgroundResource = R.color.colorTextLight;
        break;
      default:
        break;
    }
    tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), textColorResource));
    itemView.setBackgroundResource(backgroundResource);
  }

}
