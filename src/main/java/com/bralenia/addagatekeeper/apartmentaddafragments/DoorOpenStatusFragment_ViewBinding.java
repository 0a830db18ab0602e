/*
 * Binds DoorOpenStatusFragment's six annotated view fields by id in the constructor, and wires
 * crossbtn and skip to onSkipClicked. Each lookup is required and throws if the id is missing from
 * source or has another view type, so source must be the inflated fragment_door_opened_status
 * layout. unbind nulls the fields and removes both listeners. A second unbind throws
 * IllegalStateException.
 */
package com.bralenia.addagatekeeper.apartmentaddafragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class DoorOpenStatusFragment_ViewBinding implements Unbinder {
  private DoorOpenStatusFragment target;

  /**
   * Holds the crossbtn view so unbind can remove its click listener.
   */
  private View view2131296466;

  /**
   * Holds the skip view for the same reason.
   */
  private View view2131296943;

  @UiThread
  public DoorOpenStatusFragment_ViewBinding(final DoorOpenStatusFragment target, View source) {
    this.target = target;

    View view;
    target.doorIcon = Utils.findRequiredViewAsType(source, R.id.door_icon, "field 'doorIcon'", ImageView.class);
    target.statusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'statusIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.crossbtn, "field 'close' and method 'onSkipClicked'");
    target.close = Utils.castView(view, R.id.crossbtn, "field 'close'", ImageView.class);
    view2131296466 = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that follow too quickly, so one tap
    // triggers one dismiss.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClicked(p0);
      }
    });
    target.doorMsg = Utils.findRequiredViewAsType(source, R.id.door_text2, "field 'doorMsg'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer_text, "field 'timer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.skip, "field 'skip' and method 'onSkipClicked'");
    target.skip = Utils.castView(view, R.id.skip, "field 'skip'", LinearLayout.class);
    view2131296943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DoorOpenStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeat call fails at the check above instead of touching
    // released views.
    this.target = null;

    target.doorIcon = null;
    target.statusIcon = null;
    target.close = null;
    target.doorMsg = null;
    target.timer = null;
    target.skip = null;

    // Removing the listeners stops the views from calling into a fragment whose fields are now
    // null.
    view2131296466.setOnClickListener(null);
    view2131296466 = null;
    view2131296943.setOnClickListener(null);
    view2131296943 = null;
  }
}
