/*
 * Wires the add-new button and the close icon of a CompanyDialogFragment. It stores both views in
 * the fragment's fields and sends their clicks to onAddNewCompanyClicked and onCloseDialogClicked.
 * The views are also kept in this object's own fields, so unbind can still remove the listeners
 * after the fragment fields are nulled. unbind may run only once.
 */
package com.bralenia.addagatekeeper.visitor.ui.company;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class CompanyDialogFragment_ViewBinding implements Unbinder {
  private CompanyDialogFragment target;

  private View view7f0900ac;

  private View view7f0901a6;

  @UiThread
  public CompanyDialogFragment_ViewBinding(final CompanyDialogFragment target, View source) {
    this.target = target;

    View view;
    // The view is found first and cast afterwards because it serves both a field and a click
    // method; the text names both for the error message.
    view = Utils.findRequiredView(source, R.id.addNewCompanyButton, "field 'addNewCompanyButton' and method 'onAddNewCompanyClicked'");
    target.addNewCompanyButton = Utils.castView(view, R.id.addNewCompanyButton, "field 'addNewCompanyButton'", Button.class);
    view7f0900ac = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a double tap
    // does not report two new companies.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewCompanyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonClose, "field 'buttonClose' and method 'onCloseDialogClicked'");
    target.buttonClose = Utils.castView(view, R.id.buttonClose, "field 'buttonClose'", ImageView.class);
    view7f0901a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseDialogClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addNewCompanyButton = null;
    target.buttonClose = null;

    // The listeners are removed through the locally kept views, because the fragment's fields are
    // already null at this point.
    view7f0900ac.setOnClickListener(null);
    view7f0900ac = null;
    view7f0901a6.setOnClickListener(null);
    view7f0901a6 = null;
  }
}
