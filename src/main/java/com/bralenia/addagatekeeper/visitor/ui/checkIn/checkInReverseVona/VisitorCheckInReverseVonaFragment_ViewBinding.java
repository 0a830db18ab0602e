/*
 * Connects VisitorCheckInReverseVonaFragment's widget fields and event handlers to the views of an
 * inflated layout, using ButterKnife's runtime helpers. The constructor looks up each id in the
 * source view, casts it and stores it on the fragment. For views that carry a handler, it also
 * keeps the view in a private field and attaches a listener that forwards to the fragment. unbind
 * reverses this: it nulls the fragment's fields and detaches each listener it set. The constructor
 * must run before the fragment uses its fields, and unbind may run only once.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.customWidgets.NonSwipableViewPagerReverseVona;

/**
 * Holds the fragment while bound. unbind sets it to null, and that null is how a second unbind
 * call is detected.
 */
public class VisitorCheckInReverseVonaFragment_ViewBinding implements Unbinder {
  private VisitorCheckInReverseVonaFragment target;

  /**
   * These private fields keep each view that received a listener so that unbind can detach it.
   * tv_call_visitor has one here even though the fragment has no field for it.
   */
  private View etVisitorMobileView;

  private View btnCheckInVisitorView;

  private View btnNextView;

  private View btnDenyVisitorView;

  private View ivVisitorImage1View;

  private View ivVisitorImage2View;

  private View btnParcelDenyView;

  private View btnParcelInView;

  private View btnAddImageView;

  private View foodCategoryView;

  private View cabCategoryView;

  private View servicesCategoryView;

  private View deliveryCategoryView;

  private View guestCategoryView;

  private View othersCategoryView;

  private View cancelCategorySelectionView;

  private View visitorCalledView;

  @UiThread
  public VisitorCheckInReverseVonaFragment_ViewBinding(final VisitorCheckInReverseVonaFragment target,
      View source) {
    this.target = target;

    // One scratch reference is reused for each view that needs both a fragment field and a
    // listener. The same object is cast into the field, then stored in a private field and given
    // its listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type, and the quoted text names the field in that message. A layout change therefore
    // fails at bind time instead of later.
    target.svCheckInScreen = Utils.findRequiredViewAsType(source, R.id.sv_check_in_screen, "field 'svCheckInScreen'", ScrollView.class);
    target.etVisitorName = Utils.findRequiredViewAsType(source, R.id.et_visitor_name, "field 'etVisitorName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.user_mobile, "field 'etVisitorMobile' and method 'onPhoneNumberFieldFocusChanged'");
    target.etVisitorMobile = Utils.castView(view, R.id.user_mobile, "field 'etVisitorMobile'", EditText.class);
    etVisitorMobileView = view;
    // A plain focus listener with no debouncing, so every focus gain and loss reaches
    // onPhoneNumberFieldFocusChanged with the view and its new focus state.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onPhoneNumberFieldFocusChanged(p0, p1);
      }
    });
    target.etVisitorVehicle = Utils.findRequiredViewAsType(source, R.id.visitor_vehicle, "field 'etVisitorVehicle'", EditText.class);
    target.etVisitorNotes = Utils.findRequiredViewAsType(source, R.id.et_visitor_notes, "field 'etVisitorNotes'", EditText.class);
    target.etVehicleDistrictCode = Utils.findRequiredViewAsType(source, R.id.et_vehicle_district_code, "field 'etVehicleDistrictCode'", EditText.class);
    target.etVehicleAplaUniqueCode = Utils.findRequiredViewAsType(source, R.id.et_vehicle_apla_unique_code, "field 'etVehicleAplaUniqueCode'", EditText.class);
    target.etVehicleNumericUniqueCode = Utils.findRequiredViewAsType(source, R.id.et_vehicle_numeric_unique_code, "field 'etVehicleNumericUniqueCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_check_in_visitor, "field 'btnCheckInVisitor' and method 'onVisitorCheckInClicked'");
    target.btnCheckInVisitor = Utils.castView(view, R.id.btn_check_in_visitor, "field 'btnCheckInVisitor'", Button.class);
    btnCheckInVisitorView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous accepted click's
    // reset has run on the main thread, so a quick double tap triggers one check-in. The
    // suppression is shared by all debouncing listeners, not kept per button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisitorCheckInClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onNextClicked'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    // Deny calls onVisitorDenyClicked before finish, so the fragment handles the denial before it
    // is asked to finish.
    view = Utils.findRequiredView(source, R.id.btn_deny_visitor, "field 'btnDenyVisitor', method 'onVisitorDenyClicked', and method 'finish'");
    target.btnDenyVisitor = Utils.castView(view, R.id.btn_deny_visitor, "field 'btnDenyVisitor'", Button.class);
    btnDenyVisitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisitorDenyClicked();
        target.finish();
      }
    });
    target.spVehicleStateCode = Utils.findRequiredViewAsType(source, R.id.spinner_vehicle_state_code, "field 'spVehicleStateCode'", Spinner.class);
    // Both image views call the same onImageClicked and pass the tapped view, so the handler must
    // tell the two apart by that argument.
    view = Utils.findRequiredView(source, R.id.ivVisitorImage1, "field 'ivVisitorImage1' and method 'onImageClicked'");
    target.ivVisitorImage1 = Utils.castView(view, R.id.ivVisitorImage1, "field 'ivVisitorImage1'", ImageView.class);
    ivVisitorImage1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivVisitorImage2, "field 'ivVisitorImage2' and method 'onImageClicked'");
    target.ivVisitorImage2 = Utils.castView(view, R.id.ivVisitorImage2, "field 'ivVisitorImage2'", ImageView.class);
    ivVisitorImage2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked(p0);
      }
    });
    target.cbMarkVisitorRegular = Utils.findRequiredViewAsType(source, R.id.doctor_industry_cb_marked_vaccinated, "field 'cbMarkVisitorRegular'", CheckBox.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Cast to NonSwipableViewPagerReverseVona, so the layout must use that class at this id or
    // binding throws.
    target.vpApprovalState = Utils.findRequiredViewAsType(source, R.id.vp_approval_state_pager, "field 'vpApprovalState'", NonSwipableViewPagerReverseVona.class);
    target.photoLL = Utils.findRequiredViewAsType(source, R.id.photoLL, "field 'photoLL'", LinearLayout.class);
    target.linearLayoutBottom = Utils.findRequiredViewAsType(source, R.id.linearLayoutBottom, "field 'linearLayoutBottom'", LinearLayout.class);
    // Parcel deny runs onParcelDenyClicked first and then the general onVisitorDenyClicked. Unlike
    // the visitor deny button, it does not call finish.
    view = Utils.findRequiredView(source, R.id.btn_parcel_deny, "field 'btn_parcel_deny', method 'onParcelDenyClicked', and method 'onVisitorDenyClicked'");
    target.btn_parcel_deny = Utils.castView(view, R.id.btn_parcel_deny, "field 'btn_parcel_deny'", Button.class);
    btnParcelDenyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParcelDenyClicked();
        target.onVisitorDenyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_parcel_in, "field 'btnParcelIn' and method 'onParcelInClicked'");
    target.btnParcelIn = Utils.castView(view, R.id.btn_parcel_in, "field 'btnParcelIn'", Button.class);
    btnParcelInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParcelInClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_image, "field 'btn_add_image' and method 'onAddImage'");
    target.btn_add_image = Utils.castView(view, R.id.btn_add_image, "field 'btn_add_image'", ImageView.class);
    btnAddImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddImage(p0);
      }
    });
    // Each category card forwards to its own handler, so the category is known from which method
    // runs rather than from the view argument.
    view = Utils.findRequiredView(source, R.id.foodCategoryCardView, "field 'foodCategoryCardView' and method 'onFoodCategoryClicked'");
    target.foodCategoryCardView = Utils.castView(view, R.id.foodCategoryCardView, "field 'foodCategoryCardView'", CardView.class);
    foodCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFoodCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cabCategoryCardView, "field 'cabCategoryCardView' and method 'onCabCategoryClicked'");
    target.cabCategoryCardView = Utils.castView(view, R.id.cabCategoryCardView, "field 'cabCategoryCardView'", CardView.class);
    cabCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCabCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.servicesCategoryCardView, "field 'servicesCategoryCardView' and method 'onServicesCategoryClicked'");
    target.servicesCategoryCardView = Utils.castView(view, R.id.servicesCategoryCardView, "field 'servicesCategoryCardView'", CardView.class);
    servicesCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServicesCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deliveryCategoryCardView, "field 'deliveryCategoryCardView' and method 'onDeliveryCategoryClicked'");
    target.deliveryCategoryCardView = Utils.castView(view, R.id.deliveryCategoryCardView, "field 'deliveryCategoryCardView'", CardView.class);
    deliveryCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeliveryCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guestCategoryCardView, "field 'guestCategoryCardView' and method 'onGuestCategoryClicked'");
    target.guestCategoryCardView = Utils.castView(view, R.id.guestCategoryCardView, "field 'guestCategoryCardView'", CardView.class);
    guestCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGuestCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.othersCategoryCardView, "field 'othersCategoryCardView' and method 'onOthersCategoryClicked'");
    target.othersCategoryCardView = Utils.castView(view, R.id.othersCategoryCardView, "field 'othersCategoryCardView'", CardView.class);
    othersCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOthersCategoryClicked(p0);
      }
    });
    // These two layouts and the label get no listener, so they are stored only on the fragment and
    // not kept here for unbind.
    target.cardSelectionLayout = Utils.findRequiredViewAsType(source, R.id.categorySelectionCardParentView, "field 'cardSelectionLayout'", ConstraintLayout.class);
    target.cardPostCategorySelection = Utils.findRequiredViewAsType(source, R.id.categorySelectionPostCardParentView, "field 'cardPostCategorySelection'", ConstraintLayout.class);
    target.textViewPostCategorySelection = Utils.findRequiredViewAsType(source, R.id.textViewPostCategorySelection, "field 'textViewPostCategorySelection'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageViewCancelCategorySelection, "field 'imageViewCancelCategorySelection' and method 'onCancelCategorySelectionIconClicked'");
    target.imageViewCancelCategorySelection = Utils.castView(view, R.id.imageViewCancelCategorySelection, "field 'imageViewCancelCategorySelection'", ImageView.class);
    cancelCategorySelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelCategorySelectionIconClicked(p0);
      }
    });
    // Bound by method only: the view never reaches a fragment field and is kept solely in
    // visitorCalledView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_call_visitor, "method 'onVisitorCalled'");
    visitorCalledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisitorCalled(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorCheckInReverseVonaFragment target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other step, so any later call fails the check above even if
    // a step below throws.
    this.target = null;

    // Nulls each field the constructor set, so the fragment keeps no view references once its
    // views are gone.
    target.svCheckInScreen = null;
    target.etVisitorName = null;
    target.etVisitorMobile = null;
    target.etVisitorVehicle = null;
    target.etVisitorNotes = null;
    target.etVehicleDistrictCode = null;
    target.etVehicleAplaUniqueCode = null;
    target.etVehicleNumericUniqueCode = null;
    target.btnCheckInVisitor = null;
    target.btnNext = null;
    target.btnDenyVisitor = null;
    target.spVehicleStateCode = null;
    target.ivVisitorImage1 = null;
    target.ivVisitorImage2 = null;
    target.cbMarkVisitorRegular = null;
    target.toolbar = null;
    target.vpApprovalState = null;
    target.photoLL = null;
    target.linearLayoutBottom = null;
    target.btn_parcel_deny = null;
    target.btnParcelIn = null;
    target.btn_add_image = null;
    target.foodCategoryCardView = null;
    target.cabCategoryCardView = null;
    target.servicesCategoryCardView = null;
    target.deliveryCategoryCardView = null;
    target.guestCategoryCardView = null;
    target.othersCategoryCardView = null;
    target.cardSelectionLayout = null;
    target.cardPostCategorySelection = null;
    target.textViewPostCategorySelection = null;
    target.imageViewCancelCategorySelection = null;

    // Each anonymous listener holds the fragment, so listeners are detached from the kept views
    // before the references to those views are dropped.
    etVisitorMobileView.setOnFocusChangeListener(null);
    etVisitorMobileView = null;
    btnCheckInVisitorView.setOnClickListener(null);
    btnCheckInVisitorView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnDenyVisitorView.setOnClickListener(null);
    btnDenyVisitorView = null;
    ivVisitorImage1View.setOnClickListener(null);
    ivVisitorImage1View = null;
    ivVisitorImage2View.setOnClickListener(null);
    ivVisitorImage2View = null;
    btnParcelDenyView.setOnClickListener(null);
    btnParcelDenyView = null;
    btnParcelInView.setOnClickListener(null);
    btnParcelInView = null;
    btnAddImageView.setOnClickListener(null);
    btnAddImageView = null;
    foodCategoryView.setOnClickListener(null);
    foodCategoryView = null;
    cabCategoryView.setOnClickListener(null);
    cabCategoryView = null;
    servicesCategoryView.setOnClickListener(null);
    servicesCategoryView = null;
    deliveryCategoryView.setOnClickListener(null);
    deliveryCategoryView = null;
    guestCategoryView.setOnClickListener(null);
    guestCategoryView = null;
    othersCategoryView.setOnClickListener(null);
    othersCategoryView = null;
    cancelCategorySelectionView.setOnClickListener(null);
    cancelCategorySelectionView = null;
    visitorCalledView.setOnClickListener(null);
    visitorCalledView = null;
  }
}
