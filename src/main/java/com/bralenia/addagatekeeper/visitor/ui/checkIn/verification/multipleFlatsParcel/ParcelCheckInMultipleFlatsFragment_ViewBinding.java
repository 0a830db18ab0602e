/*
 * Connects the multi-flat check-in screen to its layout: the constructor looks up the flat list,
 * toolbar and two buttons by id and routes button clicks to the fragment's checkIn and
 * onDenyClicked. The click listeners are debounced, so a quick double tap fires the action once.
 * unbind clears every field and removes both listeners, and it can run only once.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class ParcelCheckInMultipleFlatsFragment_ViewBinding implements Unbinder {
  private ParcelCheckInMultipleFlatsFragment target;

  /**
   * The button views are kept here so unbind can remove their click listeners afterwards.
   */
  private View checkInVisitorView;

  private View denyVisitorView;

  @UiThread
  public ParcelCheckInMultipleFlatsFragment_ViewBinding(
      final ParcelCheckInMultipleFlatsFragment target, View source) {
    this.target = target;

    View view;
    target.rvFlats = Utils.findRequiredViewAsType(source, R.id.rv_flats, "field 'rvFlats'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_check_in_visitor, "field 'btnCheckInVisitor' and method 'checkIn'");
    target.btnCheckInVisitor = Utils.castView(view, R.id.btn_check_in_visitor, "field 'btnCheckInVisitor'", Button.class);
    checkInVisitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_deny_visitor, "field 'btnDenyVisitor' and method 'onDenyClicked'");
    target.btnDenyVisitor = Utils.castView(view, R.id.btn_deny_visitor, "field 'btnDenyVisitor'", Button.class);
    denyVisitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDenyClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ParcelCheckInMultipleFlatsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFlats = null;
    target.toolbar = null;
    target.btnCheckInVisitor = null;
    target.btnDenyVisitor = null;

    // Listeners are removed as well as the fields cleared, since a listener left on a button still
    // refers to the fragment.
    checkInVisitorView.setOnClickListener(null);
    checkInVisitorView = null;
    denyVisitorView.setOnClickListener(null);
    denyVisitorView = null;
  }
}
