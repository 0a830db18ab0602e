/*
 * Connects StaffCheckInDialog to its layout: it finds the retake link, the photo and the check-in
 * button, stores them in the dialog's fields, and routes their clicks to onRetake, onImageClicked
 * and onCheckInClicked. DebouncingOnClickListener drops rapid repeat taps, so a double tap on
 * check-in does not run it twice. The views are kept in fields so that unbind can detach their
 * listeners.
 */
package com.bralenia.addagatekeeper.staff.ui.checkIn.dialogFragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class StaffCheckInDialog_ViewBinding implements Unbinder {
  private StaffCheckInDialog target;

  private View view7f0900c8;

  private View view7f0900c9;

  private View view7f090274;

  public StaffCheckInDialog_ViewBinding(final StaffCheckInDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.retake_pic, "field 'retakePic' and method 'onRetake'");
    target.retakePic = Utils.castView(view, R.id.retake_pic, "field 'retakePic'", TextView.class);
    view7f090274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetake();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_in_image, "field 'checkInImage' and method 'onImageClicked'");
    target.checkInImage = Utils.castView(view, R.id.check_in_image, "field 'checkInImage'", ImageView.class);
    view7f0900c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_in, "field 'checkInButton' and method 'onCheckInClicked'");
    target.checkInButton = Utils.castView(view, R.id.check_in, "field 'checkInButton'", Button.class);
    view7f0900c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckInClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StaffCheckInDialog target = this.target;
    // A second unbind call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retakePic = null;
    target.checkInImage = null;
    target.checkInButton = null;

    // Removing listeners stops clicks from reaching a dialog that is no longer bound.
    view7f090274.setOnClickListener(null);
    view7f090274 = null;
    view7f0900c8.setOnClickListener(null);
    view7f0900c8 = null;
    view7f0900c9.setOnClickListener(null);
    view7f0900c9 = null;
  }
}
