/*
 * Connects the views of one visitor check-out row to the fields of a VisitorOutItemHolder, and
 * later clears them. The constructor finds each id under the given source view and stores the view
 * in the holder. unbind sets the same eleven fields back to null. The constructor must run first,
 * and unbind may run only once.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkOut.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class VisitorOutItemHolder_ViewBinding implements Unbinder {
  private VisitorOutItemHolder target;

  public VisitorOutItemHolder_ViewBinding(VisitorOutItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type; the
    // quoted text names the field in that error.
    target.btnVisitor = Utils.findRequiredViewAsType(source, R.id.btn_visitor, "field 'btnVisitor'", Button.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvVisitorName = Utils.findRequiredViewAsType(source, R.id.tv_visitor_name, "field 'tvVisitorName'", TextView.class);
    target.tvFlat = Utils.findRequiredViewAsType(source, R.id.tv_flat, "field 'tvFlat'", TextView.class);
    target.tvVisitorMobile = Utils.findRequiredViewAsType(source, R.id.tv_visitor_mobile, "field 'tvVisitorMobile'", TextView.class);
    target.inTimeWithCategory = Utils.findRequiredViewAsType(source, R.id.in_time_with_category, "field 'inTimeWithCategory'", TextView.class);
    target.vehicleNumber = Utils.findRequiredViewAsType(source, R.id.vehicle_number, "field 'vehicleNumber'", TextView.class);
    target.ivFav = Utils.findRequiredViewAsType(source, R.id.iv_fav,"field 'ivFav'", ImageView.class);
    target.visitorOutItem = Utils.findRequiredViewAsType(source, R.id.visitor_out_item,"field 'visitorOutItem'", LinearLayout.class);
    target.vehicleNumberLayout = Utils.findRequiredViewAsType(source, R.id.vehicle_number_layout,"field 'vehicleNumberLayout'", LinearLayout.class);
    target.mobileNumberLayout = Utils.findRequiredViewAsType(source, R.id.mobile_number_layout,"field 'mobileNumberLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VisitorOutItemHolder target = this.target;
    // Clearing target before anything else makes a second unbind fail here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views, so they are not kept
    // alive through the holder.
    target.btnVisitor = null;
    target.ivImage = null;
    target.tvVisitorName = null;
    target.tvFlat = null;
    target.tvVisitorMobile = null;
    target.inTimeWithCategory = null;
    target.vehicleNumber = null;
    target.ivFav = null;
    target.visitorOutItem = null;
    target.vehicleNumberLayout = null;
    target.mobileNumberLayout = null;
  }
}
