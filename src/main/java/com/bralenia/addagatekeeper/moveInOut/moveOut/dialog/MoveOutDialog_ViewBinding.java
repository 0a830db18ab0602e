/*
 * Connects MoveOutDialog's annotated fields and click handlers to views in the inflated layout,
 * and undoes this in unbind. The constructor looks up each view by id and fails if one is absent
 * or of the wrong type. It wraps the camera and confirm clicks in debouncing listeners that call
 * onImageClicked and onMoveOutClicked. Both clickable views are kept in fields so unbind can clear
 * their listeners.
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class MoveOutDialog_ViewBinding implements Unbinder {
  private MoveOutDialog target;

  private View view2131296574;

  private View view2131296370;

  public MoveOutDialog_ViewBinding(final MoveOutDialog target, View source) {
    this.target = target;

    View view;
    target.mUserFlatTextView = Utils.findRequiredViewAsType(source, R.id.tv_user_flat, "field 'mUserFlatTextView'", TextView.class);
    target.mMoveOutImageView = Utils.findRequiredViewAsType(source, R.id.iv_move_out_truck, "field 'mMoveOutImageView'", ImageView.class);
    target.mVehicleTextView = Utils.findRequiredViewAsType(source, R.id.et_move_out_vehicle_number, "field 'mVehicleTextView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_move_out_truck_camera, "method 'onImageClicked'");
    view2131296574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_move_out_confirmation, "method 'onMoveOutClicked'");
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoveOutClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MoveOutDialog target = this.target;
    // unbind works once; a second call throws because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserFlatTextView = null;
    target.mMoveOutImageView = null;
    target.mVehicleTextView = null;

    // Clearing listeners drops the anonymous listeners' references to the dialog.
    view2131296574.setOnClickListener(null);
    view2131296574 = null;
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
  }
}
