/*
 * Binds the fragment's annotated views and click handlers. The constructor finds each required
 * view in the inflated layout, assigns it to the target's fields and attaches click listeners that
 * call checkIn and onDenyClicked. unbind reverses all of this, and the fragment's setUp keeps the
 * returned Unbinder.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlats;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class VisitorCheckInVerificationConfirmationFragment_ViewBinding implements Unbinder {
  private VisitorCheckInVerificationConfirmationFragment target;

  private View btnCheckInVisitorView;

  private View btnDenyVisitorView;

  public VisitorCheckInVerificationConfirmationFragment_ViewBinding(final VisitorCheckInVerificationConfirmationFragment target,
      View source) {
    this.target = target;

    // Throws if the view is missing or has the wrong type, with a message naming the field.
    target.rvFlats = Utils.findRequiredViewAsType(source, R.id.rvFlats, "field 'rvFlats'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnCheckInVisitor, "field 'btnCheckInVisitor' and method 'checkIn'");
    target.btnCheckInVisitor = Utils.castView(view, R.id.btnCheckInVisitor, "field 'btnCheckInVisitor'", Button.class);
    btnCheckInVisitorView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not call the
    // presenter twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDenyVisitor, "field 'btnDenyVisitor' and method 'onDenyClicked'");
    target.btnDenyVisitor = Utils.castView(view, R.id.btnDenyVisitor, "field 'btnDenyVisitor'", Button.class);
    btnDenyVisitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDenyClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VisitorCheckInVerificationConfirmationFragment target = this.target;
    // Unbinding works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFlats = null;
    target.toolbar = null;
    target.btnCheckInVisitor = null;
    target.btnDenyVisitor = null;

    // Listeners are cleared because each one holds a reference to the fragment.
    btnCheckInVisitorView.setOnClickListener(null);
    btnCheckInVisitorView = null;
    btnDenyVisitorView.setOnClickListener(null);
    btnDenyVisitorView = null;
  }
}
