/*
 * Binds the eight views of a single-unit queue row to a SingleFlatViewHolder: the visitor photo,
 * name, unit text, action button, two ripple layouts and the two icons inside them. Each view is
 * looked up by id in the source view and stored in the holder field of the same name. unbind
 * clears all eight fields once, and any later call throws. Views that exist only in this row are
 * also looked up as required, so this row's layout must contain every one of these ids.
 */
package com.bralenia.addagatekeeper.queue.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.bralenia.addagatekeeper.R;

public class QueueAdapter$SingleFlatViewHolder_ViewBinding implements Unbinder {
  private QueueAdapter.SingleFlatViewHolder target;

  public QueueAdapter$SingleFlatViewHolder_ViewBinding(QueueAdapter.SingleFlatViewHolder target, View source) {
    // The target is kept so that unbind can null the same holder's fields afterwards.
    this.target = target;

    target.imageViewVisitor = Utils.findRequiredViewAsType(source, R.id.imageViewVisitor, "field 'imageViewVisitor'", ImageView.class);
    target.textViewVisitorName = Utils.findRequiredViewAsType(source, R.id.textViewVisitorName, "field 'textViewVisitorName'", TextView.class);
    target.textViewFlatData = Utils.findRequiredViewAsType(source, R.id.textViewFlatData, "field 'textViewFlatData'", TextView.class);
    target.buttonAction = Utils.findRequiredViewAsType(source, R.id.buttonAction, "field 'buttonAction'", Button.class);
    // Both ripple layouts are bound as RipplePulseLayout, so updateActionButton in the adapter can
    // start and stop their animations directly.
    target.vonaRipple = Utils.findRequiredViewAsType(source, R.id.vonaRipple, "field 'vonaRipple'", RipplePulseLayout.class);
    target.ivrRipple = Utils.findRequiredViewAsType(source, R.id.ivrRipple, "field 'ivrRipple'", RipplePulseLayout.class);
    target.imageViewVona = Utils.findRequiredViewAsType(source, R.id.imageViewVona, "field 'imageViewVona'", ImageView.class);
    target.imageViewIvr = Utils.findRequiredViewAsType(source, R.id.imageViewIvr, "field 'imageViewIvr'", ImageView.class);
  }

  @Override
  public void unbind() {
    QueueAdapter.SingleFlatViewHolder target = this.target;
    // The local copy is null only after an earlier unbind, and that case is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewVisitor = null;
    target.textViewVisitorName = null;
    target.textViewFlatData = null;
    target.buttonAction = null;
    target.vonaRipple = null;
    target.ivrRipple = null;
    target.imageViewVona = null;
    target.imageViewIvr = null;
  }
}
