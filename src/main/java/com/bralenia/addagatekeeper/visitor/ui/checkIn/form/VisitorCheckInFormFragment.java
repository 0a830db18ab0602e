/*
 * Runs the gatekeeper's visitor check-in form. It collects name, mobile, vehicle number, category,
 * notes and up to two photos, then records the visitor as checked in, denied or left at the gate.
 * setUp builds a presenter that loads reasons, flats and matching visitor records and answers
 * through view callbacks such as onInitialLoadComplete, loadVisitor, loadExpectedVisitor and
 * setDuplicateVisitorFlag. With one flat, a pager of approval pages decides the approval method
 * and the check-in, deny or parcel buttons finish here; with several flats the Next button hands a
 * built Visitor to a confirmation fragment. Saving runs saveVisitorToDb, optional gate-pass
 * printing, analytics and a server sync, then closes the form by popping the back stack.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.form;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Pojo.data.UserImage;
import com.bralenia.addagatekeeper.Pojo.response.CompaniesData;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager;
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.PhoneUtil;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.baseElements.BaseFragment;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog;
import com.bralenia.addagatekeeper.customWidgets.NonSwipableViewPager;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.repository.settings.AddaSettings;
import com.bralenia.addagatekeeper.service.NetworkService;
import com.bralenia.addagatekeeper.staff.pojo.BlacklistedStaff;
import com.bralenia.addagatekeeper.staticmembers.ExpectedVisitor;
import com.bralenia.addagatekeeper.staticmembers.NormalVisitor;
import com.bralenia.addagatekeeper.staticmembers.VisitorOperation;
import com.bralenia.addagatekeeper.tasks.CIEBluetoothPrinterSingleton;
import com.bralenia.addagatekeeper.tasks.DisposableManager;
import com.bralenia.addagatekeeper.utils.AsteriskTransformationMethod;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.ApprovalViewData;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.VisitorApprovalStatePager;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog.DuplicateVisitorCheckoutDialog;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog.VisitorListAdapter;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.RemoteAppVerification;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorApproval;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlats.VisitorCheckInVerificationConfirmationFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.Fragment.MultipleFlatsParcelImageUploadFragment;
import com.bralenia.addagatekeeper.visitor.ui.company.Company;
import com.bralenia.addagatekeeper.visitor.ui.company.CompanyDialogFragment;
import com.bralenia.addagatekeeper.visitor.ui.company.VisitorReasonsAdapter;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Serves as the view for VisitorCheckFormFragmentPresenter, which reads the form through the
 * getters below and pushes results back, and as the listener that receives a company picked in
 * CompanyDialogFragment.
 */
@SuppressWarnings("ALL")
public class VisitorCheckInFormFragment extends BaseFragment
        implements VisitorCheckInFormFragmentView, CompanyDialogFragment.OnCompanySelected {


    /**
     * Photo strip holding both image slots; onCreateView sizes its height, and it is hidden when
     * guest photos are disallowed.
     */
    @BindView(R.id.ll_photo)
    LinearLayout photoLL;

    @BindView(R.id.visitorRegister_sv)
    ScrollView svCheckInScreen;

    @BindView(R.id.registerVisitor_cb_addToFav)
    CheckBox cbMarkVisitorRegular;

    /**
     * Pager of approval pages, used only for a single flat; its current page decides the approval
     * method saved in saveVisitorToDb and which action buttons show.
     */
    @BindView(R.id.visitor_check_in_approval_fl)
    NonSwipableViewPager vpApprovalState;

    @BindView(R.id.visitor_check_in_btn)
    Button btnCheckInVisitor;

    @BindView(R.id.btn_deny_visitor)
    Button btnDenyVisitor;

    /**
     * Cancel icon on the chosen-category card; tapping it returns to the category grid, and for
     * contactless visitors it is disabled so the prefilled category stays.
     */
    @BindView(R.id.btn_food_cancel)
    ImageView imageViewCancelCategorySelection;

    /**
     * Shown for parcel reasons when parcels are enabled, and on the leave-at-gate page; it
     * validates, then saves and opens the parcel image upload.
     */
    @BindView(R.id.btn_checkin_parcel)
    Button btnParcelIn;

    /**
     * Shown instead of the check-in button when several flats are chosen; it leads to the
     * verification confirmation screen.
     */
    @BindView(R.id.btn_checkin_next)
    Button btnNext;

    @BindView(R.id.btn_add_image)
    ImageView btn_add_image;

    @BindView(R.id.iv_visitor_image1)
    ImageView ivVisitorImage1;

    /**
     * Second photo slot, revealed by onAddImage; it maps to imagePaths[1].
     */
    @BindView(R.id.iv_visitor_image2)
    ImageView ivVisitorImage2;

    @BindView(R.id.et_visitor_name)
    EditText etVisitorName;

    @BindView(R.id.et_visitor_number)
    EditText etVisitorMobile;

    @BindView(R.id.et_notes)
    EditText etVisitorNotes;

    EditText etVisitorTemperature;

    /**
     * Also not bound by ButterKnife; getIsVaccinated treats null as not vaccinated.
     */
    CheckBox cbMarkVaccinated;

    @BindView(R.id.et_visitor_vehicle)
    EditText etVisitorVehicle;

    /**
     * Used only when vehicleNumberDisplayType is 1, holding the state part of a number split
     * across this spinner and the three fields below.
     */
    @BindView(R.id.sp_vehicle_state_code)
    Spinner spVehicleStateCode;

    @BindView(R.id.et_vehicle_district_code)
    EditText etVehicleDistrictCode;

    @BindView(R.id.et_vehicle_apla_unique_code)
    EditText etVehicleAplaUniqueCode;

    @BindView(R.id.et_vehicle_numeric_unique_code)
    EditText etVehicleNumericUniqueCode;

    /**
     * Toolbar delete action for a saved regular visitor; initToolbar hides it and loadVisitor
     * shows it only for a visitor with a favourite id or the regular type.
     */
    MenuItem deleteMenuOption;

    @BindView(R.id.dv_toolbar1)
    Toolbar toolbar;

    @BindView(R.id.guest_select_card)
    CardView guestCategoryCardView;

    @BindView(R.id.delivery_select_card)
    CardView deliveryCategoryCardView;

    @BindView(R.id.home_services_select_card)
    CardView servicesCategoryCardView;

    @BindView(R.id.cab_select_card)
    CardView cabCategoryCardView;

    @BindView(R.id.food_select_card)
    CardView foodCategoryCardView;

    @BindView(R.id.others_select_card)
    CardView othersCategoryCardView;

    /**
     * The grid of category cards; populateAndHideCategoryCard hides it and the cancel icon brings
     * it back.
     */
    @BindView(R.id.card_selection_layout)
    ConstraintLayout cardSelectionLayout;

    @BindView(R.id.card_post_category_selection)
    ConstraintLayout cardPostCategorySelection;

    /**
     * Shows the chosen category as "Reason" or "Reason - detail"; getCheckInReason and
     * isReasonSelected read the category back from this text, so the label is the form's category
     * value.
     */
    @BindView(R.id.textview_visitor_category_name)
    TextView textViewPostCategorySelection;

    /**
     * Pages of the approval pager, built only for a single flat; it stays null with several flats,
     * which moveToState and saveVisitorToDb check before using it.
     */
    List<ApprovalViewData> approvalViewData;
    /**
     * Adapter over approvalViewData; notifyFlatsLoad and setResidentNumberForFirstFlat refresh it
     * after filling in page numbers.
     */
    VisitorApprovalStatePager approvalStatePager;
    /**
     * Approval method and status for this check-in; created in initToolbar, changed by the
     * check-in, deny and parcel handlers, and handed to the presenter through getApprovalData.
     */
    VisitorApproval visitorApproval;

    /**
     * Holds the index of the image to be saved
     */
    private int imageNumber = 0;

    /**
     * array which holds the path of uploaded images
     */
    private final String[] imagePaths = new String[2];

    /**
     * Server id of a loaded or matched visitor, 0 when there is none; saveVisitorToDb uses it to
     * choose between creating a record and checking in an existing one.
     */
    private long visitorServerId = 0;

    /**
     * Holds the Id of the persisted database entry
     */
    private long visitorId = 0;
    /**
     * Vehicle layout from preferences: 1 splits the number into state, district, letters and
     * digits; other values use one field, and 0 also trims a dashed loaded number to its last four
     * characters.
     */
    private int vehicleNumberDisplayType = 0;
    /**
     * True once the visitor is known to be pre-approved, from loadVisitor or a matched expected
     * record; it relaxes the guest phone check and selects the ExpectedVisitor save path.
     */
    private boolean isExpected = false;
    /**
     * Set when loadExpectedVisitor filled the form from a category match, so cancelling the
     * category can undo that match.
     */
    private boolean loadedExpectedVisitorWithCategoryMatch;
    /**
     * Set while another visitor with this number is still checked in; it blocks check-in until the
     * EventBus event reports them checked out.
     */
    private boolean isDuplicatePresent;
    /**
     * Holds the list of reasons used to populate the dropdown
     */
    private final List<String> reasonList = new ArrayList<>();

    /**
     * Flats being visited; initData rebuilds it from the visitor when one is passed in. A size of
     * exactly one selects the pager flow, any other size the Next flow.
     */
    ArrayList<Flat> mFlats;
    /**
     * True when the stored printer name begins with "CIE", compared case-sensitively; gate passes
     * then go to that Bluetooth printer whenever Bluetooth is on.
     */
    private boolean isCIEPrinterUsed = false;
    private boolean isParcelEnabled = false;
    /**
     * Reasons that may be left at the gate; a chosen reason in this list shows the parcel button
     * when parcels are enabled.
     */
    private List<String> parcelReasons;
    /**
     * presenter instance
     */
    VisitorCheckFormFragmentPresenter<VisitorCheckInFormFragmentView> mPresenter;

    // contains the visitor data if we are checking in using the regular visitor feature.
    Visitor mVisitor = new Visitor();


    /**
     * One receiver instance reused for each server removal; removeRegularVisitor sets its
     * visitorId and registers it, and it unregisters itself on its first result.
     */
    DeleteVisitorBroadcastReceiver deleteVisitorReceiver =
            new DeleteVisitorBroadcastReceiver();

    /**
     * While true, finish does nothing and the form stays open.
     */
    boolean backDisabled;

    private PreferenceHelper preferenceHelper;
    /**
     * Company lists per category, read from Paper storage in onInitialLoadComplete; when null,
     * category taps skip the company dialog and regular visitors get no company match.
     */
    private CompaniesData companiesData;
    /**
     * Company last picked or matched from a regular visitor's notes; it is passed to the company
     * dialog as the preselection.
     */
    private Company company;
    /**
     * Digit count at which focus jumps from mobile to name; defaults to 10.
     */
    private int maxPhoneNumberDigits;
    /**
     * True when the "expose_num" preference is 1, which adds the resident mobile page to the
     * approval pager.
     */
    boolean phoneSetting;


    /**
     * Factory for a new check-in to the chosen flats; setUp then finds no visitor under the
     * visitor key, so initData builds a fresh Visitor for these flats.
     */
    public static VisitorCheckInFormFragment newInstance(ArrayList<Flat> flatArrayList) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("com.bralenia.addagatekeeper.flat_list", flatArrayList);
        VisitorCheckInFormFragment fragment = new VisitorCheckInFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for checking in a known visitor; initData rebuilds the flat list from the visitor's
     * comma-separated flat fields.
     */
    public static VisitorCheckInFormFragment newInstance(Visitor visitor) {
        Bundle args = new Bundle();
        args.putParcelable("com.bralenia.addagatekeeper.visitor_data", visitor);
        VisitorCheckInFormFragment fragment = new VisitorCheckInFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads settings once per instance, before any view exists, so everything in setUp can rely on
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = PreferenceHelper.getInstance();
        vehicleNumberDisplayType = preferenceHelper.getInt("vehicle_no_display_type", 0);
        // The stored value must parse as an integer, or NumberFormatException is thrown; "1" turns
        // the mobile approval page on and any other number leaves it off.
        phoneSetting = Integer.parseInt(preferenceHelper.getString("expose_num", "0")) == 1;
        isCIEPrinterUsed = preferenceHelper.getString("printer_name", "").startsWith("CIE");
        maxPhoneNumberDigits = PreferenceHelper.getInstance()
                .getInt("max_digits_for_phone_numbers", 10);
        // The parcel setting and parcelReasons are always consulted together wherever the parcel
        // button is decided.
        this.isParcelEnabled = preferenceHelper.getBoolean("should_show_parcel", false);
        this.parcelReasons = Utilities.getLeaveAtGateReasons();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gk_visitor_check_in_form_fragment, container, false);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Binding must happen before photoLL is sized on the next line.
        setUnbinder(ButterKnife.bind(this, view));
        // the photo area is half as tall as the screen is wide
        photoLL.getLayoutParams().height = displayMetrics.widthPixels / 2;
        // Registered here and unregistered in onDestroyView, so onAllVisitorCheckedOut receives
        // duplicate-checkout events only while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Releases in reverse of setup: EventBus first, then the presenter, then DisposableManager,
     * before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        mPresenter.onDetach();
        DisposableManager.dispose();
        super.onDestroyView();
    }

    /**
     * Runs after the views are bound, and its order matters: the presenter must exist before
     * initData calls it, the toolbar menu must be inflated before loadVisitor toggles the delete
     * option, and mFlats must be settled before initFlatData picks the single- or multi-flat
     * layout.
     */
    @Override
    protected void setUp(View view) {
        // Each factory sets only one of the two keys, so the other read yields null here.
        if (getArguments() != null) {
            mFlats = getArguments().getParcelableArrayList("com.bralenia.addagatekeeper.flat_list");
            mVisitor = getArguments().getParcelable("com.bralenia.addagatekeeper.visitor_data");
        }
        // With neither a visitor nor any flat there is nothing to check in, so the form is popped.
        if (mVisitor == null && (mFlats == null || mFlats.isEmpty())) {
            finish();
        }
        mPresenter = new VisitorCheckFormFragmentPresenterImpl<>(
                GatekeeperApplication.getInstance().getFlatRepository(),
                GatekeeperApplication.getInstance().getReasonRepository(),
                GatekeeperApplication.getInstance().getResidentRepository(),
                GatekeeperApplication.getInstance().getVisitorRepository(),
                new RemoteAppVerification(),
                AndroidSchedulers.mainThread());
        mPresenter.onAttach(this);

        initData();

        initToolbar(view);

        initVehicleModule(view);

        mPresenter.initialLoad();

        initFlatData();

        // The form opens on the category grid; populateAndHideCategoryCard reveals the
        // chosen-category card later.
        cardPostCategorySelection.setVisibility(View.GONE);

        // The regular-visitor box is hidden but checked, so a walk-in without a favourite id takes
        // the new-favourite branch in saveVisitorToDb and onNextClicked.
        cbMarkVisitorRegular.setVisibility(View.GONE);
        cbMarkVisitorRegular.setChecked(true);
        etVisitorMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only at the exact limit: with the default 10, typing the tenth digit moves
                // focus to the name; a pasted longer number does not.
                if (s.toString().length() == maxPhoneNumberDigits) {
                    etVisitorName.requestFocus();
                }
            }
        });
        // Contactless visitors arrive with category and name already set; locking these fields
        // keeps them as given.
        if (mVisitor.isContactLess()) {
            imageViewCancelCategorySelection.setEnabled(false);
            populateAndHideCategoryCard(mVisitor.getReason());
            etVisitorName.setEnabled(false);
            // The transformation only masks what is displayed; getVisitorNumber still reads the
            // real digits.
            etVisitorMobile.setTransformationMethod(new AsteriskTransformationMethod());
        }
    }

    /**
     * Prepares the toolbar and creates the shared VisitorApproval, so it must run before anything
     * calls getApprovalData.
     */
    private void initToolbar(View view) {
        visitorApproval = new VisitorApproval();

        VectorDrawableCompat closeDrawable = VectorDrawableCompat.create(
                view.getContext().getResources(),
                R.drawable.ic_close_black_24dp,
                null);
        // VectorDrawableCompat.create can return null, so the tint and icon are applied only when
        // the drawable loaded.
        if (closeDrawable != null) {
            closeDrawable.setColorFilter(
                    new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorMaterialBlack),
                            PorterDuff.Mode.SRC_IN));
            toolbar.setNavigationIcon(closeDrawable);
        }
        // Closing goes through finish, so it honours backDisabled like every other exit.
        toolbar.setNavigationOnClickListener(v -> finish());

        toolbar.inflateMenu(R.menu.form_check_in_menu);
        deleteMenuOption = toolbar.getMenu().findItem(R.id.check_in_form_elem_delete);
        // Acts only when the presenter holds a regular visitor; returning true marks the click as
        // handled either way.
        deleteMenuOption.setOnMenuItemClickListener(menuItem -> {
            if (mPresenter.getRegularVisitor() != null) {
                onVisitorDeleteClicked(getView(), mPresenter.getRegularVisitor());
            }
            return true;
        });
        deleteMenuOption.setVisible(false);
    }

    /**
     * Chooses between the single-flat approval pager with the check-in button, and the multi-flat
     * flow, which shows only Next and leaves approvalViewData null.
     */
    private void initFlatData() {
        if (mFlats.size() == 1) {
            Flat selectedFlat = mFlats.get(0);

            vpApprovalState.setVisibility(View.VISIBLE);
            btnCheckInVisitor.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);

            approvalViewData = new ArrayList<>();

            initApprovalFlow(selectedFlat);

            initViewPager();

            // A limit of 7 exceeds the at most four pages initApprovalFlow adds, so every page
            // stays alive and keeps its state while the pager moves.
            vpApprovalState.setOffscreenPageLimit(7);
            vpApprovalState.setAdapter(approvalStatePager);
            // Sets the buttons for page 0 before any moveToState call.
            refreshCheckInButtonText();

            mPresenter.resolveCallOption(selectedFlat);

        } else {
            // With several flats no approval page is shown; each flat's approval is handled after
            // Next.
            vpApprovalState.setVisibility(View.GONE);

            btnCheckInVisitor.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds pages in a fixed order: intercom unless marked unavailable, resident mobile when
     * phoneSetting, leave-at-gate when parcels are on, and the expected page always. So there are
     * one to four pages and the expected page is always last, which the pager callback and
     * moveToState rely on.
     */
    private void initApprovalFlow(Flat selectedFlat) {
        if (!preferenceHelper.getBoolean("is_intercom_unavailable", false)) {
            approvalViewData.add(
                    new ApprovalViewData(
                            R.layout.gk_visitor_approval_intercom_view,
                            VisitorApprovalMethod.INTERCOM,
                            selectedFlat.intercom
                    ));
        }

        if (phoneSetting) {
            approvalViewData.add(new ApprovalViewData(
                    R.layout.gk_visitor_approval_phone_view,
                    VisitorApprovalMethod.MOBILE,
                    selectedFlat.atHomeNumber));
        }


        // Leave-at-gate records APP_TO_APP as its method, the same as the expected page.
        if (isParcelEnabled) {
            approvalViewData.add(
                    new ApprovalViewData(
                            R.layout.gk_leave_at_gate,
                            VisitorApprovalMethod.APP_TO_APP,
                            ""));
        }


        approvalViewData.add(
                new ApprovalViewData(
                        R.layout.gk_visitor_check_in_expected_view,
                        VisitorApprovalMethod.APP_TO_APP,
                        ""));
    }

    /**
     * The callback advances from an intercom or mobile page but never onto the last page. With
     * pages intercom, mobile, expected (size 3): from 0 the next is 1 and 1 < 2, so it moves; from
     * 1 the next is 2 and 2 < 2 fails, so it stays. Pages with other methods never advance here.
     */
    private void initViewPager() {
        approvalStatePager = new VisitorApprovalStatePager(approvalViewData, method -> {
            int nextItem = vpApprovalState.getCurrentItem() + 1;
            // Already on the last page, so there is nothing to move to.
            if (nextItem > approvalViewData.size() - 1) {
                return;
            }
            ApprovalViewData currentItem = approvalViewData.get(vpApprovalState.getCurrentItem());
            boolean result = false;
            // The keyboard is hidden before any decision, so it does not cover the page that
            // follows.
            hideKeyboard();
            if (currentItem.approvalMethod == VisitorApprovalMethod.INTERCOM) {
                // don't increment if this is last item
                result = nextItem < approvalViewData.size() - 1;
            } else if (currentItem.approvalMethod == VisitorApprovalMethod.MOBILE) {
                // don't increment if this is last item
                result = nextItem < approvalViewData.size() - 1;
            }

            if (result) {
                vpApprovalState.setCurrentItem(nextItem);
                // handle the button change here.

                refreshCheckInButtonText();
            }
        });
    }

    /**
     * Lays out the vehicle input for vehicleNumberDisplayType: the split state-code entry for 1,
     * the single field otherwise.
     */
    private void initVehicleModule(View view) {
        if (vehicleNumberDisplayType == 1) {

            // Display State Code with Digits only
            etVisitorVehicle.setVisibility(View.GONE);
            view.findViewById(R.id.ll_vehicle_number).setVisibility(View.VISIBLE);

            String[] vehicleStateCodes = getResources().getStringArray(R.array.vehicle_state_codes);

            ArrayAdapter dataAdapter = new ArrayAdapter(view.getContext(), R.layout.gk_my_simple_spinner_item, vehicleStateCodes);
            spVehicleStateCode.setAdapter(dataAdapter);

            // Preselects the admin's default state code, matched case-insensitively; with no match
            // the spinner keeps its first entry.
            String vehicleStateCode = GatekeeperApplication.getInstance().getAppData().defaultStateCode;

            for (int i = 0; i < vehicleStateCodes.length; i++) {
                if (vehicleStateCodes[i].equalsIgnoreCase(vehicleStateCode)) {
                    // Select State Code as set by admin
                    spVehicleStateCode.setSelection(i);
                    break;
                }
            }
        } else {
            // Display Full Vehicle Number ( Default )
            etVisitorVehicle.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_vehicle_number).setVisibility(View.GONE);

            if (vehicleNumberDisplayType == 0) {
                // Displays only last four digits
                etVisitorVehicle.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // In this branch vehicleNumberDisplayType is never 1, so both ternaries take their
            // second value: upper-case text with a 20-character limit, replacing the number input
            // set above.
            etVisitorVehicle.setInputType(vehicleNumberDisplayType == 1 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            etVisitorVehicle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(vehicleNumberDisplayType == 1 ? 4 : 20)});
        }
    }

    /**
     * Makes mVisitor and mFlats describe each other: a passed visitor's flat names and ids become
     * Flat objects, or chosen flats become those two strings on a new Visitor. The presenter then
     * receives the list.
     */
    private void initData() {
        /**
         * If the mVisitor is not null it indicates that we are loading a regular visitor
         */
        if (mVisitor != null) {
            mFlats = new ArrayList<>();

            if (!TextUtils.isEmpty(mVisitor.getToVisit())
                    && !TextUtils.isEmpty(mVisitor.getFlatValue())) {
                // The two strings are parallel lists: names "A-101,B-202" with ids "11,12" give
                // Flat(11, "A-101") and Flat(12, "B-202"). Each id must parse as a long and there
                // must be at least as many ids as names, or this throws.
                String[] flatNames = mVisitor.getFlatValue().split(",");
                String[] flatIds = mVisitor.getToVisit().split(",");
                for (int i = 0; i < flatNames.length; i++) {
                    mFlats.add(new Flat(Long.parseLong(flatIds[i]), flatNames[i]));
                }
                // The rebuilt flats carry only an id and a name, so the presenter is asked to
                // resolve the rest of their data.
                mPresenter.resolveFlatsData(mFlats);
            }

        } else if (mFlats != null) {
            // Flats (11, "A-101") and (12, "B-202") give flatValue "A-101,B-202" and toVisit
            // "11,12"; a comma is added only between entries.
            mVisitor = new Visitor();
            StringBuilder flatNames = new StringBuilder();
            StringBuilder flatIds = new StringBuilder();

            for (Flat flat : mFlats) {
                if (flatNames.length() > 0) {
                    flatNames.append(",");
                    flatIds.append(",");
                }
                flatNames.append(flat.name);
                flatIds.append(flat.id);
            }

            mVisitor.setFlatValue(flatNames.toString());
            mVisitor.setToVisit(flatIds.toString());
        }

        // Runs on both paths, so the presenter works with the same list the form shows.
        mPresenter.setFlats(mFlats);
    }

    /**
     * Called when the presenter's initial load is done; company lists are read first because
     * loadVisitor uses them to match a regular visitor's company.
     */
    @Override
    public void onInitialLoadComplete() {

        // Paper returns null when nothing is stored under this key.
        companiesData = Paper.book().read("companies_data");

        loadVisitor(mVisitor);
        // A pre-approved visitor's preset number is checked here for expected records and
        // blacklisted staff, since the focus-change checks skip numbers that came with the
        // visitor.
        if (isExpected) {
            mPresenter.checkExpectedVisitorMobileNumber(mVisitor.getMobile());
            mPresenter.checkBlacklistedStaffNumber(mVisitor.getMobile());
        }

    }

    /**
     * Null only while the views are not bound; otherwise the raw field text.
     */
    @Override
    public String getVisitorName() {
        return etVisitorName != null ? etVisitorName.getText().toString() : null;
    }

    @Override
    public String getVisitorNumber() {
        return etVisitorMobile != null ? etVisitorMobile.getText().toString() : null;
    }

    @Override
    public String getCheckInReason() {
        return parseVisitorReason(textViewPostCategorySelection.getText().toString());
    }

    /**
     * Keeps the text before the first hyphen, trimmed: "Delivery - XYZ" gives "Delivery", a label
     * with no hyphen is returned whole, and an empty label gives an empty string. A reason that
     * itself contains a hyphen is cut there too.
     */
    private String parseVisitorReason(String reason) {
        return reason.split("-")[0].trim();
    }

    /**
     * A category counts as selected only when the label yields a non-empty reason.
     */
    public boolean isReasonSelected() {
        return !"".equals(parseVisitorReason(textViewPostCategorySelection.getText().toString()));
    }

    @Override
    public String getCheckInNotes() {
        return etVisitorNotes != null ? etVisitorNotes.getText().toString() : null;
    }

    @Override
    public String getVisitorTemperature() {
        return etVisitorTemperature != null ? etVisitorTemperature.getText().toString() : "";
    }

    @Override
    public boolean getIsVaccinated() {
        return cbMarkVaccinated != null && cbMarkVaccinated.isChecked();
    }

    /**
     * Dials the number as typed; an empty field does nothing.
     */
    @OnClick(R.id.btn_call)
    public void onVisitorCalled(View view) {
        String mobile = etVisitorMobile.getText().toString();
        if (!TextUtils.isEmpty(mobile)) {
            CallUtils.callUser(view.getContext(), mobile);
        }
    }


    /**
     * Reveals the second photo slot and hides the add button, so at most two photos can be added.
     */
    @OnClick(R.id.btn_add_image)
    public void onAddImage(View view) {
        view.setVisibility(View.GONE);
        ivVisitorImage2.setVisibility(View.VISIBLE);
    }

    @Override
    public String getVisitorVehicleNumber() {
        String vehicleNumber = "";

        if (vehicleNumberDisplayType == 1) {
            // All four parts must be filled, or an empty string is returned. Parts "XX", "01",
            // "AB", "1234" give "XX-01-AB-1234", the format setVehicleNumber splits back apart.
            if (!TextUtils.isEmpty(spVehicleStateCode.getSelectedItem().toString()) &&
                    !TextUtils.isEmpty(etVehicleDistrictCode.getText()) &&
                    !TextUtils.isEmpty(etVehicleAplaUniqueCode.getText()) &&
                    !TextUtils.isEmpty(etVehicleNumericUniqueCode.getText())) {
                vehicleNumber = spVehicleStateCode.getSelectedItem().toString() + '-' + etVehicleDistrictCode.getText() + '-' + etVehicleAplaUniqueCode.getText() + '-' + etVehicleNumericUniqueCode.getText();
            }
        } else {
            // Single-field layouts return the text exactly as typed.
            vehicleNumber = etVisitorVehicle.getText().toString();
        }

        return vehicleNumber;
    }

    @Override
    public boolean isVisitorMarkedRegular() {
        return cbMarkVisitorRegular != null && cbMarkVisitorRegular.isChecked();
    }


    @Override
    public List<Flat> getFlatsVisitorCheckInTo() {
        return mFlats;
    }


    @Override
    public VisitorApproval getApprovalData() {
        return visitorApproval;
    }

    @Override
    public Visitor getVisitorData() {
        return mVisitor;
    }

    @Override
    public String[] getVisitorImages() {
        // Returns the live two-slot array, not a copy; either slot may be null, and slots are set
        // by the photo picker or loadVisitor.
        return imagePaths;
    }

    /**
     * Method is invoked by the presenter
     *
     * @param reasons : database response
     */
    @Override
    public void loadReasons(List<String> reasons) {
        // Replaces rather than appends, so repeated loads do not duplicate entries in the reasons
        // dialog.
        reasonList.clear();
        reasonList.addAll(reasons);
    }

    /**
     * Once the data is loaded this method is invoked. A visitor's flats arrive without their
     * numbers, so the intercom page, built before, gets the flat's intercom now.
     */
    @Override
    public void notifyFlatsLoad() {
        Timber.d("flat data loaded");
        // Only the single-flat pager has an intercom page to update; with several flats
        // approvalViewData is null.
        if (approvalViewData != null && mFlats.size() == 1) {
            for (ApprovalViewData datum : approvalViewData) {
                if (datum.approvalMethod == VisitorApprovalMethod.INTERCOM) {
                    datum.number = mFlats.get(0).intercom;
                }
            }
            approvalStatePager.notifyDataSetChanged();
        }
    }


    /**
     * Once the call to server is made for a single flat the number is fetched and displayed in the approval Views
     *
     * @param number
     */
    @Override
    public void setResidentNumberForFirstFlat(String number) {

        // The pager is shown only for exactly one flat; with more it is hidden and no page number
        // is set.
        boolean visible = getFlatsVisitorCheckInTo().size() == 1;
        vpApprovalState.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            setNumbersForFlat(number);
        }

        approvalStatePager.notifyDataSetChanged();
    }

    /**
     * Puts the resident number on the mobile page; initApprovalFlow adds at most one such page.
     */
    private void setNumbersForFlat(String number) {
        for (ApprovalViewData datum : approvalViewData) {
            if (datum.approvalMethod == VisitorApprovalMethod.MOBILE) {
                datum.number = number;
            }
        }
    }

    /**
     * Warns that the number belongs to blacklisted staff; the guard may carry on with the form or
     * deny entry outright.
     */
    @Override
    public void showBlacklistedStaffWarning(BlacklistedStaff blacklistedStaff) {

        AlertDialog alertDialog = new AlertDialog.Builder(requireContext())
                .setView(R.layout.gk_blacklisted_staff_warning)
                .show();
        // Buttons are looked up after show, once the dialog's custom layout exists. OK only
        // dismisses and leaves the form as it is.
        alertDialog.findViewById(R.id.btn_blacklist_ok).setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        // Deny sends the check-in broadcast and closes the form without saving the visitor.
        alertDialog.findViewById(R.id.btn_blacklist_deny).setOnClickListener(view -> {
            sendCheckinBroadcast(getActivity());
            alertDialog.dismiss();
            finish();
        });
    }

    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//
    //-----------------------------BEGIN Visitor Field Filling ----------------------------------//
    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//

    /**
     * Fills the form with the given visitor's data
     *
     * @param visitor :
     */
    @Override
    public void loadVisitor(Visitor visitor) {
        // Nothing to fill when no visitor is given.
        if (visitor == null) {
            return;
        }
        // Adopting the visitor replaces the one initData built, so later saves work on this
        // object.
        mVisitor = visitor;
        // An is_expected value of 1 marks a pre-approved visitor.
        isExpected = visitor.is_expected() == 1;
        visitorServerId = visitor.get_id();

        if (!TextUtils.isEmpty(visitor.getName())) {
            etVisitorName.setError(null);
            etVisitorName.setText(visitor.getName());

        }

        // A known mobile is shown read-only; setDuplicateVisitorFlag and validateVerification
        // enable it again when the number must change.
        if (!TextUtils.isEmpty(visitor.getMobile())) {
            etVisitorMobile.setEnabled(false);
            etVisitorMobile.setError(null);
            etVisitorMobile.setText(visitor.getMobile());
        }

        // setVehicleNumber splits or trims the stored number to fit the current vehicle layout.
        setVehicleNumber(visitor.getVehicle());

        if (!TextUtils.isEmpty(visitor.getReason())) {
            String reason = visitor.getReason();
            String note = visitor.getNotes();

            if (note == null) {
                note = "";
            }

            // Only regular visitors are matched against expected entries for these flats, using
            // their reason and notes.
            if (visitor.getType() == VisitorHelper.VisitorType.REGULAR) {
                // we do not need to confirm or double check for preapproved invites as they are already checked and confirmed
                mPresenter.checkExpectedVisitor(mFlats, reason, note);
            }

            // The label joins reason and notes: "Delivery" with notes "XYZ" shows "Delivery -
            // XYZ", from which getCheckInReason recovers "Delivery"; with empty notes only the
            // reason shows.
            reason = !note.isEmpty() ? reason + " - " + note : reason;
            populateAndHideCategoryCard(reason);
        }

        // Check if visitor is a Guest in Pre Approve Screen
        if ("Guest".equals(visitor.getReason()) && isExpected) {
            // Pre-approved guests need no mobile; validateVerification skips its phone check for
            // the same case.
            etVisitorMobile.setVisibility(View.GONE);
            etVehicleDistrictCode.clearFocus();
            etVisitorName.setFocusable(true);
        }

        // Go to Next Screen Directly if visitors is already approved
        if (isExpected) {
            // Pre-approved visitors start on the expected page; with several flats moveToState
            // returns early because there is no pager.
            moveToState(R.layout.gk_visitor_check_in_expected_view);
        }
        cbMarkVisitorRegular.setVisibility(View.GONE);
        cbMarkVisitorRegular.setChecked(true);

        // Delete is offered only for visitors saved as favourites or of the regular type.
        deleteMenuOption.setVisible(visitor.getFav_visitor_id() != 0 || visitor.getType() == VisitorHelper.VisitorType.REGULAR);

        etVisitorNotes.setText(visitor.getNotes());
        // Temperature and vaccination are filled only when their fields exist.
        if (visitor.getTemperature() != null && etVisitorTemperature != null) {
            etVisitorTemperature.setText(visitor.getTemperature());
        }
        if (cbMarkVaccinated != null) {
            cbMarkVaccinated.setChecked(visitor.isVaccinated());
        }

        // When guest photos are disallowed, a Guest visitor's photo slots are cleared instead of
        // loaded.
        if (PreferenceHelper.getInstance().getBoolean("do_not_allow_image_for_guests", false) && "Guest".equals(visitor.getReason())) {
            disablePhotoForGuest();
        } else {

            // local_file_uri may hold either a JSON list of images or a plain path; for the list
            // form the first image's URL is used.
            if (!TextUtils.isEmpty(visitor.getLocal_file_uri())) {
                String imagePath;
                try {
                    Gson gson = new Gson();

                    Type listType = new TypeToken<ArrayList<UserImage>>() {
                    }.getType();

                    // Any failure here, such as text that is not a JSON list or an empty list at
                    // get(0), falls to the catch, which uses the raw string.
                    ArrayList<UserImage> list = (gson.fromJson(visitor.getLocal_file_uri(), listType));

                    UserImage userImage = list.get(0);
                    imagePath = userImage.getUrl();
                } catch (Exception e) {
                    imagePath = visitor.getLocal_file_uri();
                }

                // showImages targets the slot named by imageNumber, which is 0 on a fresh form, so
                // the image lands in the first slot.
                showImages(imagePath);
                // Only a local image is kept for resubmission, as a file path; a remote file_url
                // is displayed without filling any slot.
                imagePaths[0] = Uri.parse(imagePath).getPath();
            } else if (!TextUtils.isEmpty(visitor.getFile_url())) {
                showImages(visitor.getFile_url());
            }
        }

        // Only favourite visitors get a company match from their notes and a parcel-button
        // decision.
        if (visitor.getFav_visitor_id() > 0) {

            if (companiesData != null) {
                // A matched company's name replaces the notes and becomes the preselection in the
                // company dialog.
                this.company = companiesData.checkIfAnyCompanyExistsSimilarToNotes(visitor.getNotes(), visitor.getReason());
                if (company != null && company.getCompanyName() != null && !company.getCompanyName().equals("")) {
                    etVisitorNotes.setText(company.getCompanyName());
                }

                // The parcel button shows only when parcels are on and this reason may be left at
                // the gate.
                if (isParcelEnabled && parcelReasons.contains(visitor.getReason())) {
                    btnParcelIn.setVisibility(View.VISIBLE);
                } else {
                    btnParcelIn.setVisibility(View.GONE);
                }

            }
        }

    }


    /**
     * Fills the form with an expected visitor's data
     *
     * @param visitor : populated visitor object
     */
    @Override
    public void loadExpectedVisitor(Visitor visitor) {
        // Set first, so everything below already treats the visitor as pre-approved.
        isExpected = true;

        // The expected record's server id makes saveVisitorToDb check in that record instead of
        // creating one.
        this.visitorServerId = visitor.get_id();

        // Name and mobile are copied only while the regular-visitor box is unchecked; otherwise
        // the entered values stay.
        if (!TextUtils.isEmpty(visitor.getName()) && !cbMarkVisitorRegular.isChecked()) {
            etVisitorName.setError(null);
            etVisitorName.setText(visitor.getName());

        }

        if (!TextUtils.isEmpty(visitor.getMobile()) && !cbMarkVisitorRegular.isChecked()) {

            etVisitorMobile.setEnabled(false);
            etVisitorMobile.setError(null);
            etVisitorMobile.setText(visitor.getMobile());
        }


        setVehicleNumber(visitor.getVehicle());

        if (!TextUtils.isEmpty(visitor.getReason())) {
            String reason = visitor.getReason();
            // Notes are joined with " - " only when present, giving "Reason - notes" or just
            // "Reason".
            String notes = !TextUtils.isEmpty(visitor.getNotes()) ? " - " + visitor.getNotes() : "";
            populateAndHideCategoryCard(reason + notes);
        }

        etVisitorNotes.setText(visitor.getNotes());

        // Check if visitor is a Guest in Pre Approve Screen
        if ("Guest".equals(visitor.getReason())) {
            // Unlike loadVisitor, any Guest hides the mobile field here, since this visitor is
            // always expected.
            etVisitorMobile.setVisibility(View.GONE);
            etVehicleDistrictCode.clearFocus();
            etVisitorName.setFocusable(true);
        }


        // Go to Next Screen Directly if visitors is already approved
        if ("Delivery".equals(visitor.getReason()) && AddaSettings.shouldDeliveryBeLeftAtGate()) {
            // Delivery and Food go to leave-at-gate when AddaSettings asks for it, as does a
            // delivery_type of 1; every other visitor goes to the expected page.
            moveToState(R.layout.gk_leave_at_gate);
        } else if ("Food".equals(visitor.getReason()) && AddaSettings.shouldFoodBeLeftAtGate()) {
            moveToState(R.layout.gk_leave_at_gate);
        } else if (visitor.getDelivery_type() == 1) {
            moveToState(R.layout.gk_leave_at_gate);
        } else {
            moveToState(R.layout.gk_visitor_check_in_expected_view);
        }

        // Lets onCancelCategorySelectionIconClicked undo this match.
        loadedExpectedVisitorWithCategoryMatch = true;
    }

    /**
     * Records whether the number is already checked in and, if so, opens the checkout dialog and
     * enables the fields so the guard can check the other visitor out or enter a different number.
     */
    @Override
    public void setDuplicateVisitorFlag(boolean doesDuplicateExist) {
        isDuplicatePresent = doesDuplicateExist;

        if (isDuplicatePresent) {
            // Without an activity there is no fragment manager for the dialog, but the flag has
            // already been set.
            if (getActivity() == null) {
                return;
            }
            Utilities.hideKeyboard(getActivity(), this.getView());
            DuplicateVisitorCheckoutDialog.newInstance(getVisitorNumber())
                    .show(getActivity().getSupportFragmentManager());
            etVisitorMobile.setEnabled(true);
            etVisitorName.setEnabled(true);
            etVisitorMobile.requestFocus();
        }
    }

    /**
     * Received on the main thread once the duplicate-visitor list reports its visitors checked
     * out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllVisitorCheckedOut(VisitorListAdapter.EventDuplicateVisitorRemoved event) {
        if (event.isCleaned) {
            isDuplicatePresent = false;
            // A walk-in drops the server id taken from the earlier record, so saving creates a new
            // one; an expected visitor keeps its record.
            if (!isExpected) {
                visitorServerId = 0;
            }
        }
    }

    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//
    //----------------------------------   End Visitor Field Filling    --------------------------//
    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//

    @OnFocusChange(R.id.et_visitor_number)
    public void onPhoneNumberFieldFocusChanged(View view, boolean isFocused) {
        // Checks run when the field loses focus, once the number is complete, not on each
        // keystroke.
        if (isFocused) {
            return;
        }
        String mobileNumber = getVisitorNumber();

        // Skipped when the visitor came with a mobile, since that field is then read-only.
        if (TextUtils.isEmpty(mVisitor.getMobile()) && !TextUtils.isEmpty(mobileNumber)) {
            mPresenter.checkBlacklistedStaffNumber(mobileNumber);

            // Looking up an earlier visitor by number is only for walk-ins, and only once
            // PhoneUtil accepts the number.
            if (!isExpected && mVisitor.is_expected() != 1 && PhoneUtil.isNumberValid(mobileNumber)) {
                mPresenter.loadVisitorByNumber(mobileNumber);
            }
        }
    }

    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//
    //----------------------------------------IMAGE UPLOADER----------------------------------//
    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//

    @OnClick({R.id.iv_visitor_image1, R.id.iv_visitor_image2})
    public void onImageClicked(View view) {

        // The tapped slot is kept in imageNumber, which the picker callback and onActivityResult
        // both use, so it must not change until the result arrives.
        if (view.getId() == R.id.iv_visitor_image1) {
            imageNumber = 0;
        } else if (view.getId() == R.id.iv_visitor_image2) {
            imageNumber = 1;
        }

        // Without a camera feature the guard gets an alert instead of the picker.
        PackageManager pm = view.getContext().getPackageManager();
        if (!(pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA))) {
            new ConfirmationWindow(view.getContext(), getString(R.string.nav_generic_alert),
                    getString(R.string.camera_library_status_message), getString(R.string.alert_common_positive),
                    "");

        } else {
            // The callback stores the chosen file's path in the current slot; onActivityResult
            // then resizes and shows it, or clears the slot.
            ImageChooserDialog.pickImage(this, (photoUri, photoFile) -> imagePaths[imageNumber] = photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // image picked through ImageChooserDialog
            case ImageChooserDialog.REQUEST_IMAGE:
                // REQUEST_IMAGE is the picker's request code. On cancel the slot is cleared, so no
                // stale path is submitted.
                if (resultCode == Activity.RESULT_OK) {
                    // resizeAndSaveImage works on the path the picker callback stored for this
                    // slot.
                    ImageManager.resizeAndSaveImage(getActivity(), imagePaths[imageNumber]);
                    showImages(imagePaths[imageNumber]);
                } else {
                    imagePaths[imageNumber] = null;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads a path or URL into the slot named by imageNumber, cropped to a circle, with the
     * building placeholder while loading and on error.
     */
    public void showImages(String imagePath) {
        ImageView image = imageNumber == 0 ? ivVisitorImage1 : ivVisitorImage2;

        Glide.with(this).load(imagePath)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.visitor_building_placeholder)
                .placeholder(R.drawable.visitor_building_placeholder)
                .into(image);
    }

    /**
     * Hides the photo area and clears both slots, so getVisitorImages returns no photo paths.
     */
    private void disablePhotoForGuest() {
        showImages("");
        photoLL.setVisibility(View.GONE);
        btn_add_image.setVisibility(View.GONE);
        imagePaths[0] = null;
        imagePaths[1] = null;
    }

    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//
    //---------------------------------BEGIN FORM VALIDATIONS--------------------------------------//
    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//

    /**
     * validation check when the user taps on the check-in
     */
    public boolean validateVerification() {
        // Checks run in the order phone, name, category and stop at the first failure, which is
        // marked on its field and focused.
        hideKeyboard();

        // Validation for The Mobile Number
        if (!(isExpected && ("Guest".equals(mVisitor.getReason()))) && !PhoneUtil.isPhoneNumberValid(getVisitorNumber())) {
            // Every visitor but an expected guest, whose mobile field is hidden, needs a valid
            // phone number.
            etVisitorMobile.setError(getString(R.string.visitor_number_invalid_cta));
            etVisitorMobile.requestFocus();
            // Enabled again because loadVisitor may have made the field read-only for a preset
            // number.
            etVisitorMobile.setEnabled(true);
            return false;
        }

        if (TextUtils.isEmpty(getVisitorName())) {
            etVisitorName.setError(getString(R.string.visitor_name_invalid_cta));
            etVisitorName.requestFocus();
            etVisitorName.setEnabled(true);
            return false;
        }

        // The category must yield a non-empty reason from the label, as isReasonSelected checks.
        if (!isReasonSelected()) {
            Toast.makeText(getContext(), "Please select a valid category", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Adds vehicle and duplicate checks to validateVerification; the check-in, parcel and Next
     * paths all run it, while deny does not.
     */
    @Override
    public boolean validateCheckIn() {
        if (!validateVerification()) {
            return false;
        }
        // Vehicle Number Validations
        if (vehicleNumberDisplayType == 0) {
            // Full Vehicle Number ( Default )
            if (getVisitorVehicleNumber().length() > 13) {
                // A single-field number longer than 13 characters fails here, although the field
                // itself accepts up to 20.
                etVisitorVehicle.setError(getString(R.string.visitor_vehicle_number_invalid));
                etVisitorVehicle.requestFocus();
                return false;
            }
        } else if (vehicleNumberDisplayType == 1) {
            // Vehicle Number with State Code
            Editable vehicleDistrictCode = etVehicleDistrictCode.getText();
            Editable vehicleAplaCode = etVehicleAplaUniqueCode.getText();
            Editable vehicleNumericCode = etVehicleNumericUniqueCode.getText();

            // If Vehicle District Code is null
            if (TextUtils.isEmpty(vehicleDistrictCode) && (!TextUtils.isEmpty(vehicleAplaCode) || !TextUtils.isEmpty(vehicleNumericCode))) {
                // In the split layout a partial number needs both district and digits: only
                // letters "AB" fails at the district first, and district "01" alone fails at the
                // digits. All parts empty passes.
                etVehicleDistrictCode.setError(getString(R.string.visitor_vehicle_district_code_invalid));
                etVehicleDistrictCode.requestFocus();
                return false;
            }

            // If Vehicle Numeric Code is null
            if (TextUtils.isEmpty(vehicleNumericCode) && (!TextUtils.isEmpty(vehicleDistrictCode) || !TextUtils.isEmpty(vehicleAplaCode))) {
                etVehicleNumericUniqueCode.setError(getString(R.string.visitor_vehicle_district_code_invalid));
                etVehicleNumericUniqueCode.requestFocus();
                return false;
            }
        }

        // Duplicate visitor validation
        if (isDuplicatePresent) {
            // Reopens the duplicate checkout dialog so the guard can resolve it.
            setDuplicateVisitorFlag(true);
            return false;
        }

        return true;
    }


    @OnClick(R.id.visitor_check_in_btn)
    void onVisitorCheckInClicked(View view) {
        hideKeyboard();
        vpApprovalState.getCurrentItem();

        // A resident's approval is kept; anything else is recorded as approved by the gatekeeper.
        if (getApprovalData().getApprovalStatus() != VisitorApprovalState.APPROVED_BY_USER) {
            getApprovalData().setApprovalStatus(VisitorApprovalState.APPROVED_BY_GK);
        }

        // The broadcast goes out before validation, so it is sent even when the form then fails.
        sendCheckinBroadcast(getActivity());
        // Check for errors
        if (validateCheckIn()) {
            Utilities.snackBar(
                    view.getRootView().findViewById(android.R.id.content),
                    getString(R.string.visitor_check_in_success, etVisitorName.getText().toString()),
                    ContextCompat.getColor(view.getContext(), R.color.green));

            // saveVisitorToDb also syncs and closes the form.
            saveVisitorToDb();
        }
    }

    /**
     * Denial runs no validation. A resident's denial is kept; otherwise the gatekeeper is recorded
     * as denying.
     */
    @OnClick(R.id.btn_deny_visitor)
    void onVisitorDenyClicked() {
        if (getApprovalData().getApprovalStatus() != VisitorApprovalState.DENIED_BY_USER) {
            getApprovalData().setApprovalStatus(VisitorApprovalState.DENIED_BY_GK);
        }
        // With a duplicate still checked in nothing is saved and the form just closes.
        if (!isDuplicatePresent) {
            saveVisitorToDb(); // ends in saveVisitorToServer(), which closes the form
        } else {
            finish();
        }
    }

    void onVisitorDeleteClicked(View view, RegularVisitor regularVisitor) {
        // Removing a favourite goes through the server, so offline the guard only sees a notice.
        if (NetworkUtils.isConnected(view.getContext())) {
            new ConfirmationWindow(
                    view.getContext(),
                    getString(R.string.visitor_remove_title),
                    getString(R.string.regular_visitor_dialog_message),
                    getString(R.string.visitor_remove_positive),
                    getString(R.string.alert_common_negative)
            ) {
                @Override
                protected void setPositiveResponse() {
                    super.setPositiveResponse();
                    // Removal runs only after the guard confirms.
                    VisitorCheckInFormFragment.this.removeRegularVisitor(regularVisitor);
                }
            };
        } else {
            new ConfirmationWindow(
                    view.getContext(),
                    getString(R.string.no_network_title),
                    getString(R.string.no_network_message),
                    getString(R.string.alert_common_positive),
                    "",
                    ""
            );
        }
    }


    /**
     * Starts a visitor sync with the server, then closes the form; saveVisitorToDb always ends
     * here.
     */
    void saveVisitorToServer() {
        VisitorRequestHelper.syncWithServer(
                GatekeeperApplication.getInstance(),
                PreferenceHelper.getInstance(),
                GatekeeperApplication.getInstance().getContentResolver(),
                -1,
                "ACTION_VISITOR",
                1011);

        finish();
    }
    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//
    //------------------------------------END FORM VALIDATIONS------------------------------------//
    //--------------------------------------------------------------------------------------------//
    //--------------------------------------------------------------------------------------------//


    @Override
    public void finish() {
        // backDisabled keeps the form open on every close path, including after a save.
        if (backDisabled) {
            return;
        }
        // popBackStack throws IllegalStateException once the activity has saved its state; that
        // case is only logged.
        try {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    /**
     * Hands a parcel off at the gate: sets a leave-at-gate status, validates, then saves and opens
     * the parcel image upload.
     */
    @OnClick(R.id.btn_checkin_parcel)
    public void onParcelInClicked(View sourceView) {
        VisitorApprovalMethod approvalMethod = getApprovalData().getApprovalMethod();
        // Intercom and mobile approvals become MOBILE with a leave-at-gate status, by the resident
        // for expected visitors or the gatekeeper otherwise. For one flat, saveVisitorToDb then
        // replaces the method with the current page's.
        if (approvalMethod == VisitorApprovalMethod.MOBILE || approvalMethod == VisitorApprovalMethod.INTERCOM) {
            visitorApproval.setApprovalMethod(VisitorApprovalMethod.MOBILE);
            if (isExpected) {
                visitorApproval.setApprovalStatus(VisitorApprovalState.LEAVE_AT_GATE_BY_USER);
            } else {
                visitorApproval.setApprovalStatus(VisitorApprovalState.LEAVE_AT_GATE_BY_GK);
            }
        }

        if (validateCheckIn()) {
            showImageUploadFragment();
            // Unlike the check-in button, the broadcast is sent only after validation passes.
            sendCheckinBroadcast(getActivity());
        }
    }

    /**
     * Multi-flat path: builds the visitor and moves to the verification confirmation screen
     * instead of saving here.
     */
    @OnClick(R.id.btn_checkin_next)
    public void onNextClicked() {
        // Runs before validation, so matched flats' approval states are updated even when the form
        // then fails.
        mPresenter.updateApprovalStateForMatchedFlats();

        FragmentActivity activity = getActivity();
        // Only GatekeeperLandingActivity can switch fragments here, so any other host does
        // nothing.
        if (activity instanceof GatekeeperLandingActivity) {
            sendCheckinBroadcast(activity);
            if (validateCheckIn() && !isDuplicatePresent) {
                Visitor visitor = mPresenter.checkInData(isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
                // Same choice as saveVisitorToDb: a walk-in marked regular with no favourite id
                // becomes a new favourite, and one that has an id keeps the regular type.
                if (!isExpected && cbMarkVisitorRegular.isChecked() && mVisitor.getFav_visitor_id() == 0) {
                    visitor.setFav(1);
                    visitor.setType(VisitorHelper.VisitorType.REGULAR);
                } else if (!isExpected && cbMarkVisitorRegular.isChecked() && mVisitor.getFav_visitor_id() != 0) {
                    visitor.setType(VisitorHelper.VisitorType.REGULAR);
                }
                ((GatekeeperLandingActivity) activity).popBackStack();
                ((GatekeeperLandingActivity) activity)
                        .switchFragment(
                                VisitorCheckInVerificationConfirmationFragment
                                        .newInstance(visitor, mFlats
                                        ));
            }
        }
    }

    //----------------------------------------------------------------------------------//
    //----------------------------Begin : Parcel In -------------------------------------//
    //----------------------------------------------------------------------------------//


    void moveToState(int state) {

        // If no page uses the requested layout, for example leave-at-gate while parcels are
        // disabled, this falls back to the first page. Several flats have no pages.
        if (approvalViewData == null) {
            return;
        }
        // Uses the first page whose layout matches; with pages intercom, mobile, expected, asking
        // for the expected layout gives position 2.
        int currentPosition = 0;
        for (int i = 0; i < approvalViewData.size(); i++) {
            if (approvalViewData.get(i).layout == state) {
                currentPosition = i;

                break;
            }
        }
        vpApprovalState.setCurrentItem(currentPosition);
        refreshCheckInButtonText();
        // Focus moves to the toolbar, away from the form fields.
        toolbar.requestFocus();
    }

    /**
     * Sets the check-in, deny, Next and parcel buttons for the page now showing.
     */
    private void refreshCheckInButtonText() {
        // Several flats use the Next button and have no pager.
        if (mFlats.size() > 1) {
            return;
        }

        int currentPosition = vpApprovalState.getCurrentItem();
        // Pages are told apart by their layout id.
        switch (approvalViewData.get(currentPosition).layout) {

            case R.layout.gk_visitor_approval_intercom_view:
                btnCheckInVisitor.setText(R.string.check_in);
                btnCheckInVisitor.setEnabled(true);
                btnDenyVisitor.setVisibility(View.GONE);
                break;

            case R.layout.gk_visitor_approval_denied_view:
                btnDenyVisitor.setVisibility(View.VISIBLE);
                btnDenyVisitor.setEnabled(true);
                break;

            // Leave-at-gate offers only the parcel button.
            case R.layout.gk_leave_at_gate:
                btnCheckInVisitor.setVisibility(View.GONE);
                btnDenyVisitor.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                btnParcelIn.setVisibility(View.VISIBLE);
                break;
            // With no break, the expected case continues into default, which sets the same text
            // and hides deny again.
            case R.layout.gk_visitor_check_in_expected_view:
                btnCheckInVisitor.setText(R.string.check_in);
                btnCheckInVisitor.setVisibility(View.VISIBLE);
                btnDenyVisitor.setVisibility(View.GONE);
                btnParcelIn.setVisibility(View.GONE);
            // Pages without their own case, such as mobile, only reset the text and hide deny.
            default:
                btnCheckInVisitor.setText(R.string.check_in);
                btnDenyVisitor.setVisibility(View.GONE);

        }
    }

    /**
     * Builds the visitor before saving, then gives it the local and server ids that
     * saveVisitorToDb produced, so the upload fragment refers to the saved record.
     */
    private void showImageUploadFragment() {
        Visitor visitor = mPresenter.checkInData(isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
        saveVisitorToDb();

        visitor.setVisitor_id(visitorId);
        visitor.set_id(visitorServerId);

        // saveVisitorToDb has already closed the form.
        ((GatekeeperLandingActivity) getActivity())
                .switchFragment(MultipleFlatsParcelImageUploadFragment.newInstance(mFlats, visitor, true));
    }

    //----------------------------------------------------------------------------------//
    //----------------------------End  : Parcel In---------------------------------------//
    //----------------------------------------------------------------------------------//


    /**
     * Save the checkin data to the database
     */
    void saveVisitorToDb() {
        // The approval method comes from whichever approval page is showing when the visitor is
        // saved. For a single flat that is intercom, mobile, leave-at-gate or expected. Several
        // flats (a parcel for each) have no pager and keep the method Parcel In set.
        if (approvalViewData != null) {
            visitorApproval.setApprovalMethod(
                    approvalViewData.get(vpApprovalState.getCurrentItem()).approvalMethod);
        }
        // The presenter builds the visitor, given whether it is expected and the current UTC time.
        Visitor newVisitor = mPresenter.checkInData(isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
        // The branch follows the visitor's kind: an unmarked walk-in with no server or favourite
        // id goes through NormalVisitor; a walk-in marked regular becomes a new favourite without
        // a favourite id, or keeps its server id with one; an expected visitor with a server id
        // goes through ExpectedVisitor. If none matches, visitorId keeps its earlier value.
        if (visitorServerId == 0 && !isExpected && !cbMarkVisitorRegular.isChecked() && mVisitor.getFav_visitor_id() == 0) {
            visitorId = new NormalVisitor().checkIn(newVisitor);
        } else if (!isExpected && cbMarkVisitorRegular.isChecked() && mVisitor.getFav_visitor_id() == 0) {
            newVisitor.setFav(1);
            visitorId = new com.bralenia.addagatekeeper.staticmembers.RegularVisitor().checkIn(newVisitor);
        } else if (!isExpected && cbMarkVisitorRegular.isChecked() && mVisitor.getFav_visitor_id() != 0) {
            VisitorOperation visitorOperation = new com.bralenia.addagatekeeper.staticmembers.RegularVisitor();
            newVisitor.set_id(visitorServerId);
            visitorId = visitorOperation.checkIn(newVisitor);
        } else if (visitorServerId != 0 && isExpected) {
            VisitorOperation visitorOperation = new ExpectedVisitor();
            newVisitor.set_id(visitorServerId);
            newVisitor.setType(VisitorHelper.VisitorType.EXPECTED);
            visitorId = visitorOperation.checkIn(newVisitor);
        }

        Timber.d("Visitor %d checked in %s", visitorId, newVisitor);
        // A gate pass prints only for a visitor with flats and an approved status.
        if (!TextUtils.isEmpty(newVisitor.getToVisit()) && shouldAllowPrinting(newVisitor)) {
            // The CIE printer is used only while Bluetooth is on; otherwise GatePassPrinterTask
            // prints.
            if (isCIEPrinterUsed && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                CIEBluetoothPrinterSingleton.getInstance().print(newVisitor, getContext());
            } else {
                new GatePassPrinterTask(newVisitor).execute();
            }
        }

        // Code check-ins and walk-ins are tracked as separate events carrying the same category
        // and notes.
        if (isExpected) {
            Bundle bundle = new Bundle();
            bundle.putString("visitor_category", newVisitor.getReason());
            bundle.putString("visitor_notes", newVisitor.getNotes());
            AnalyticsHelper.getInstance().trackEvent("check_in_using_visitor_code", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("visitor_category", newVisitor.getReason());
            bundle.putString("visitor_notes", newVisitor.getNotes());
            AnalyticsHelper.getInstance().trackEvent("visitor_checked_in", bundle);
        }

        // Last step: sync, then close the form.
        saveVisitorToServer();
    }

    /**
     * Handles the server's answer to a favourite removal; it is registered per request and removes
     * itself on the first broadcast.
     */
    private class DeleteVisitorBroadcastReceiver extends BroadcastReceiver {
        /**
         * Local id of the visitor being removed, set before the receiver is registered.
         */
        public long visitorId;

        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoading();
            // Unregistered before handling, so each registration gives a single callback.
            context.unregisterReceiver(this);
            try {
                // The result is JSON with a status field; "success" in any letter case removes the
                // local copy by visitorId.
                String result = intent.getStringExtra("ACTION_REMOVE_FAV_VISITOR");
                JSONObject resultJson = new JSONObject(result);
                String  resultStatus= resultJson.getString("status");
                if (resultStatus.equalsIgnoreCase("success")) {

                    mPresenter.removeRegularVisitor(visitorId);


                    // Either outcome's dialog closes the form when confirmed.
                    new ConfirmationWindow(getActivity(), getString(R.string.removed_shortlist),
                            getString(R.string.removed_shortlist_message), getString(R.string.alert_common_positive),
                            "", "") {
                        @Override
                        protected void setPositiveResponse() {
                            VisitorCheckInFormFragment.this.finish();
                        }
                    };

                } else {
                    new ConfirmationWindow(getActivity(), getString(R.string.unable_to_remove), getString(R.string.unable_to_remove_message), getString(R.string.alert_common_positive),
                            "", "") {
                        @Override
                        protected void setPositiveResponse() {
                            VisitorCheckInFormFragment.this.finish();
                        }
                    };

                }
            } catch (Exception e) {
                // A missing or malformed result is logged and no dialog is shown.
                Timber.e(e);
            }

        }
    }

    //----------------------------------------------------------------------------------//
    //----------------------------Begin Remove Fav Visitor-------------------------------//
    //----------------------------------------------------------------------------------//

    void removeRegularVisitor(RegularVisitor regularVisitor) {
        Timber.d("remove %s", " remove fav visitor function");
        // Shows a loading message naming the visitor; the receiver hides it for server removals.
        if (etVisitorName != null && etVisitorName.getText() != null) {
            showLoading("Removing " + etVisitorName.getText().toString() + " ...");
        }
        if (regularVisitor.getFav_visitor_id() == 0) {
            // only stored locally, no server call needed
            mPresenter.removeRegularVisitor(regularVisitor.getLocal_id());
            new ConfirmationWindow(getActivity(), getString(R.string.removed_shortlist),
                    getString(R.string.removed_shortlist_message), getString(R.string.alert_common_positive),
                    "", "");
        } else {
            Timber.d("remove %s", "else");
            // The server is asked to remove by favourite id; the receiver registered below listens
            // for the result under the same action name.
            HashMap params = new HashMap<>();
            params.put("visitor_id", String.valueOf(regularVisitor.getFav_visitor_id()));
            NetworkService.request(getActivity(), UrlHelper.getInstance().host + "/removeFavVisitor", params, 1014,
                    "ACTION_REMOVE_FAV_VISITOR");
            // The local id is stored on the receiver first, so onReceive removes the matching
            // local record.
            deleteVisitorReceiver.visitorId = regularVisitor.getLocal_id();
            getActivity().registerReceiver(deleteVisitorReceiver, new IntentFilter("ACTION_REMOVE_FAV_VISITOR"));
        }
    }

    /**
     * Printing is allowed for approval by a resident or the gatekeeper, compared as the status
     * string stored on the visitor; denied and leave-at-gate states do not print.
     */
    private boolean shouldAllowPrinting(Visitor newVisitor) {
        return String.valueOf(VisitorApprovalState.APPROVED_BY_USER.getState()).equals(newVisitor.getFlatApprovalStatus()) ||
                String.valueOf(VisitorApprovalState.APPROVED_BY_GK.getState()).equals(newVisitor.getFlatApprovalStatus());
    }

    //----------------------------------------------------------------------------------//
    //----------------------------End Remove Fav Visitor---------------------------------//
    //----------------------------------------------------------------------------------//

    private void setVehicleNumber(String vehicleNumber) {

        if (vehicleNumberDisplayType == 1) {

            // Display Vehicle No with State Code
            if (vehicleNumber.contains("-")) {
                // "XX-01-AB-1234" gives district "01", letters "AB", digits "1234" and selects
                // "XX" in the spinner when listed, with spaces removed from each part.
                String[] data = vehicleNumber.split("-");
                // Parts after the fourth are ignored, and a dashed number with fewer than four
                // parts fills nothing.
                if (data.length > 3) {
                    etVehicleDistrictCode.setText(data[1].replaceAll(" ", ""));
                    etVehicleAplaUniqueCode.setText(data[2].replaceAll(" ", ""));
                    etVehicleNumericUniqueCode.setText(data[3].replaceAll(" ", ""));


                    String[] vehicleStateCodes = getResources().getStringArray(R.array.vehicle_state_codes);
                    for (int i = 0; i < vehicleStateCodes.length; i++) {
                        if (vehicleStateCodes[i].equalsIgnoreCase(data[0].replaceAll(" ", ""))) {
                            // Select the state code of the vehicle number
                            spVehicleStateCode.setSelection(i);
                            break;
                        }
                    }

                }
            } else if (vehicleNumber.length() <= 4) {
                // An undashed number of up to four characters is taken as the digits part; longer
                // ones are not shown.
                etVehicleNumericUniqueCode.setText(vehicleNumber);
            }

        } else {
            // Display Full Vehicle Number ( Default )
            if (vehicleNumber.contains("-")) {
                // Type 0 keeps only the last four characters of a dashed number, so
                // "XX-01-AB-1234" shows "1234"; undashed numbers and other types show in full.
                if (vehicleNumberDisplayType == 0) {
                    // Displays only last four digits
                    vehicleNumber = vehicleNumber.substring(vehicleNumber.length() - 4);
                }
            }

            etVisitorVehicle.setText(vehicleNumber);
        }
    }

    /**
     * Broadcasts locally that a visitor check-in happened
     *
     * @param activity : Activity object
     */
    private void sendCheckinBroadcast(Activity activity) {
        // Delivered only within the app, and the intent carries no extras, only the check-in
        // signal.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("checkin_visitor"));
    }


    @OnClick(R.id.food_select_card)
    void onFoodCategoryClicked(View view) {
        // Each category opens the company picker for its reason, preselecting the current company.
        openCompanyDialogFragment("Food", company);

        AnalyticsHelper.getInstance().track("purpose_food_selected");
    }

    @OnClick(R.id.cab_select_card)
    void onCabCategoryClicked(View view) {
        openCompanyDialogFragment("Cab", company);

        AnalyticsHelper.getInstance().track("purpose_cab_selected");
    }


    @OnClick(R.id.home_services_select_card)
    void onServicesCategoryClicked(View view) {
        openCompanyDialogFragment("Home Service", company);
        AnalyticsHelper.getInstance().track("purpose_services_selected");
    }

    @OnClick(R.id.delivery_select_card)
    void onDeliveryCategoryClicked(View view) {
        openCompanyDialogFragment("Delivery", company);
        AnalyticsHelper.getInstance().track("purpose_delivery_selected");
    }

    @OnClick(R.id.guest_select_card)
    void onGuestCategoryClicked(View view) {
        // Guest is the one category card that sends no analytics event.
        openCompanyDialogFragment("Guest", company);
    }

    @OnClick(R.id.others_select_card)
    void onOthersCategoryClicked(View view) {
        // Others always shows the photo area, then asks for a reason from the loaded list.
        photoLL.setVisibility(View.VISIBLE);
        btn_add_image.setVisibility(View.VISIBLE);
        openReasonsDialog();
        AnalyticsHelper.getInstance().track("purpose_others_selected");
    }

    @OnClick(R.id.btn_food_cancel)
    void onCancelCategorySelectionIconClicked(View view) {
        // Undoes the category choice: back to the grid with notes and label cleared, so
        // isReasonSelected fails until a new pick.
        cardPostCategorySelection.setVisibility(View.GONE);
        cardSelectionLayout.setVisibility(View.VISIBLE);
        etVisitorNotes.setText("");
        textViewPostCategorySelection.setText("");

        // If the category had matched an expected visitor, the match is dropped: the visitor
        // becomes a walk-in with no server id, the pager returns to its first page and the
        // presenter clears its matches.
        if (loadedExpectedVisitorWithCategoryMatch) {
            loadedExpectedVisitorWithCategoryMatch = false;
            isExpected = false;
            visitorServerId = 0;

            if (approvalViewData != null) {
                moveToState(approvalViewData.get(0).layout);
            }
            mPresenter.clearExpectedVisitorMatches();
        }
    }


    private void openReasonsDialog() {

        // With no reasons loaded, tapping Others shows no dialog.
        if (reasonList.size() > 0) {

            VisitorReasonsAdapter visitorReasonsAdapter = new VisitorReasonsAdapter(getContext(), reasonList);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setAdapter(visitorReasonsAdapter, (dialog, which) -> {
                dialog.dismiss();
                populateAndHideCategoryCard(reasonList.get(which));
            });

            // Create the Alert dialog
            AlertDialog dialog = builder.create();

            // Show the Alert Dialog box
            dialog.show();
        }
    }

    /**
     * With companies for this reason the dialog lets the guard pick one; otherwise a new Company
     * goes straight to onCompanyItemSelected.
     */
    private void openCompanyDialogFragment(String visitorReason, Company company) {
        List<Company> data = new ArrayList<>();
        if (companiesData != null) {
            data = companiesData.getCompaniesData(visitorReason);
        }
        if (data.size() > 0) {
            CompanyDialogFragment companyDialogFragment = CompanyDialogFragment.newInstance(visitorReason, company, companiesData.getCompaniesData(visitorReason));
            companyDialogFragment.show(getChildFragmentManager(), "");
        } else {
            onCompanyItemSelected(new Company(), visitorReason);
        }

    }

    @Override
    public void onCompanyItemSelected(Company company, String visitorReason) {

        // A named company fills the notes and label, such as "Delivery - XYZ", and closes the
        // keyboard; without a name only the reason shows, focus moves to notes and the keyboard is
        // set always visible for typing details.
        if (company != null && !company.getCompanyName().isEmpty()) {
            this.company = company;
            etVisitorNotes.setText(company.getCompanyName());
            populateAndHideCategoryCard(visitorReason + " - " + company.getCompanyName());
            hideKeyboardAndRemoveFocus();
        } else {
            populateAndHideCategoryCard(visitorReason);
            etVisitorNotes.requestFocus();
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Same parcel rule as loadVisitor: parcels on and the reason listed in parcelReasons.
        if (isParcelEnabled && parcelReasons.contains(visitorReason)) {
            btnParcelIn.setVisibility(View.VISIBLE);
        } else {
            btnParcelIn.setVisibility(View.GONE);
        }

        // For walk-ins the presenter looks for an expected entry matching these flats, the reason
        // and the company name.
        if (!isExpected) {
            // we do not need to confirm or double check for preapproved invites as they are already checked and
            // confirmed
            mPresenter.checkExpectedVisitor(mFlats, visitorReason, company.getCompanyName());
        }
    }

    /**
     * Clears focus from every text field that may hold it after a company pick, then hides the
     * keyboard.
     */
    private void hideKeyboardAndRemoveFocus() {
        etVisitorNotes.clearFocus();
        etVehicleNumericUniqueCode.clearFocus();
        etVehicleAplaUniqueCode.clearFocus();
        etVehicleDistrictCode.clearFocus();
        etVisitorVehicle.clearFocus();
        hideKeyboard();
    }

    /**
     * Shows the chosen reason on the category card and hides the grid.
     */
    private void populateAndHideCategoryCard(String reasonData) {
        // Posted to the view's queue, so the change runs after the current work on the UI thread;
        // code right after a call still sees the old label.
        cardSelectionLayout.post(() -> {
            // Only the exact text "Guest" matches, so a label such as "Guest - notes" keeps the
            // photo area.
            if (PreferenceHelper.getInstance().getBoolean("do_not_allow_image_for_guests", false)
                    && "Guest".equals(reasonData)) {
                disablePhotoForGuest();
            } else {
                photoLL.setVisibility(View.VISIBLE);
                btn_add_image.setVisibility(View.VISIBLE);

            }

            cardPostCategorySelection.setVisibility(View.VISIBLE);
            textViewPostCategorySelection.setText(reasonData);
            cardSelectionLayout.setVisibility(View.GONE);
        });
    }

}
