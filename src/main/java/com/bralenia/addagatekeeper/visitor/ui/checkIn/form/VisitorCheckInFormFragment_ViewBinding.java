/*
 * Connects the views of a visitor check-in form layout to fields and handler methods on
 * VisitorCheckInFormFragment. The constructor looks up each view by id under the given root view
 * and stores it in a fragment field. Interactive views also get a listener that forwards events to
 * a fragment method, and this object keeps its own reference to each of them. unbind() reverses
 * this: it nulls the fragment's view fields, detaches every listener it attached and drops its own
 * references, and it may succeed only once per instance. The fragment's handlers can therefore
 * fire only between construction and unbind().
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.form;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.customWidgets.NonSwipableViewPager;

public class VisitorCheckInFormFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled and whose handlers are called; non-null from
     * construction until unbind(), which uses null here to detect a second call.
     */
    private VisitorCheckInFormFragment target;

    /**
     * Every view that gets a listener is also kept here, so that unbind() can detach the listener
     * after the fragment's own fields are cleared. btn_call has no field on the fragment,
     * so this is the only reference to it.
     */
    private View view7f090126;
    private View view7f09006e;
    private View view7f090073;
    private View view7f090071;
    private View view7f09009f;
    private View view7f0901b8;
    private View view7f0901b9;
    private View view7f090052;
    private View view7f0900b7;
    private View view7f0900b5;
    private View view7f0900bb;
    private View view7f0900b6;
    private View view7f0900b8;
    private View view7f0900b9;
    private View view7f0901a4;
    private View view7f0901a3;

    /**
     * source must be the root of the inflated form layout, because every lookup below is required
     * and searches only under it. If an id is absent, the lookup throws and names the field or
     * method in the quoted description. If the view has the wrong type, the cast throws in the
     * same way. A partly built binding is never returned.
     */
    public VisitorCheckInFormFragment_ViewBinding(final VisitorCheckInFormFragment target, View source) {
        this.target = target;

        // Fields that need no listener are looked up and cast in one step; nothing but the
        // fragment field refers to them afterwards.
        target.svCheckInScreen = Utils.findRequiredViewAsType(source, R.id.visitorRegister_sv, "field 'svCheckInScreen'", ScrollView.class);
        target.etVisitorName = Utils.findRequiredViewAsType(source, R.id.et_visitor_name, "field 'etVisitorName'", EditText.class);
        // One local is reused for every view that gets a listener, because each of those views
        // must be cast into the fragment field and also stored in this object's own field.
        View view;
        view = Utils.findRequiredView(source, R.id.et_visitor_number, "field 'etVisitorMobile' and method 'onPhoneNumberFieldFocusChanged'");
        target.etVisitorMobile = Utils.castView(view, R.id.et_visitor_number, "field 'etVisitorMobile'", EditText.class);
        view7f090126 = view;
        // Focus changes are forwarded without debouncing, so the fragment is called on every gain
        // and every loss of focus; p1 is true when the field gains focus.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onPhoneNumberFieldFocusChanged(p0, p1);
            }
        });
        target.etVisitorVehicle = Utils.findRequiredViewAsType(source, R.id.et_visitor_vehicle, "field 'etVisitorVehicle'", EditText.class);
        target.etVisitorNotes = Utils.findRequiredViewAsType(source, R.id.et_notes, "field 'etVisitorNotes'", EditText.class);
        target.etVehicleDistrictCode = Utils.findRequiredViewAsType(source, R.id.et_vehicle_district_code, "field 'etVehicleDistrictCode'", EditText.class);
        target.etVehicleAplaUniqueCode = Utils.findRequiredViewAsType(source, R.id.et_vehicle_apla_unique_code, "field 'etVehicleAplaUniqueCode'", EditText.class);
        target.etVehicleNumericUniqueCode = Utils.findRequiredViewAsType(source, R.id.et_vehicle_numeric_unique_code, "field 'etVehicleNumericUniqueCode'", EditText.class);
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on check-in
        // should reach onVisitorCheckInClicked only once instead of submitting twice.
        view = Utils.findRequiredView(source, R.id.visitor_check_in_btn, "field 'btnCheckInVisitor' and method 'onVisitorCheckInClicked'");
        target.btnCheckInVisitor = Utils.castView(view, R.id.visitor_check_in_btn, "field 'btnCheckInVisitor'", Button.class);
        view7f09006e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVisitorCheckInClicked(p0);
            }
        });
        // Unlike most handlers here, onNextClicked and onVisitorDenyClicked take no argument, so
        // the clicked view is not passed on.
        view = Utils.findRequiredView(source, R.id.btn_checkin_next, "field 'btnNext' and method 'onNextClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_checkin_next, "field 'btnNext'", Button.class);
        view7f090073 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_deny_visitor, "field 'btnDenyVisitor' and method 'onVisitorDenyClicked'");
        target.btnDenyVisitor = Utils.castView(view, R.id.btn_deny_visitor, "field 'btnDenyVisitor'", Button.class);
        view7f090071 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVisitorDenyClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_checkin_parcel, "field 'btnParcelIn' and method 'onParcelInClicked'");
        target.btnParcelIn = Utils.castView(view, R.id.btn_checkin_parcel, "field 'btnParcelIn'", Button.class);
        view7f09009f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onParcelInClicked(p0);
            }
        });
        target.spVehicleStateCode = Utils.findRequiredViewAsType(source, R.id.sp_vehicle_state_code, "field 'spVehicleStateCode'", Spinner.class);
        // Both visitor image views call the same onImageClicked, so the fragment must tell them
        // apart by the view it receives, for example by comparing it with ivVisitorImage1.
        view = Utils.findRequiredView(source, R.id.iv_visitor_image1, "field 'ivVisitorImage1' and method 'onImageClicked'");
        target.ivVisitorImage1 = Utils.castView(view, R.id.iv_visitor_image1, "field 'ivVisitorImage1'", ImageView.class);
        view7f0901b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_visitor_image2, "field 'ivVisitorImage2' and method 'onImageClicked'");
        target.ivVisitorImage2 = Utils.castView(view, R.id.iv_visitor_image2, "field 'ivVisitorImage2'", ImageView.class);
        view7f0901b9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClicked(p0);
            }
        });
        // The add-image control is an ImageView, not a Button, so the layout view with this id
        // must be castable to ImageView or construction fails.
        view = Utils.findRequiredView(source, R.id.btn_add_image, "field 'btn_add_image' and method 'onAddImage'");
        target.btn_add_image = Utils.castView(view, R.id.btn_add_image, "field 'btn_add_image'", ImageView.class);
        view7f090052 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddImage(p0);
            }
        });
        target.cbMarkVisitorRegular = Utils.findRequiredViewAsType(source, R.id.registerVisitor_cb_addToFav, "field 'cbMarkVisitorRegular'", CheckBox.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.dv_toolbar1, "field 'toolbar'", Toolbar.class);
        // The approval-state pager has no listener here; it is only bound to the fragment field.
        target.vpApprovalState = Utils.findRequiredViewAsType(source, R.id.visitor_check_in_approval_fl, "field 'vpApprovalState'", NonSwipableViewPager.class);
        target.photoLL = Utils.findRequiredViewAsType(source, R.id.ll_photo, "field 'photoLL'", LinearLayout.class);
        // Six category cards follow, food, cab, home services, delivery, guest and others. Each
        // one calls its own handler, so adding a category needs a new field, a new listener and
        // matching lines in unbind().
        view = Utils.findRequiredView(source, R.id.food_select_card, "field 'foodCategoryCardView' and method 'onFoodCategoryClicked'");
        target.foodCategoryCardView = Utils.castView(view, R.id.food_select_card, "field 'foodCategoryCardView'", CardView.class);
        view7f0900b7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFoodCategoryClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cab_select_card, "field 'cabCategoryCardView' and method 'onCabCategoryClicked'");
        target.cabCategoryCardView = Utils.castView(view, R.id.cab_select_card, "field 'cabCategoryCardView'", CardView.class);
        view7f0900b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCabCategoryClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_services_select_card, "field 'servicesCategoryCardView' and method 'onServicesCategoryClicked'");
        target.servicesCategoryCardView = Utils.castView(view, R.id.home_services_select_card, "field 'servicesCategoryCardView'", CardView.class);
        view7f0900bb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onServicesCategoryClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.delivery_select_card, "field 'deliveryCategoryCardView' and method 'onDeliveryCategoryClicked'");
        target.deliveryCategoryCardView = Utils.castView(view, R.id.delivery_select_card, "field 'deliveryCategoryCardView'", CardView.class);
        view7f0900b6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeliveryCategoryClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.guest_select_card, "field 'guestCategoryCardView' and method 'onGuestCategoryClicked'");
        target.guestCategoryCardView = Utils.castView(view, R.id.guest_select_card, "field 'guestCategoryCardView'", CardView.class);
        view7f0900b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGuestCategoryClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.others_select_card, "field 'othersCategoryCardView' and method 'onOthersCategoryClicked'");
        target.othersCategoryCardView = Utils.castView(view, R.id.others_select_card, "field 'othersCategoryCardView'", CardView.class);
        view7f0900b9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOthersCategoryClicked(p0);
            }
        });
        // These layouts and the text view are bound without listeners; the fragment's category
        // handlers are expected to use them to switch between the card grid and the
        // chosen-category display.
        target.cardSelectionLayout = Utils.findRequiredViewAsType(source, R.id.card_selection_layout, "field 'cardSelectionLayout'", ConstraintLayout.class);
        target.cardPostCategorySelection = Utils.findRequiredViewAsType(source, R.id.card_post_category_selection, "field 'cardPostCategorySelection'", ConstraintLayout.class);
        target.textViewPostCategorySelection = Utils.findRequiredViewAsType(source, R.id.textview_visitor_category_name, "field 'textViewPostCategorySelection'", TextView.class);
        // The cancel icon's id is btn_food_cancel, yet it is bound to the general
        // imageViewCancelCategorySelection field and onCancelCategorySelectionIconClicked, so it
        // serves whichever category is shown.
        view = Utils.findRequiredView(source, R.id.btn_food_cancel, "field 'imageViewCancelCategorySelection' and method 'onCancelCategorySelectionIconClicked'");
        target.imageViewCancelCategorySelection = Utils.castView(view, R.id.btn_food_cancel, "field 'imageViewCancelCategorySelection'", ImageView.class);
        view7f0901a4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelCategorySelectionIconClicked(p0);
            }
        });
        // btn_call is only looked up for its click listener; the fragment has no field for it, so
        // the description names just the method.
        view = Utils.findRequiredView(source, R.id.btn_call, "method 'onVisitorCalled'");
        view7f0901a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVisitorCalled(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VisitorCheckInFormFragment target = this.target;
        // A second call finds target already null and fails at once, instead of silently calling
        // setOnClickListener on views whose fields were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before any other work, so even if a later step throws, the instance
        // still counts as unbound.
        this.target = null;

        // Nulling the fragment's fields means that any handler or callback still running after
        // unbind() sees null instead of a view from a destroyed layout.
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
        target.btnParcelIn = null;
        target.spVehicleStateCode = null;
        target.ivVisitorImage1 = null;
        target.ivVisitorImage2 = null;
        target.btn_add_image = null;
        target.cbMarkVisitorRegular = null;
        target.toolbar = null;
        target.vpApprovalState = null;
        target.photoLL = null;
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

        // Each listener is removed before its reference is dropped; the mobile field needs
        // setOnFocusChangeListener, unlike the rest, because that was the listener it was given.
        view7f090126.setOnFocusChangeListener(null);
        view7f090126 = null;
        view7f09006e.setOnClickListener(null);
        view7f09006e = null;
        view7f090073.setOnClickListener(null);
        view7f090073 = null;
        view7f090071.setOnClickListener(null);
        view7f090071 = null;
        view7f09009f.setOnClickListener(null);
        view7f09009f = null;
        view7f0901b8.setOnClickListener(null);
        view7f0901b8 = null;
        view7f0901b9.setOnClickListener(null);
        view7f0901b9 = null;
        view7f090052.setOnClickListener(null);
        view7f090052 = null;
        view7f0900b7.setOnClickListener(null);
        view7f0900b7 = null;
        view7f0900b5.setOnClickListener(null);
        view7f0900b5 = null;
        view7f0900bb.setOnClickListener(null);
        view7f0900bb = null;
        view7f0900b6.setOnClickListener(null);
        view7f0900b6 = null;
        view7f0900b8.setOnClickListener(null);
        view7f0900b8 = null;
        view7f0900b9.setOnClickListener(null);
        view7f0900b9 = null;
        view7f0901a4.setOnClickListener(null);
        view7f0901a4 = null;
        // btn_call is detached last, but the order among these views does not matter, since each
        // pair only touches its own view.
        view7f0901a3.setOnClickListener(null);
        view7f0901a3 = null;
    }
}
