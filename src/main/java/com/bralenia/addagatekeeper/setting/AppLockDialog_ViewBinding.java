/*
 * Connects AppLockDialog to its inflated layout. The constructor looks up the password field and
 * the loader by id and stores them in the dialog's fields, then routes the close and unlock
 * buttons to the dialog's handler methods. unbind reverses every assignment and can be called only
 * once.
 */
package com.bralenia.addagatekeeper.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class AppLockDialog_ViewBinding implements Unbinder {
  private AppLockDialog target;

  /**
   * Kept so unbind can detach the close button's listener.
   */
  private View view2131296490;

  /**
   * Kept so unbind can detach the unlock button's listener.
   */
  private View view2131296332;

  @UiThread
  public AppLockDialog_ViewBinding(final AppLockDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id or the view has another type, naming the field in the
    // message.
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordView'", EditText.class);
    target.loaderView = Utils.findRequiredViewAsType(source, R.id.loaderView, "field 'loaderView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.dialogCloseButton, "method 'onDialogClose'");
    view2131296490 = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding to the dialog's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogClose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.appUnlockButton, "method 'onAppUnlockClicked'");
    view2131296332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppUnlockClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppLockDialog target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordView = null;
    target.loaderView = null;

    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    view2131296332.setOnClickListener(null);
    view2131296332 = null;
  }
}
