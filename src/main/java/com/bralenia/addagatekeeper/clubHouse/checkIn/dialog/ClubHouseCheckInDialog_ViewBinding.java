/*
 * Connects the dialog's drop_down and btn_check_in views to its click handlers through debounced
 * listeners, and unbind removes those listeners again.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class ClubHouseCheckInDialog_ViewBinding implements Unbinder {
  private ClubHouseCheckInDialog target;

  private View view2131296679;

  private View view2131296365;

  @UiThread
  public ClubHouseCheckInDialog_ViewBinding(final ClubHouseCheckInDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the view; the text names the bound method for
    // that message.
    view = Utils.findRequiredView(source, R.id.drop_down, "method 'onDropDownClicked'");
    view2131296679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDropDownClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check_in, "method 'onCheckInClicked'");
    view2131296365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckInClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared and view references dropped so the dialog and its views are no longer
    // held here.
    view2131296679.setOnClickListener(null);
    view2131296679 = null;
    view2131296365.setOnClickListener(null);
    view2131296365 = null;
  }
}
