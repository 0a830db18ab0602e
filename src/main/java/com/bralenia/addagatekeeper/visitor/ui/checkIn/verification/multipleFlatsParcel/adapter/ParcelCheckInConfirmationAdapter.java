/*
 * Lists the flats of a multi-flat parcel check-in and lets the guard decide for the flats that are
 * still open. getItemViewType returns a layout id, which onCreateViewHolder inflates directly.
 * Flats settled by the resident or by blanket approval, and flats still waiting, get the thin
 * status row. Every other state, including the guard's own choices, gets the expanded row with
 * call controls and a spinner. A spinner choice writes an approval state into the flats list held
 * by reference and then notifies OnSpinnerSelected with the row and the choice.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;

import java.util.List;

public class ParcelCheckInConfirmationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final List<Flat> flats;
  private final OnSpinnerSelected onSpinnerSelected;
  private final boolean apartmentPhoneSettingsEnabled;

  public ParcelCheckInConfirmationAdapter(List<Flat> flats, OnSpinnerSelected onSpinnerSelected) {
    this.flats = flats;
    this.onSpinnerSelected = onSpinnerSelected;
    // Reads the "expose_num" preference as an integer: 1 enables the mobile-call row and any other
    // number disables it. A value that is not a number throws NumberFormatException.
    apartmentPhoneSettingsEnabled = Integer.parseInt(PreferenceHelper.getInstance().getString("expose_num", "0")) == 1;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // viewType is the layout resource id from getItemViewType, so it can be inflated as it is.
    View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    if (viewType == R.layout.item_parcel_check_in_flat_expanded) {
      ParcelCheckInFlatExpandedView holder = new ParcelCheckInFlatExpandedView(view);
      // Listeners are set once per holder and look up the current position at click time, so a
      // recycled holder calls the right flat; a click during a layout change, when the position is
      // NO_POSITION, is ignored.
      holder.layoutMobile.setOnClickListener(v -> {
        int position = holder.getAbsoluteAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        CallUtils.callUser(v.getContext(), new UserCallData(flats.get(position)));
      });
      holder.ibCall.setOnClickListener(v -> {
        int position = holder.getAbsoluteAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        CallUtils.callUser(v.getContext(), new UserCallData(flats.get(position)));
      });
      holder.leaveAtGateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        int check = 0;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          int adapterPosition = holder.getAbsoluteAdapterPosition();
          if (adapterPosition == RecyclerView.NO_POSITION) return;
          check++;
          if (check > 0) {
            int selectedItemPosition = holder.leaveAtGateSpinner.getSelectedItemPosition();
            // Spinner index maps to a state: 0 is leave at gate, 1 is deny, 2 is APPROVED_BY_USER.
            // This follows the order of the items built in ParcelCheckInFlatExpandedView.bindView.
            // Any other index changes nothing and calls no one.
            switch (selectedItemPosition) {
              case 0:
                flats.get(adapterPosition).approvalState = VisitorApprovalState.LEAVE_AT_GATE_BY_GK;
                onSpinnerSelected.onValueSelected(adapterPosition, selectedItemPosition);
                break;
              case 1:
                flats.get(adapterPosition).approvalState = VisitorApprovalState.DENIED_BY_GK;
                onSpinnerSelected.onValueSelected(adapterPosition, selectedItemPosition);
                break;
              case 2:
                flats.get(adapterPosition).approvalState = VisitorApprovalState.APPROVED_BY_USER;
                onSpinnerSelected.onValueSelected(adapterPosition, selectedItemPosition);
                break;
            }
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
      });
      return holder;
    }
    return new ParcelCheckInFlatView(view);
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ParcelCheckInFlatView) {
      ((ParcelCheckInFlatView) holder).bindView(flats.get(position));
    } else if (holder instanceof ParcelCheckInFlatExpandedView) {
      ((ParcelCheckInFlatExpandedView) holder).bindView(flats.get(position), apartmentPhoneSettingsEnabled);
    }
  }

  /**
   * Example: WAITING or DENIED_BY_USER gives the thin layout, while DENIED_BY_GK or
   * LEAVE_AT_GATE_BY_GK gives the expanded one.
   */
  @Override public int getItemViewType(int position) {
    VisitorApprovalState approvalState = flats.get(position).approvalState;
    if (approvalState == VisitorApprovalState.APPROVED_BY_USER || approvalState == VisitorApprovalState.APPROVED_BY_BLANKET_APPROVAL
        || approvalState == VisitorApprovalState.DENIED_BY_USER || approvalState == VisitorApprovalState.WAITING
        || approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_USER || approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_BLANKET_APPROVAL) {
      return R.layout.item_parcel_check_in_flat_thin;
    }
    return R.layout.item_parcel_check_in_flat_expanded;
  }

  @Override public int getItemCount() {
    // A null list counts as empty.
    return flats == null ? 0 : flats.size();
  }

  /**
   * Called with the row position and spinner index after that flat's state has already been
   * updated.
   */
  public interface OnSpinnerSelected {
    void onValueSelected(int pos, int selected);
  }
}
