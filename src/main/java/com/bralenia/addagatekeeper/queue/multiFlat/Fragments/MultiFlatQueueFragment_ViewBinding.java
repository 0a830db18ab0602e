/*
 * Binds the fragment's six view fields from the inflated layout and attaches click handlers to the
 * three action buttons; unbind clears the same fields and listeners. ButterKnife.bind in the
 * fragment's onCreateView creates this binding.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class MultiFlatQueueFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private MultiFlatQueueFragment target;

  /**
   * Keeps the check-in button so unbind can detach its listener; view7f0a0155 and view7f0a0153 do
   * the same for the keep-at-gate and deny buttons.
   */
  private View view7f0a0151;

  private View view7f0a0155;

  private View view7f0a0153;

  @UiThread
  public MultiFlatQueueFragment_ViewBinding(final MultiFlatQueueFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each button is looked up once, cast into its field, kept for unbind and given a debouncing
    // listener that forwards to the fragment's handler, so repeated taps in quick succession
    // trigger only one call.
    view = Utils.findRequiredView(source, R.id.button_checkin, "field 'buttonCheckIn' and method 'onCheckInButtonClicked'");
    target.buttonCheckIn = Utils.castView(view, R.id.button_checkin, "field 'buttonCheckIn'", Button.class);
    view7f0a0151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckInButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_parcel_in, "field 'buttonParcelIn' and method 'onKeepAtGateButtonClicked'");
    target.buttonParcelIn = Utils.castView(view, R.id.button_parcel_in, "field 'buttonParcelIn'", Button.class);
    view7f0a0155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeepAtGateButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_deny_visitor, "field 'buttonDenyVisitor' and method 'onDenyButtonClicked'");
    target.buttonDenyVisitor = Utils.castView(view, R.id.button_deny_visitor, "field 'buttonDenyVisitor'", Button.class);
    view7f0a0153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDenyButtonClicked(p0);
      }
    });
    target.textViewDeletedMessage = Utils.findRequiredViewAsType(source, R.id.textview_deleted_message, "field 'textViewDeletedMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiFlatQueueFragment target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.buttonCheckIn = null;
    target.buttonParcelIn = null;
    target.buttonDenyVisitor = null;
    target.textViewDeletedMessage = null;

    // Listeners are removed so the views no longer call into the fragment.
    view7f0a0151.setOnClickListener(null);
    view7f0a0151 = null;
    view7f0a0155.setOnClickListener(null);
    view7f0a0155 = null;
    view7f0a0153.setOnClickListener(null);
    view7f0a0153 = null;
  }
}
