/*
 * Looks up ImageDetailFragment's image, frame and progress bar by id when bound. It throws if any
 * id is missing from source or has another view type, and unbind nulls the three fields. Because
 * target is cleared on the first unbind, a second call throws IllegalStateException.
 */
package com.bralenia.addagatekeeper.apartmentaddafragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class ImageDetailFragment_ViewBinding implements Unbinder {
  private ImageDetailFragment target;

  @UiThread
  public ImageDetailFragment_ViewBinding(ImageDetailFragment target, View source) {
    // source is the root view passed to ButterKnife.bind, here the inflated detail_image_fragment
    // layout.
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.flImage = Utils.findRequiredViewAsType(source, R.id.fl_image, "field 'flImage'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_image, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ImageDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.flImage = null;
    target.progressBar = null;
  }
}
