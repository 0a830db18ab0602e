/*
 * ButterKnife binding for the incident creation screen. For each view, the constructor finds it,
 * saves it in a field, and attaches a debouncing click listener that calls the matching fragment
 * method. unbind removes those listeners and drops the saved references. Views found with plain
 * findViewById can be null, so both binding and unbind check them before use.
 */
package com.bralenia.addagatekeeper.incidentLog.create;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.bralenia.addagatekeeper.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binding for the create screen. playPauseButton and collapse are optional. All other views are
 * required and throw at bind time if missing.
 */
public final class CreateIncidentFragment_ViewBinding implements Unbinder {
  private CreateIncidentFragment target;

  private View view2131296623;

  private View view2131296851;

  private View view2131297095;

  private View view2131296644;

  private View view2131296692;

  private View view2131296363;

  @UiThread
  public CreateIncidentFragment_ViewBinding(final CreateIncidentFragment target, View source) {
    this.target = target;

    // One local variable is reused for every lookup, so each view is copied into its own field
    // right away; unbind needs those fields later.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_resident_call, "method 'onResidentCallClicked'");
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResidentCallClicked();
      }
    });
    // Plain findViewById returns null when the layout lacks this view; the field then stays null
    // and no listener is set.
    view = source.findViewById(R.id.playPauseButton);
    view2131296851 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.togglePlayPause();
        }
      });
    }
    view = source.findViewById(R.id.collapse);
    view2131297095 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.collapseAndAnimatePlayer();
        }
      });
    }
    // Both image views call the same handler, so the fragment cannot tell which of the two was
    // tapped.
    view = Utils.findRequiredView(source, R.id.take_image_1, "method 'onTakeImageClicked'");
    view2131296644 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakeImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_image_2, "method 'onTakeImageClicked'");
    view2131296692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakeImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onSubmitClicked'");
    view2131296363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296623.setOnClickListener(null);
    view2131296623 = null;
    // Without this check, a layout that lacks the view would cause a NullPointerException during
    // unbind.
    if (view2131296851 != null) {
      view2131296851.setOnClickListener(null);
      view2131296851 = null;
    }
    if (view2131297095 != null) {
      view2131297095.setOnClickListener(null);
      view2131297095 = null;
    }
    view2131296644.setOnClickListener(null);
    view2131296644 = null;
    view2131296692.setOnClickListener(null);
    view2131296692 = null;
    view2131296363.setOnClickListener(null);
    view2131296363 = null;
  }
}
