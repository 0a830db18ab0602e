/*
 * Connects ParcelPhotoUploadFragment's view fields and click handlers to the inflated layout, and
 * later undoes that link. The constructor looks up each required view by id and casts it to the
 * field's type. For the camera icon, the take-photo text and the parcel-in button, it also keeps
 * the view and sets a debouncing click listener that forwards to the matching fragment method.
 * unbind clears the fragment's fields and those listeners, and it may run only once.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class ParcelPhotoUploadFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private ParcelPhotoUploadFragment target;

  /**
   * Kept so unbind can remove the click listener from the camera icon; the next two fields do the
   * same for the take-photo text and the parcel-in button.
   */
  private View view7f09023a;

  private View view7f0902f4;

  private View view7f09009f;

  @UiThread
  public ParcelPhotoUploadFragment_ViewBinding(final ParcelPhotoUploadFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    target.unitNo = Utils.findRequiredViewAsType(source, R.id.unit_no, "field 'unitNo'", TextView.class);
    // A missing id throws here, with a message naming both the field and the method bound to it.
    view = Utils.findRequiredView(source, R.id.imageViewParcelCamera, "field 'imageViewParcelCamera' and method 'onCameraButtonClicked'");
    target.imageViewParcelCamera = Utils.castView(view, R.id.imageViewParcelCamera, "field 'imageViewParcelCamera'", ImageView.class);
    view7f09023a = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself, so
    // a double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraButtonClicked(p0);
      }
    });
    target.imageViewshowParcel = Utils.findRequiredViewAsType(source, R.id.imageViewShow_parcel, "field 'imageViewshowParcel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.take_parcel_photo, "field 'textViewTakePhoto' and method 'onRetakeClicked'");
    target.textViewTakePhoto = Utils.castView(view, R.id.take_parcel_photo, "field 'textViewTakePhoto'", TextView.class);
    view7f0902f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetakeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.parcel_in, "field 'parcelIn' and method 'onParcelInClicked'");
    target.parcelIn = Utils.castView(view, R.id.parcel_in, "field 'parcelIn'", Button.class);
    view7f09009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParcelInClicked(p0);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.vScrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParcelPhotoUploadFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unitNo = null;
    target.imageViewParcelCamera = null;
    target.imageViewshowParcel = null;
    target.textViewTakePhoto = null;
    target.parcelIn = null;
    target.scrollView = null;

    // Removing the listeners stops the views from holding on to the fragment.
    view7f09023a.setOnClickListener(null);
    view7f09023a = null;
    view7f0902f4.setOnClickListener(null);
    view7f0902f4 = null;
    view7f09009f.setOnClickListener(null);
    view7f09009f = null;
  }
}
