/*
 * ButterKnife binding that connects two required views on the incident details screen to the
 * fragment's play/pause and resident-call handlers, and undoes this in unbind.
 */
package com.bralenia.addagatekeeper.incidentLog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.bralenia.addagatekeeper.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class IncidentDetailsFragment_ViewBinding implements Unbinder {
  private IncidentDetailsFragment target;

  private View view2131296851;

  private View view2131296623;

  @UiThread
  public IncidentDetailsFragment_ViewBinding(final IncidentDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws at bind time if the layout lacks this view; the debouncing listener
    // ignores clicks that come too quickly after the previous one.
    view = Utils.findRequiredView(source, R.id.playPauseButton, "method 'togglePlayPause'");
    view2131296851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePlayPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_resident_call, "method 'onResidentCallClicked'");
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResidentCallClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks a finished unbind, so a second call throws instead of clearing the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners frees the anonymous listeners, which hold a reference to the target
    // fragment.
    view2131296851.setOnClickListener(null);
    view2131296851 = null;
    view2131296623.setOnClickListener(null);
    view2131296623 = null;
  }
}
