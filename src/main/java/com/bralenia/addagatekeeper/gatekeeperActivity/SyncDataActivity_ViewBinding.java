/*
 * Binds the ten SyncDataActivity views by id. It is the Butter Knife binding created when
 * ButterKnife.bind(this) runs in the activity's onCreate. The constructor finds each view in the
 * source view and assigns it to the matching activity field. unbind sets those fields back to
 * null.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class SyncDataActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which is how a second unbind call is detected.
   */
  private SyncDataActivity target;

  @UiThread
  public SyncDataActivity_ViewBinding(SyncDataActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The field
    // description is used in that exception's message.
    target.pbStaff = Utils.findRequiredViewAsType(source, R.id.pb_staff, "field 'pbStaff'", ProgressBar.class);
    target.pbFlats = Utils.findRequiredViewAsType(source, R.id.pb_flats, "field 'pbFlats'", ProgressBar.class);
    target.pbResident = Utils.findRequiredViewAsType(source, R.id.pb_resident, "field 'pbResident'", ProgressBar.class);
    target.pbRegular = Utils.findRequiredViewAsType(source, R.id.pb_regular, "field 'pbRegular'", ProgressBar.class);
    target.tvStaffLabel = Utils.findRequiredViewAsType(source, R.id.tv_staff_label, "field 'tvStaffLabel'", TextView.class);
    target.tvResidentLabel = Utils.findRequiredViewAsType(source, R.id.tv_resident_label, "field 'tvResidentLabel'", TextView.class);
    target.tvRegularLabel = Utils.findRequiredViewAsType(source, R.id.tv_regular_label, "field 'tvRegularLabel'", TextView.class);
    target.tvFlatLabel = Utils.findRequiredViewAsType(source, R.id.tv_flat_label, "field 'tvFlatLabel'", TextView.class);
    target.tvSyncStatus = Utils.findRequiredViewAsType(source, R.id.tv_sync_status, "field 'tvSyncStatus'", TextView.class);
    target.llSyncMessage = Utils.findRequiredViewAsType(source, R.id.ll_sync_message, "field 'llSyncMessage'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncDataActivity target = this.target;
    // The binding can only be cleared once, and a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this object no longer holds on to
    // the activity.
    this.target = null;

    target.pbStaff = null;
    target.pbFlats = null;
    target.pbResident = null;
    target.pbRegular = null;
    target.tvStaffLabel = null;
    target.tvResidentLabel = null;
    target.tvRegularLabel = null;
    target.tvFlatLabel = null;
    target.tvSyncStatus = null;
    target.llSyncMessage = null;
  }
}
