/*
 * Holds typed references to every view in the visitor check-in layout so callers can use them
 * without repeated lookups. A caller either inflates the layout through inflate, which hands the
 * new root to bind, or passes an already inflated root straight to bind. bind looks up each
 * required child by id in a fixed order and builds the holder only if all of them are found. The
 * first missing one aborts with an exception that names it. The root itself must be a FrameLayout,
 * and it is exposed both through getRoot and as landingForm.
 */
package com.bralenia.addagatekeeper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.customViews.FlatCompletionView;

public final class FragmentVisitorCheckInBinding {
  /**
   * The inflated root, kept private and handed out only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton bNext;

  @NonNull
  public final ConstraintLayout constraintLayoutLandingFragment;

  @NonNull
  public final EditText etVisitorCode;

  @NonNull
  public final FlatCompletionView fcvFlats;

  @NonNull
  public final ConstraintLayout flReport;

  @NonNull
  public final ConstraintLayout flScan;

  @NonNull
  public final Guideline guideLineReport;

  @NonNull
  public final Guideline guideLineReportHorizontal;

  @NonNull
  public final Guideline guideLineScan;

  @NonNull
  public final Guideline guideLineScanHorizontal;

  /**
   * Same object as the root view, not a child found by id; bind assigns it by casting the root.
   */
  @NonNull
  public final FrameLayout landingForm;

  @NonNull
  public final ImageView unitImage;

  @NonNull
  public final ImageView visitorCodeImage;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private FragmentVisitorCheckInBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton bNext,
      @NonNull ConstraintLayout constraintLayoutLandingFragment, @NonNull EditText etVisitorCode,
      @NonNull FlatCompletionView fcvFlats, @NonNull ConstraintLayout flReport,
      @NonNull ConstraintLayout flScan, @NonNull Guideline guideLineReport,
      @NonNull Guideline guideLineReportHorizontal, @NonNull Guideline guideLineScan,
      @NonNull Guideline guideLineScanHorizontal, @NonNull FrameLayout landingForm,
      @NonNull ImageView unitImage, @NonNull ImageView visitorCodeImage) {
    this.rootView = rootView;
    this.bNext = bNext;
    this.constraintLayoutLandingFragment = constraintLayoutLandingFragment;
    this.etVisitorCode = etVisitorCode;
    this.fcvFlats = fcvFlats;
    this.flReport = flReport;
    this.flScan = flScan;
    this.guideLineReport = guideLineReport;
    this.guideLineReportHorizontal = guideLineReportHorizontal;
    this.guideLineScan = guideLineScan;
    this.guideLineScanHorizontal = guideLineScanHorizontal;
    this.landingForm = landingForm;
    this.unitImage = unitImage;
    this.visitorCodeImage = visitorCodeImage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVisitorCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, because inflating with
    // true would return the parent instead of the layout's own root, and bind needs the layout
    // root to find the children and to cast to FrameLayout.
    View root = inflater.inflate(R.layout.fragment_visitor_check_in, parent, false);
    // When requested, the root is then appended to the parent as its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisitorCheckInBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the return, so control can
    // reach the throw below only through a break.
    missingId: {
      // The order of lookups decides which id is reported when several are missing: only the first
      // absent one in this sequence is named.
      id = R.id.bNext;
      FloatingActionButton bNext = rootView.findViewById(id);
      if (bNext == null) {
        break missingId;
      }

      id = R.id.constraint_layout_landing_fragment;
      ConstraintLayout constraintLayoutLandingFragment = rootView.findViewById(id);
      if (constraintLayoutLandingFragment == null) {
        break missingId;
      }

      id = R.id.etVisitorCode;
      EditText etVisitorCode = rootView.findViewById(id);
      if (etVisitorCode == null) {
        break missingId;
      }

      id = R.id.fcv_flats;
      FlatCompletionView fcvFlats = rootView.findViewById(id);
      if (fcvFlats == null) {
        break missingId;
      }

      id = R.id.fl_report;
      ConstraintLayout flReport = rootView.findViewById(id);
      if (flReport == null) {
        break missingId;
      }

      id = R.id.fl_scan;
      ConstraintLayout flScan = rootView.findViewById(id);
      if (flScan == null) {
        break missingId;
      }

      id = R.id.guide_line_report;
      Guideline guideLineReport = rootView.findViewById(id);
      if (guideLineReport == null) {
        break missingId;
      }

      id = R.id.guide_line_report_horizontal;
      Guideline guideLineReportHorizontal = rootView.findViewById(id);
      if (guideLineReportHorizontal == null) {
        break missingId;
      }

      id = R.id.guide_line_scan;
      Guideline guideLineScan = rootView.findViewById(id);
      if (guideLineScan == null) {
        break missingId;
      }

      id = R.id.guide_line_scan_horizontal;
      Guideline guideLineScanHorizontal = rootView.findViewById(id);
      if (guideLineScanHorizontal == null) {
        break missingId;
      }

      // The root is taken as landingForm without a lookup, so id is not updated here; a root of
      // another type fails on this cast with ClassCastException rather than with the missing-view
      // message.
      FrameLayout landingForm = (FrameLayout) rootView;

      id = R.id.unit_image;
      ImageView unitImage = rootView.findViewById(id);
      if (unitImage == null) {
        break missingId;
      }

      id = R.id.visitor_code_image;
      ImageView visitorCodeImage = rootView.findViewById(id);
      if (visitorCodeImage == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root is cast again to fill the private
      // rootView field.
      return new FragmentVisitorCheckInBinding((FrameLayout) rootView, bNext,
          constraintLayoutLandingFragment, etVisitorCode, fcvFlats, flReport, flScan,
          guideLineReport, guideLineReportHorizontal, guideLineScan, guideLineScanHorizontal,
          landingForm, unitImage, visitorCodeImage);
    }
    // id still holds the identifier of the failed lookup, and getResourceName turns it into its
    // full resource name; for example, if fcv_flats is absent, the break happens with id equal to
    // R.id.fcv_flats, and the message ends with that view's package-qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a holder with null fields keeps the NonNull promise on every
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
