/*
 * Assigns StaffItemHolder's five view fields by looking up each id in the given root view,
 * requiring the view to exist and have the stated type; unbind clears them again. Keeping the
 * target reference lets unbind run only once.
 */
package com.bralenia.addagatekeeper.staff.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class StaffItemHolder_ViewBinding implements Unbinder {
  private StaffItemHolder target;

  public StaffItemHolder_ViewBinding(StaffItemHolder target, View source) {
    this.target = target;

    // The quoted field name goes with each lookup so that a missing or wrongly typed view can be
    // reported by field.
    target.btnStaff = Utils.findRequiredViewAsType(source, R.id.btn_staff_accept, "field 'btnStaff'", Button.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvStaffName = Utils.findRequiredViewAsType(source, R.id.tv_staff_name, "field 'tvStaffName'", TextView.class);
    target.tvStaffBadge = Utils.findRequiredViewAsType(source, R.id.tv_staff_badge, "field 'tvStaffBadge'", TextView.class);
    target.tvStaffMobile = Utils.findRequiredViewAsType(source, R.id.tv_staff_mobile, "field 'tvStaffMobile'", TextView.class);
  }

  @Override
  public void unbind() {
    StaffItemHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the holder is released even though the local copy
    // is still used below.
    this.target = null;

    target.btnStaff = null;
    target.ivImage = null;
    target.tvStaffName = null;
    target.tvStaffBadge = null;
    target.tvStaffMobile = null;
  }
}
