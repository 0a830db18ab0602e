/*
 * Binds a resident list row's views into a ResidentItemHolder and later releases them. The
 * constructor looks up five views in the row and assigns them to the holder's fields. unbind nulls
 * the same fields and can succeed only once per binding.
 */
package com.bralenia.addagatekeeper.directory.resident.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;

public class ResidentItemHolder_ViewBinding implements Unbinder {
  private ResidentItemHolder target;

  public ResidentItemHolder_ViewBinding(ResidentItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type, so a
    // layout mismatch fails at bind time. tvVehicle is read from resident_flat and tvStatus from
    // resident_type.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.ivCallForm = Utils.findRequiredViewAsType(source, R.id.ivCallForm, "field 'ivCallForm'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.resident_name, "field 'tvName'", TextView.class);
    target.tvVehicle = Utils.findRequiredViewAsType(source, R.id.resident_flat, "field 'tvVehicle'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.resident_type, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ResidentItemHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.ivCallForm = null;
    target.tvName = null;
    target.tvVehicle = null;
    target.tvStatus = null;
  }
}
