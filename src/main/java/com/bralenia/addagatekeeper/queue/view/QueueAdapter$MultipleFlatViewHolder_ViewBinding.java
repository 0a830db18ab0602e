/*
 * Binds the five views of a multi-unit queue row to the fields of a MultipleFlatViewHolder and
 * later clears them. The constructor looks up each view by id in the source view and stores it in
 * the matching holder field, with the field name passed along to label any lookup error. unbind
 * reverses this once and fails if it is called again.
 */
package com.bralenia.addagatekeeper.queue.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class QueueAdapter$MultipleFlatViewHolder_ViewBinding implements Unbinder {
  private QueueAdapter.MultipleFlatViewHolder target;

  public QueueAdapter$MultipleFlatViewHolder_ViewBinding(QueueAdapter.MultipleFlatViewHolder target,
      View source) {
    // The target is stored before any lookup, so unbind can still release a holder whose fields
    // were all filled here.
    this.target = target;

    target.imageViewVisitor = Utils.findRequiredViewAsType(source, R.id.imageViewVisitor, "field 'imageViewVisitor'", ImageView.class);
    target.textViewVisitorName = Utils.findRequiredViewAsType(source, R.id.textViewVisitorName, "field 'textViewVisitorName'", TextView.class);
    target.textViewFlatData = Utils.findRequiredViewAsType(source, R.id.textViewFlatData, "field 'textViewFlatData'", TextView.class);
    // In this layout the action control is looked up as an ImageView. The single-unit binding
    // looks up a view with the same id as a Button.
    target.buttonAction = Utils.findRequiredViewAsType(source, R.id.buttonAction, "field 'buttonAction'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    QueueAdapter.MultipleFlatViewHolder target = this.target;
    // A second unbind call throws, because the target reference is cleared before the holder
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewVisitor = null;
    target.textViewVisitorName = null;
    target.textViewFlatData = null;
    target.buttonAction = null;
    target.progressBar = null;
  }
}
