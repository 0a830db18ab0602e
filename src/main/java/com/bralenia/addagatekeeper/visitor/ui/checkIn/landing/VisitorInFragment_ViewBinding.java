/*
 * Connects VisitorInFragment to its layout. The constructor assigns five view fields and installs
 * debounced click listeners that forward taps to five fragment methods. Each view that gets a
 * listener is also kept in a private field, so unbind can remove those listeners after it clears
 * the fragment's fields. unbind works only once per binding, and a second call throws.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.landing;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.customViews.FlatCompletionView;

public class VisitorInFragment_ViewBinding implements Unbinder {
  private VisitorInFragment target;

  /**
   * These are the views that carry click listeners. They are kept so unbind can detach the
   * listeners, including on the incident report and next views, which have no fragment field.
   */
  private View scrollViewLandingFormView;
  private View constraintLayoutView;
  private View flScanView;
  private View incidentReportView;
  private View nextView;

  public VisitorInFragment_ViewBinding(final VisitorInFragment target, View source) {
    this.target = target;

    target.fcvFlat = Utils.findRequiredViewAsType(source, R.id.fcvFlat, "field 'fcvFlat'", FlatCompletionView.class);
    target.etVisitorCode = Utils.findRequiredViewAsType(source, R.id.etVisitorCode, "field 'etVisitorCode'", EditText.class);
    View view;
    // findRequiredView followed by castView is used here because the same view also needs a
    // listener, and the description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.scrollViewLandingForm, "field 'scrollViewLandingForm' and method 'onOutsideFormClicked'");
    target.scrollViewLandingForm = Utils.castView(view, R.id.scrollViewLandingForm, "field 'scrollViewLandingForm'", ScrollView.class);
    scrollViewLandingFormView = view;
    // DebouncingOnClickListener filters out clicks that come in quick succession before it calls
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOutsideFormClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout' and method 'onConstraintLayoutClicked'");
    target.constraintLayout = Utils.castView(view, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    constraintLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConstraintLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.flScan, "field 'flScan' and method 'openQrCodeForGuardPatrolling'");
    target.flScan = Utils.castView(view, R.id.flScan, "field 'flScan'", ConstraintLayout.class);
    flScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openQrCodeForGuardPatrolling();
      }
    });
    // Only a listener is bound here and the fragment gets no field for this view, so the
    // description names only the method.
    view = Utils.findRequiredView(source, R.id.incidentReportView, "method 'openIncidentReport'");
    incidentReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openIncidentReport();
      }
    });
    view = Utils.findRequiredView(source, R.id.btNextButton, "method 'onNextClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VisitorInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fcvFlat = null;
    target.etVisitorCode = null;
    target.scrollViewLandingForm = null;
    target.constraintLayout = null;
    target.flScan = null;

    // Removing each listener before dropping its reference stops the views from calling into the
    // fragment after unbind.
    scrollViewLandingFormView.setOnClickListener(null);
    scrollViewLandingFormView = null;
    constraintLayoutView.setOnClickListener(null);
    constraintLayoutView = null;
    flScanView.setOnClickListener(null);
    flScanView = null;
    incidentReportView.setOnClickListener(null);
    incidentReportView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
