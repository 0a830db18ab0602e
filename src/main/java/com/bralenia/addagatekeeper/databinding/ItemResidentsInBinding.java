/*
 * Binds the views of one resident item layout so code filling it can set the name, vehicle, slots,
 * info text, photo and icons without searching the tree again. bind looks up eight children of the
 * given root in a fixed order and returns a holder only if all of them exist. Otherwise it throws
 * an exception naming the first child not found. There is no inflate method here, so the caller
 * inflates the layout and passes its root, which must be a ConstraintLayout.
 */
package com.bralenia.addagatekeeper.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralenia.addagatekeeper.R;

public final class ItemResidentsInBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCall;

  @NonNull
  public final ImageView ivNoteInfo;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSlotNoLabel;

  @NonNull
  public final TextView tvSlots;

  @NonNull
  public final TextView tvVehicle;

  /**
   * Private, so bind is the only way to build one, and only after every view has been found.
   */
  private ItemResidentsInBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCall,
      @NonNull ImageView ivNoteInfo, @NonNull ImageView ivPhoto, @NonNull TextView tvInfo,
      @NonNull TextView tvName, @NonNull TextView tvSlotNoLabel, @NonNull TextView tvSlots,
      @NonNull TextView tvVehicle) {
    this.rootView = rootView;
    this.ivCall = ivCall;
    this.ivNoteInfo = ivNoteInfo;
    this.ivPhoto = ivPhoto;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
    this.tvSlotNoLabel = tvSlotNoLabel;
    this.tvSlots = tvSlots;
    this.tvVehicle = tvVehicle;
  }

  @NonNull
  public static ItemResidentsInBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw below, and the id variable then names
    // the view that was missing.
    missingId: {
      id = R.id.iv_call;
      ImageView ivCall = rootView.findViewById(id);
      if (ivCall == null) {
        break missingId;
      }

      id = R.id.iv_note_info;
      ImageView ivNoteInfo = rootView.findViewById(id);
      if (ivNoteInfo == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ImageView ivPhoto = rootView.findViewById(id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_slot_no_label;
      TextView tvSlotNoLabel = rootView.findViewById(id);
      if (tvSlotNoLabel == null) {
        break missingId;
      }

      id = R.id.tv_slots;
      TextView tvSlots = rootView.findViewById(id);
      if (tvSlots == null) {
        break missingId;
      }

      id = R.id.tv_vehicle;
      TextView tvVehicle = rootView.findViewById(id);
      if (tvVehicle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type fails with ClassCastException
      // instead of the missing-view message.
      return new ItemResidentsInBinding((ConstraintLayout) rootView, ivCall, ivNoteInfo, ivPhoto,
          tvInfo, tvName, tvSlotNoLabel, tvSlots, tvVehicle);
    }
    // For example, if tv_slots is absent, the six lookups before it succeed, id is left as
    // R.id.tv_slots, and the exception message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
