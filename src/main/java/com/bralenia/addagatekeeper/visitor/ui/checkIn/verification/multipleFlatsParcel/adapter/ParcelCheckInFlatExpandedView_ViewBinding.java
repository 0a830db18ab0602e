/*
 * Looks up each required view of the expanded flat row by id, casts it to its field type and
 * assigns it to ParcelCheckInFlatExpandedView; unbind sets those fields back to null. No click
 * listeners are set here, because ParcelCheckInConfirmationAdapter attaches them when it creates
 * the holder.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class ParcelCheckInFlatExpandedView_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; while it is null, a second unbind throws.
   */
  private ParcelCheckInFlatExpandedView target;

  @UiThread
  public ParcelCheckInFlatExpandedView_ViewBinding(ParcelCheckInFlatExpandedView target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails here, at bind time, with a message naming the field.
    target.tvFlat = Utils.findRequiredViewAsType(source, R.id.tvFlat, "field 'tvFlat'", TextView.class);
    target.tvIntercom = Utils.findRequiredViewAsType(source, R.id.tvIntercom, "field 'tvIntercom'", TextView.class);
    target.ibCall = Utils.findRequiredViewAsType(source, R.id.ibCall, "field 'ibCall'", ImageButton.class);
    target.layoutMobile = Utils.findRequiredViewAsType(source, R.id.layoutMobile, "field 'layoutMobile'", LinearLayout.class);
    target.layoutIntercom = Utils.findRequiredViewAsType(source, R.id.layoutIntercom, "field 'layoutIntercom'", LinearLayout.class);
    target.leaveAtGateSpinner = Utils.findRequiredViewAsType(source, R.id.leave_at_gate_spinner, "field 'leaveAtGateSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParcelCheckInFlatExpandedView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFlat = null;
    target.tvIntercom = null;
    target.ibCall = null;
    target.layoutMobile = null;
    target.layoutIntercom = null;
    target.leaveAtGateSpinner = null;
  }
}
