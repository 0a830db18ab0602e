/*
 * Connects each view field of VisitorVerificationFlatExpandedView to its view in the row layout by
 * id, and clears them again on unbind.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class VisitorVerificationFlatExpandedView_ViewBinding implements Unbinder  {
  /**
   * Null after unbind; that null marks the binding as cleared.
   */
  private VisitorVerificationFlatExpandedView target;

  public VisitorVerificationFlatExpandedView_ViewBinding(
      VisitorVerificationFlatExpandedView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the row or the view has another type,
    // naming the field in the error, so the layout and the field types must agree.
    target.tvFlat = Utils.findRequiredViewAsType(source, R.id.tvFlat, "field 'tvFlat'", TextView
            .class);
    target.tvIntercom = Utils.findRequiredViewAsType(source, R.id.tvIntercom,
            "field 'tvIntercom'", TextView.class);
    target.rbDeny = Utils.findRequiredViewAsType(source, R.id.rbDeny, "field 'rbDeny'", RadioButton.class);
    target.rbAllow = Utils.findRequiredViewAsType(source, R.id.rbAllow,
            "field 'rbAllow'", RadioButton
            .class);
    target.rbNoAnswer = Utils.findRequiredViewAsType(source, R.id.rbNoAnswer,
            "field 'rbNoAnswer'", RadioButton
            .class);
    target.ibCall = Utils.findRequiredViewAsType(source, R.id.ibCall, "field 'ibCall'", ImageButton
            .class);
    target.layoutMobile = Utils.findRequiredViewAsType(source, R.id.layoutMobile,
            "field 'layoutMobile'", LinearLayout
            .class);
    target.layoutIntercom = Utils.findRequiredViewAsType(source, R.id.layoutIntercom,
            "field 'layoutIntercom'", LinearLayout
            .class);
  }

  @Override
  public void unbind() {
    VisitorVerificationFlatExpandedView target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views; the holder must not use
    // these fields after unbind.
    target.tvFlat = null;
    target.tvIntercom = null;
    target.rbDeny = null;
    target.rbAllow = null;
    target.rbNoAnswer = null;
    target.ibCall = null;
    target.layoutMobile = null;
    target.layoutIntercom = null;
  }
}
