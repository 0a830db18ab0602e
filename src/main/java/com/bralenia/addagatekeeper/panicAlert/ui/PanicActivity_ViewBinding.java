/*
 * Connects PanicActivity's annotated fields and click handlers to the views under a given root.
 * Three views are looked up by id and cast into the activity's fields, and the acknowledge button
 * and the phone number view get debounced click listeners that call onDismissPanicClicked and
 * onResidentCalled. unbind reverses this by nulling the fields and clearing both listeners.
 */
package com.bralenia.addagatekeeper.panicAlert.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.customWidgets.RoundedMapView;

public class PanicActivity_ViewBinding implements Unbinder {
  private PanicActivity target;

  /**
   * Both clickable views are kept so unbind can clear their listeners later.
   */
  private View view2131296300;

  private View view2131296880;

  public PanicActivity_ViewBinding(final PanicActivity target, View source) {
    this.target = target;

    View view;
    target.mLoaderView = Utils.findRequiredViewAsType(source, R.id.panic_loader_view, "field 'mLoaderView'", LinearLayout.class);
    target.mPanicLocation = Utils.findRequiredViewAsType(source, R.id.panic_location, "field 'mPanicLocation'", RoundedMapView.class);
    // The acknowledge view is looked up once and serves both as the ackPanic field and as the
    // click target.
    view = Utils.findRequiredView(source, R.id.ack_panic, "field 'ackPanic' and method 'onDismissPanicClicked'");
    target.ackPanic = Utils.castView(view, R.id.ack_panic, "field 'ackPanic'", TextView.class);
    view2131296300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismissPanicClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.R_number, "method 'onResidentCalled'");
    view2131296880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResidentCalled(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PanicActivity target = this.target;
    // A second call throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoaderView = null;
    target.mPanicLocation = null;
    target.ackPanic = null;

    view2131296300.setOnClickListener(null);
    view2131296300 = null;
    view2131296880.setOnClickListener(null);
    view2131296880 = null;
  }
}
