/*
 * Connects the four view fields of VisitorVerificationFlatView to views in its row layout by id
 * and clears them on unbind.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class VisitorVerificationFlatView_ViewBinding implements Unbinder  {
  /**
   * Set in the constructor and nulled by unbind.
   */
  private VisitorVerificationFlatView target;

  public VisitorVerificationFlatView_ViewBinding(VisitorVerificationFlatView target,
                                                 View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view has another
    // type.
    target.tvFlat = Utils.findRequiredViewAsType(source, R.id.tvFlat, "field 'tvFlat'", TextView
            .class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'",
            TextView.class);
    target.ibStatusIcon = Utils.findRequiredViewAsType(source, R.id.ibStatusIcon, "field 'ibStatusIcon'",
            ImageButton.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar
            .class);
  }

  @Override
  public void unbind() {
    VisitorVerificationFlatView target = this.target;
    // Unbinding twice throws, since the first call sets target to null before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFlat = null;
    target.tvStatus = null;
    target.ibStatusIcon = null;
    target.pbLoader = null;
  }
}
