/*
 * Connects AddBluetoothDeviceFragment's three bound fields to views in the inflated layout and
 * routes the switch's checked changes to onBluetoothToggled. The fragment's ButterKnife.bind
 * returns this object, and its unbind clears those fields and the listener. A second unbind throws
 * IllegalStateException.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class AddBluetoothDeviceFragment_ViewBinding implements Unbinder {
  private AddBluetoothDeviceFragment target;

  /**
   * Kept here so unbind can remove the listener after the fragment's own field has been cleared.
   */
  private View toggleBluetoothSwitchView;

  @UiThread
  public AddBluetoothDeviceFragment_ViewBinding(final AddBluetoothDeviceFragment target,
      View source) {
    this.target = target;

    target.emptyText = Utils.findRequiredViewAsType(source, R.id.myPNR_text, "field 'emptyText'", TextView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loading_pnr, "field 'loader'", ProgressBar.class);
    // findRequiredView fails when the id is missing from the layout; the text names the field and
    // the method for that error.
    View view = Utils.findRequiredView(source, R.id.toggleBluetoothSwitch, "field 'toggleBluetoothSwitch' and method 'onBluetoothToggled'");
    target.toggleBluetoothSwitch = Utils.castView(view, R.id.toggleBluetoothSwitch, "field 'toggleBluetoothSwitch'", SwitchCompat.class);
    toggleBluetoothSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the new checked state, passed straight to the fragment.
        target.onBluetoothToggled(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBluetoothDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyText = null;
    target.loader = null;
    target.toggleBluetoothSwitch = null;

    ((CompoundButton) toggleBluetoothSwitchView).setOnCheckedChangeListener(null);
    toggleBluetoothSwitchView = null;
  }
}
