/*
 * Finds the thin flat row's four views by id, casts them to their field types and assigns them to
 * ParcelCheckInFlatView; unbind sets them back to null and may run only once.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class ParcelCheckInFlatView_ViewBinding implements Unbinder {
  private ParcelCheckInFlatView target;

  @UiThread
  public ParcelCheckInFlatView_ViewBinding(ParcelCheckInFlatView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.tvFlat = Utils.findRequiredViewAsType(source, R.id.tvFlat, "field 'tvFlat'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.ibStatusIcon = Utils.findRequiredViewAsType(source, R.id.ibStatusIcon, "field 'ibStatusIcon'", ImageButton.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParcelCheckInFlatView target = this.target;
    // Checking target first makes a repeated unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFlat = null;
    target.tvStatus = null;
    target.ibStatusIcon = null;
    target.pbLoader = null;
  }
}
