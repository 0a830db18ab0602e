/*
 * Connects a VisitorCheckInFragment to its layout. The constructor assigns three views to the
 * fragment's fields and puts click listeners on four views that call the fragment's outside-form,
 * clear, next and scan handlers. Each clickable view is kept in a field so unbind can remove its
 * listener. unbind then nulls every reference and can succeed only once.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.landing;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.customViews.FlatCompletionView;

public class VisitorCheckInFragment_ViewBinding implements Unbinder {
  private VisitorCheckInFragment target;

  private View view2131296501;

  private View view2131296314;

  private View view2131296317;

  private View view2131296492;

  /**
   * target is final so the anonymous listeners can call back into it.
   */
  public VisitorCheckInFragment_ViewBinding(final VisitorCheckInFragment target, View source) {
    this.target = target;

    View view;
    target.fcvFlat = Utils.findRequiredViewAsType(source, R.id.fcv_flats, "field 'fcvFlat'", FlatCompletionView.class);
    target.etVisitorCode = Utils.findRequiredViewAsType(source, R.id.et_visitor_code, "field 'etVisitorCode'", EditText.class);
    target.addaNameTv = Utils.findRequiredViewAsType(source, R.id.tv_adda_name, "field 'addaNameTv'", TextView.class);
    // The local view variable is reused for each clickable lookup. Each lookup throws if the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.landing_form, "method 'onOutsideFormClicked'");
    view2131296501 = view;
    // The debouncing listener ignores a second click that arrives before the first has finished
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOutsideFormClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_clear, "method 'onCancelClicked'");
    view2131296314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_next, "method 'onNextClicked'");
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_visitor, "method 'onVisitorScanned'");
    view2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVisitorScanned();
      }
    });
  }

  @Override
  public void unbind() {
    VisitorCheckInFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fcvFlat = null;
    target.etVisitorCode = null;
    target.addaNameTv = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // a fragment whose fields are now null.
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131296314.setOnClickListener(null);
    view2131296314 = null;
    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131296492.setOnClickListener(null);
    view2131296492 = null;
  }
}
