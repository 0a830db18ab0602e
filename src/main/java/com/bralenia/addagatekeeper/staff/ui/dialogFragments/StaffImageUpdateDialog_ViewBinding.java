/*
 * Connects the dialog's annotated fields and click handlers to views in the inflated layout, and
 * removes those links again on unbind. The constructor finds each required view and casts it into
 * the target's field. For the three clickable views it installs a debouncing listener that calls
 * the matching handler. It keeps those three views so that unbind can clear their listeners.
 * unbind clears the target reference first, so a second call throws IllegalStateException.
 */
package com.bralenia.addagatekeeper.staff.ui.dialogFragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class StaffImageUpdateDialog_ViewBinding implements Unbinder {
  private StaffImageUpdateDialog target;

  /**
   * Held only so unbind can remove the listener; the target's field is cleared separately.
   */
  private View retakePicView;

  private View uploadImageView;

  private View uploadImageButtonView;

  @UiThread
  public StaffImageUpdateDialog_ViewBinding(final StaffImageUpdateDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.txtRetakePic, "field 'retakePic' and method 'onRetake'");
    target.retakePic = Utils.castView(view, R.id.txtRetakePic, "field 'retakePic'", TextView.class);
    retakePicView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after a handled one, so a fast
    // double tap runs onRetake once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRetake();
      }
    });
    target.staffName = Utils.findRequiredViewAsType(source, R.id.staffName, "field 'staffName'", TextView.class);
    target.visitingUnits = Utils.findRequiredViewAsType(source, R.id.visitingUnits, "field 'visitingUnits'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivStaffImage, "field 'uploadImage' and method 'onImageClicked'");
    target.uploadImage = Utils.castView(view, R.id.ivStaffImage, "field 'uploadImage'", ImageView.class);
    uploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.uploadButton, "field 'uploadImageButton' and method 'onUploadImageButtonClicked'");
    target.uploadImageButton = Utils.castView(view, R.id.uploadButton, "field 'uploadImageButton'", Button.class);
    uploadImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUploadImageButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffImageUpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so any later call fails the check above.
    this.target = null;

    target.retakePic = null;
    target.staffName = null;
    target.visitingUnits = null;
    target.uploadImage = null;
    target.uploadImageButton = null;

    // Removing the listeners drops the anonymous classes that capture target, so they no longer
    // reach the dialog.
    retakePicView.setOnClickListener(null);
    retakePicView = null;
    uploadImageView.setOnClickListener(null);
    uploadImageView = null;
    uploadImageButtonView.setOnClickListener(null);
    uploadImageButtonView = null;
  }
}
