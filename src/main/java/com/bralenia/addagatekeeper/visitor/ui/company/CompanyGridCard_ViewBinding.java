/*
 * Looks up four child views of a CompanyGridCard, stores them in its fields, and clears them on
 * unbind. init calls ButterKnife.bind(this) after inflating, so source is the card itself.
 */
package com.bralenia.addagatekeeper.visitor.ui.company;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class CompanyGridCard_ViewBinding implements Unbinder {
  private CompanyGridCard target;

  @UiThread
  public CompanyGridCard_ViewBinding(CompanyGridCard target, View source) {
    this.target = target;

    target.companyCardView = Utils.findRequiredViewAsType(source, R.id.companyCardLayout, "field 'companyCardView'", CardView.class);
    // bgView is a plain View field, so it is found without a type cast.
    target.bgView = Utils.findRequiredView(source, R.id.bg, "field 'bgView'");
    target.checkMark = Utils.findRequiredViewAsType(source, R.id.checkMark, "field 'checkMark'", ImageView.class);
    target.companyImage = Utils.findRequiredViewAsType(source, R.id.companyImage, "field 'companyImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyGridCard target = this.target;
    // A second unbind throws here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyCardView = null;
    target.bgView = null;
    target.checkMark = null;
    target.companyImage = null;
  }
}
