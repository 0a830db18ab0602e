/*
 * Connects StaffCheckoutGiftView to its row layout: the image, message and giver views are looked
 * up by id and stored in the holder's fields. unbind clears them, and a second unbind call throws.
 */
package com.bralenia.addagatekeeper.staff.ui.checkOut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class StaffCheckoutGiftView_ViewBinding implements Unbinder {
  private StaffCheckoutGiftView target;

  public StaffCheckoutGiftView_ViewBinding(StaffCheckoutGiftView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of the wrong type, so layout changes
    // surface here.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.giverDetailView = Utils.findRequiredViewAsType(source, R.id.giver_detail, "field 'giverDetailView'", TextView.class);
  }

  @Override
  public void unbind() {
    StaffCheckoutGiftView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.messageView = null;
    target.giverDetailView = null;
  }
}
