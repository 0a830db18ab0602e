/*
 * Fills CheckableCardView's image and text fields by looking up required child views by id and
 * expected type inside the source view. Unbind clears both fields and may succeed only once.
 */
package com.bralenia.addagatekeeper.queue.multiFlat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class CheckableCardView_ViewBinding implements Unbinder {
  private CheckableCardView target;

  public CheckableCardView_ViewBinding(CheckableCardView target, View source) {
    this.target = target;

    target.imageViewAction = Utils.findRequiredViewAsType(source, R.id.imageView_action, "field 'imageViewAction'", ImageView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textViewName'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckableCardView target = this.target;
    // A second unbind call reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewAction = null;
    target.textViewName = null;
  }
}
