/*
 * Connects VisitorCheckoutDialog's annotated fields to views in its inflated layout by resource id
 * and routes four views' clicks to its handler methods. Each clickable view is kept in its own
 * field so unbind can later detach its listener after the dialog's fields have been cleared.
 * unbind may run only once per binding.
 */
package com.bralenia.addagatekeeper.dialog;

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

public class VisitorCheckoutDialog_ViewBinding implements Unbinder {
  private VisitorCheckoutDialog target;

  private View retakePicView;

  private View checkoutImageView;

  private View checkoutVisitorView;

  private View checkoutVisitorWithImageView;

  @UiThread
  public VisitorCheckoutDialog_ViewBinding(final VisitorCheckoutDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.titleMsg = Utils.findRequiredViewAsType(source, R.id.title_msg, "field 'titleMsg'", TextView.class);
    target.labelTv = Utils.findRequiredViewAsType(source, R.id.label_image, "field 'labelTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_capture_image, "field 'retakePic' and method 'onRetake'");
    target.retakePic = Utils.castView(view, R.id.tv_capture_image, "field 'retakePic'", TextView.class);
    retakePicView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start two
    // captures or two checkouts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetake();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkout_image, "field 'checkoutImage' and method 'onImageClicked'");
    target.checkoutImage = Utils.castView(view, R.id.checkout_image, "field 'checkoutImage'", ImageView.class);
    checkoutImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkout_visitor, "field 'checkoutVisitor' and method 'onVisitorCheckedOut'");
    target.checkoutVisitor = Utils.castView(view, R.id.checkout_visitor, "field 'checkoutVisitor'", Button.class);
    checkoutVisitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisitorCheckedOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkout_visitor_with_image, "field 'checkoutVisitorWithImage' and method 'onVisitorCheckedOutWithImage'");
    target.checkoutVisitorWithImage = Utils.castView(view, R.id.checkout_visitor_with_image, "field 'checkoutVisitorWithImage'", Button.class);
    checkoutVisitorWithImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisitorCheckedOutWithImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorCheckoutDialog target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.titleMsg = null;
    target.labelTv = null;
    target.retakePic = null;
    target.checkoutImage = null;
    target.checkoutVisitor = null;
    target.checkoutVisitorWithImage = null;

    // The stored view references are still needed here, since the target's own fields were already
    // nulled above.
    retakePicView.setOnClickListener(null);
    retakePicView = null;
    checkoutImageView.setOnClickListener(null);
    checkoutImageView = null;
    checkoutVisitorView.setOnClickListener(null);
    checkoutVisitorView = null;
    checkoutVisitorWithImageView.setOnClickListener(null);
    checkoutVisitorWithImageView = null;
  }
}
