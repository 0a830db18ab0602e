/*
 * Connects StaffCheckoutDialog's annotated fields and click methods to the views of its inflated
 * layout, and later disconnects them. The constructor looks up each required view and assigns it
 * to the dialog. For the checkout button and the close icon it also keeps the view and attaches a
 * click listener that forwards to the dialog's handler. unbind clears the dialog's fields and
 * those listeners, and may be called only once.
 */
package com.bralenia.addagatekeeper.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class StaffCheckoutDialog_ViewBinding implements Unbinder {
  private StaffCheckoutDialog target;

  private View checkoutButtonView;

  private View crossIconView;

  @UiThread
  public StaffCheckoutDialog_ViewBinding(final StaffCheckoutDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, using this description, if the view is
    // absent or is not of the given type.
    target.giftsList = Utils.findRequiredViewAsType(source, R.id.gifts_list, "field 'giftsList'", ViewPager2.class);
    view = Utils.findRequiredView(source, R.id.checkout_staff_view, "field 'checkoutStaffView' and method 'onStaffCheckout'");
    target.checkoutStaffView = Utils.castView(view, R.id.checkout_staff_view, "field 'checkoutStaffView'", Button.class);
    checkoutButtonView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it is re-enabled on the
    // main thread, so a fast double tap reaches onStaffCheckout only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStaffCheckout(p0);
      }
    });
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cross_view, "field 'crossView' and method 'onDialogClose'");
    target.crossView = Utils.castView(view, R.id.cross_view, "field 'crossView'", ImageView.class);
    crossIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogClose(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StaffCheckoutDialog target = this.target;
    // A second unbind finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftsList = null;
    target.checkoutStaffView = null;
    target.dialogTitle = null;
    target.crossView = null;

    // The listeners are removed so the views no longer hold references back to the dialog.
    checkoutButtonView.setOnClickListener(null);
    checkoutButtonView = null;
    crossIconView.setOnClickListener(null);
    crossIconView = null;
  }
}
