/*
 * Binds the three views of a panic list row into the holder's fields from the row view, and clears
 * them again on unbind. The constructor must run before unbind, and a second unbind throws because
 * the first one nulls the target reference.
 */
package com.bralenia.addagatekeeper.panicAlert.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class PanicListAdapter$PanicListHolder_ViewBinding implements Unbinder {
  private PanicListAdapter.PanicListHolder target;

  @UiThread
  public PanicListAdapter$PanicListHolder_ViewBinding(PanicListAdapter.PanicListHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing view or a view of another type fails here rather than
    // later when the field is used.
    target.panicDetail = Utils.findRequiredViewAsType(source, R.id.panic_detail, "field 'panicDetail'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanicListAdapter.PanicListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panicDetail = null;
    target.time = null;
    target.profileImage = null;
  }
}
