/*
 * Connects the upload screen's three view fields to its layout: the constructor looks each one up
 * by id and fails if any is missing or of the wrong type, and unbind clears them again so the
 * fragment holds no views after its layout is gone.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.Fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class MultipleFlatsParcelImageUploadFragment_ViewBinding implements Unbinder {
  private MultipleFlatsParcelImageUploadFragment target;

  @UiThread
  public MultipleFlatsParcelImageUploadFragment_ViewBinding(
      MultipleFlatsParcelImageUploadFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultipleFlatsParcelImageUploadFragment target = this.target;
    // unbind may run only once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.frameLayout = null;
    target.tvCount = null;
  }
}
