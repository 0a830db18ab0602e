/*
 * Runs the gate check-in form for a visitor going to one or more flats, filled from a passed
 * visitor, a queued visitor or a plain flat list. It collects mobile, name, category, vehicle and
 * up to two photos, and moves a view pager through the approval pages built for the first flat.
 * The presenter loads data and sends verification requests, and its answers come back through the
 * view callbacks below. Those callbacks either move the pager and start a countdown timer, or
 * insert queued visitors locally and switch to the queue screen. Replies from residents arrive
 * through VisitorApprovalHelper and cancel the timer, whose onCancel picks the final page. The
 * check-in, deny and parcel buttons then save the visitor locally by type, may print a gate pass,
 * and start a server sync.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Pojo.data.UserImage;
import com.bralenia.addagatekeeper.Pojo.response.CompaniesData;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.DialogUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager;
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.PhoneUtil;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.baseElements.BaseFragment;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog;
import com.bralenia.addagatekeeper.customWidgets.NonSwipableViewPagerReverseVona;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.helpers.VisitorApprovalHelper;
import com.bralenia.addagatekeeper.incidentLog.media.TimeCounter;
import com.bralenia.addagatekeeper.queue.QueueCRUD;
import com.bralenia.addagatekeeper.queue.QueueImageUpload;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper;
import com.bralenia.addagatekeeper.queue.queueHelper.QueuedVisitorHelper;
import com.bralenia.addagatekeeper.repository.settings.AddaSettings;
import com.bralenia.addagatekeeper.service.NetworkService;
import com.bralenia.addagatekeeper.staff.pojo.BlacklistedStaff;
import com.bralenia.addagatekeeper.staticmembers.ExpectedVisitor;
import com.bralenia.addagatekeeper.staticmembers.NormalVisitor;
import com.bralenia.addagatekeeper.staticmembers.VisitorOperation;
import com.bralenia.addagatekeeper.tasks.CIEBluetoothPrinterSingleton;
import com.bralenia.addagatekeeper.tasks.DisposableManager;
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper;
import com.bralenia.addagatekeeper.utils.AsteriskTransformationMethod;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.ApprovalViewData;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog.DuplicateVisitorCheckoutDialog;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog.VisitorListAdapter;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.form.GatePassPrinterTask;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.RemoteAppVerification;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.TwoLevelVisitorVerificationData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorApproval;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInRequestData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInRequestDataForQueue;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseDataForQueue;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseForTwoLevelArchitecture;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlats.VisitorCheckInVerificationConfirmationFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.Fragment.MultipleFlatsParcelImageUploadFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.ParcelCheckInMultipleFlatsFragment;
import com.bralenia.addagatekeeper.visitor.ui.company.Company;
import com.bralenia.addagatekeeper.visitor.ui.company.CompanyDialogFragment;
import com.bralenia.addagatekeeper.visitor.ui.company.VisitorReasonsAdapter;

import harsh.bralenia.database.visitor.ExpectedVisitorEntry;
import harsh.bralenia.database.visitor.RegularVisitorEntry;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as listener for resident replies, as callback target for the approval pager's buttons, as
 * the presenter's view, and as receiver of company picks from CompanyDialogFragment.
 */
public class VisitorCheckInReverseVonaFragment extends BaseFragment implements VisitorApprovalHelper.UserResponseListener, VisitorApprovalReverseVonaStatePager.OnStatePagerClicked,
    VisitorCheckInReverseVonaFragmentView, CompanyDialogFragment.OnCompanySelected {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sv_check_in_screen)
    ScrollView svCheckInScreen;
    @BindView(R.id.et_visitor_name)
    EditText etVisitorName;
    @BindView(R.id.user_mobile)
    EditText etVisitorMobile;
    @BindView(R.id.et_visitor_notes)
    EditText etVisitorNotes;
    @BindView(R.id.visitor_vehicle)
    EditText etVisitorVehicle;
    /**
     * These two are not bound by ButterKnife and are not assigned in this class, so each use
     * checks for null: getVisitorTemperature then returns an empty string and getIsVaccinated
     * returns false.
     */
    EditText etVisitorTemperature;
    CheckBox cbMarkVaccinated;
    @BindView(R.id.spinner_vehicle_state_code)
    Spinner spVehicleStateCode;
    @BindView(R.id.et_vehicle_district_code)
    EditText etVehicleDistrictCode;
    @BindView(R.id.et_vehicle_apla_unique_code)
    EditText etVehicleAplaUniqueCode;
    @BindView(R.id.et_vehicle_numeric_unique_code)
    EditText etVehicleNumericUniqueCode;
    @BindView(R.id.vp_approval_state_pager)
    NonSwipableViewPagerReverseVona vpApprovalState;
    @BindView(R.id.btn_check_in_visitor)
    Button btnCheckInVisitor;
    @BindView(R.id.btn_deny_visitor)
    Button btnDenyVisitor;
    @BindView(R.id.btn_parcel_in)
    Button btnParcelIn;
    @BindView(R.id.btn_parcel_deny)
    Button btn_parcel_deny;
    @BindView(R.id.btn_add_image)
    ImageView btn_add_image;
    @BindView(R.id.photoLL)
    LinearLayout photoLL;
    @BindView(R.id.categorySelectionCardParentView)
    ConstraintLayout cardSelectionLayout;
    @BindView(R.id.categorySelectionPostCardParentView)
    ConstraintLayout cardPostCategorySelection;
    @BindView(R.id.textViewPostCategorySelection)
    TextView textViewPostCategorySelection;
    @BindView(R.id.cabCategoryCardView)
    CardView cabCategoryCardView;
    @BindView(R.id.foodCategoryCardView)
    CardView foodCategoryCardView;
    @BindView(R.id.servicesCategoryCardView)
    CardView servicesCategoryCardView;
    @BindView(R.id.deliveryCategoryCardView)
    CardView deliveryCategoryCardView;
    @BindView(R.id.guestCategoryCardView)
    CardView guestCategoryCardView;
    @BindView(R.id.othersCategoryCardView)
    CardView othersCategoryCardView;
    @BindView(R.id.imageViewCancelCategorySelection)
    ImageView imageViewCancelCategorySelection;
    /**
     * Hidden and forced to checked in setUp and again in loadVisitor, so saveVisitorToDb files
     * non-guest walk-ins through the regular-visitor branch unless something unchecks it.
     */
    @BindView(R.id.doctor_industry_cb_marked_vaccinated)
    CheckBox cbMarkVisitorRegular;

    @BindView(R.id.btnNext)
    Button btnNext;

    @BindView(R.id.linearLayoutBottom)
    LinearLayout linearLayoutBottom;
    @BindView(R.id.ivVisitorImage1)
    ImageView ivVisitorImage1;
    @BindView(R.id.ivVisitorImage2)
    ImageView ivVisitorImage2;
    /**
     * True when the "expose_num" preference parses to 1; it adds the resident-mobile page to the
     * approval flow and lets a no-answer step fall through to that page.
     */
    boolean phoneSetting;
    VisitorCheckInReverseVonaPresenter<VisitorCheckInReverseVonaFragmentView> mPresenter;
    VisitorApprovalReverseVonaStatePager approvalStatePager;
    /**
     * Replaced in setUp by the visitor argument, which is null unless the visitor overload of
     * newInstance was used; initData then builds or converts one, so it is non-null after setUp
     * whenever flats were found.
     */
    Visitor mVisitor = new Visitor();
    /**
     * Set in loadVisitor to a regular or expected visitor entry URI; when present,
     * initVisitorModule turns its last path segment into visitorId.
     */
    Uri visitorUri = null;
    MenuItem deleteMenuOption;
    /**
     * Built by initialiseTimer and started only when a verification response leaves the flat
     * waiting; cancelled by a matching resident reply or by onDestroyView.
     */
    TimeCounter appVerificationTimer = null;
    private final List<String> reasonList = new ArrayList<>();
    /**
     * Photo slot (0 or 1) that the next camera result fills; onImageClicked sets it, and
     * onActivityResult and showImages read it.
     */
    private int imageNumber = 0;
    /**
     * Absolute file paths of photo slot 0 and slot 1; null means no photo. The presenter reads
     * them through getVisitorImages, and startImageUploadForQueuedVisitor uploads each non-null
     * one.
     */
    private final String[] imagePaths = new String[2];
    /**
     * Server id of the loaded or matched visitor; 0 means none, and saveVisitorToDb uses it to
     * choose between a new normal visitor and an expected-visitor check-in.
     */
    private long visitorServerId = 0L;
    /**
     * Local row id returned by the check-in operation in saveVisitorToDb, or parsed from
     * visitorUri.
     */
    private long visitorId = 0L;
    /**
     * 1 selects the split plate entry (state spinner, district, letters, digits); any other value
     * uses the single vehicle field, and 0 also trims dashed plates to their last four characters
     * and caps the length at 13.
     */
    private int vehicleNumberDisplayType = 0;
    /**
     * True when the loaded visitor has is_expected 1 or an expected match with a non-zero id was
     * loaded; clearing the category card resets it to false.
     */
    private boolean isExpected = false;
    private String VisitorTimestamp = "";
    private boolean isParcelEnabled = false;
    /**
     * True when the configured printer name starts with "CIE"; saveVisitorToDb then prints through
     * the Bluetooth singleton, provided the adapter is on.
     */
    private boolean isCIEPrinterUsed = false;
    /**
     * When set, verification results are stored as queued visitors and the screen hands over to
     * the queue, instead of waiting here for a reply.
     */
    private boolean isQueueAllowed = false;
    boolean shouldOpenCompanyDialog = true;
    /**
     * Marks that loadExpectedVisitor filled the form from a category match, so cancelling the
     * category can undo the expected state.
     */
    private boolean loadedExpectedVisitorWithCategoryMatch;
    private Animation showViewPager;
    private PreferenceHelper preferenceHelper;
    ArrayList<Flat> mFlats;
    /**
     * Set only by initData for a queued visitor; it locks the form, replays the stored flat
     * status, skips auto focus on mobile, and makes check-in and deny remove the queue entry.
     */
    private boolean isComingFromQueue;
    private boolean isAppToAppResponseReceived =false;
    private boolean isAppToAppVerificationEnabled;

    private boolean isTwoLevelAdda;
    /**
     * Typing exactly this many digits into the mobile field moves focus to the name; defaults to
     * 10.
     */
    private int maxPhoneNumberDigits;

    /**
     * Categories treated as parcels; a visitor with one of these reasons gets the parcel-in flow
     * when parcels are enabled.
     */
    private List<String> parcelReasons;


    public VisitorCheckInReverseVonaFragment() {

    }




    /**
     * Each overload stores exactly one argument under its own key; setUp reads all three keys, so
     * the two keys not set come back null.
     */
    public static VisitorCheckInReverseVonaFragment newInstance(ArrayList<Flat> flatList) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("com.bralenia.addagatekeeper.flat_list", flatList);
        VisitorCheckInReverseVonaFragment fragment = new VisitorCheckInReverseVonaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static VisitorCheckInReverseVonaFragment newInstance(QueuedVisitor queuedVisitor) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.bralenia.addagatekeeper.queued_visitor_data", queuedVisitor);

        VisitorCheckInReverseVonaFragment fragment = new VisitorCheckInReverseVonaFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public static VisitorCheckInReverseVonaFragment newInstance(Visitor visitor) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.bralenia.addagatekeeper.visitor_data", visitor);

        VisitorCheckInReverseVonaFragment fragment = new VisitorCheckInReverseVonaFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Reads every setting once per fragment instance, so later preference changes take effect only
     * on a new instance. The verification wait defaults to 30000 ms.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = PreferenceHelper.getInstance();
        vehicleNumberDisplayType = preferenceHelper.getInt("vehicle_no_display_type", 0);
        waitTimeForVerification = PreferenceHelper.getInstance().getLong("gk_wait_time_millis", 30000L);
        phoneSetting = Integer.parseInt(preferenceHelper.getString("expose_num", "0")) == 1;
        isAppToAppVerificationEnabled = GatekeeperApplication.getInstance().getAppData().isAppToAppEnabled;
        isParcelEnabled = preferenceHelper.getBoolean("should_show_parcel", false);
        isCIEPrinterUsed = preferenceHelper.getString("printer_name", "").startsWith("CIE");
        isQueueAllowed = preferenceHelper.getBoolean("should_allow_visitor_queue", false);
        isTwoLevelAdda = TwoLevelArchitectureHelper.hasTwoLevelEnabled();
        maxPhoneNumberDigits = PreferenceHelper.getInstance().getInt("max_digits_for_phone_numbers", 10);
        parcelReasons = Utilities.getLeaveAtGateReasons();
        AnalyticsHelper.getInstance().track("visitor_entry_page_loaded");
    }

    /**
     * The photo strip is made half the screen width tall, e.g. 540 px on a 1080 px wide screen.
     * The EventBus and approval-listener registrations made here are undone in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_visitor_check_in, container, false);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        setUnbinder(ButterKnife.bind(this, view));
        photoLL.getLayoutParams().height = displayMetrics.widthPixels / 2;

        EventBus.getDefault().register(this);
        VisitorApprovalHelper.addUserResponseListener(this);

        initAnimation(getContext());

        return view;
    }

    private void initAnimation(Context context) {
        showViewPager = AnimationUtils.loadAnimation(context, R.anim.overshoot_up_down_visitor);
    }

    /**
     * Cancels the timer so it cannot tick once the view is gone, then drops both registrations
     * made in onCreateView and detaches the presenter before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        if (appVerificationTimer != null) {
            appVerificationTimer.cancel();
        }
        VisitorApprovalHelper.removeUserResponseListener(this);
        EventBus.getDefault().unregister(this);
        mPresenter.onDetach();
        DisposableManager.dispose();
        super.onDestroyView();
    }

    /**
     * The order matters: arguments are read, then the presenter is built because initData calls
     * it, then the flat list is checked, and only then are the approval object, toolbar, vehicle
     * fields and pager created that the presenter callbacks later use.
     */
    @Override
    protected void setUp(View view) {
        if (getArguments() != null) {
            mFlats = getArguments().getParcelableArrayList("com.bralenia.addagatekeeper.flat_list");
            mVisitor = getArguments().getParcelable("com.bralenia.addagatekeeper.visitor_data");
            queuedVisitor = getArguments().getParcelable("com.bralenia.addagatekeeper.queued_visitor_data");
        }

        // None of the three arguments gave the screen anything to check a visitor into.
        if (mVisitor == null && queuedVisitor == null && (mFlats == null || mFlats.isEmpty())) {
            finish();
        }

        mPresenter = new VisitorCheckInReverseVonaPresenterImpl<>(
            GatekeeperApplication.getInstance().getFlatRepository(),
            GatekeeperApplication.getInstance().getReasonRepository(),
            GatekeeperApplication.getInstance().getResidentRepository(),
            GatekeeperApplication.getInstance().getVisitorRepository(),
            new RemoteAppVerification(),
            AndroidSchedulers.mainThread());
        mPresenter.onAttach(this);

        initData();

        // Reached when initData produced no flats, e.g. a queued visitor with no flat info and
        // empty to-visit strings.
        if (mFlats.isEmpty()) {
            Timber.w("Illegal Queued Visitor %s", queuedVisitor);
            finish();
            return;
        }
        // Must exist before initFlatData, because the pager, the timer callbacks and the check-in
        // buttons all read its id and status.
        visitorApproval = new VisitorApproval();

        initToolbar(view);
        initVisitorModule(view, GatekeeperApplication.getInstance().getAppData().defaultStateCode);
        mPresenter.initialLoad();
        initFlatData(view, mFlats, mVisitor);
        cbMarkVisitorRegular.setVisibility(View.GONE);
        cbMarkVisitorRegular.setChecked(true);
        onReasonChanged();
        changeFocus();
        initFocus();
        btn_add_image.setVisibility(View.GONE);
    }

    /**
     * Waits 700 ms before focusing the mobile field and raising the keyboard;
     * focusMobileAndShowKeypad checks the field and the context again, since the view may be gone
     * by then.
     */
    private void initFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusMobileAndShowKeypad();
            }
        }, 700);
    }

    private void focusMobileAndShowKeypad() {
        // Queued visitors are shown read-only, so the keyboard is not raised for them.
        if(!isComingFromQueue && etVisitorMobile != null && getContext() != null) {
            etVisitorMobile.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etVisitorMobile, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Chains focus through the form: mobile at the maximum digit count moves to name, a
     * 2-character district moves to letters, 2 letters move to digits, 4 digits hide the keyboard,
     * and a state pick moves to district. Each check is for an exact length, so with a 10-digit
     * limit the tenth typed digit moves focus, but pasting 11 digits does not.
     */
    private void changeFocus() {
        etVisitorMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == maxPhoneNumberDigits) {
                    etVisitorName.requestFocus();
                }
            }
        });

        etVehicleDistrictCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 2) {
                    etVehicleAplaUniqueCode.requestFocus();
                }
            }
        });

        TextWatcher vehicleLettersWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 2) {
                    etVehicleNumericUniqueCode.requestFocus();
                }
            }
        };

        etVehicleAplaUniqueCode.addTextChangedListener(vehicleLettersWatcher);

        etVehicleNumericUniqueCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 4) {
                    hideKeyboard();
                }
            }
        });

        spVehicleStateCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                etVehicleDistrictCode.requestFocus();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Replays a queued visitor's stored flat status: approved by user, no answer, denied by user or
     * leave at gate by user. Other values leave the pager as it is.
     */
    private void changeState(Visitor data) {
        // Before the page replay, an approved visitor whose reason is a leave-at-gate reason also
        // gets the parcel buttons, provided parcels are enabled. Statuses are stored as the
        // state's number in string form, so each comparison is against String.valueOf of the
        // state.
        if((Utilities.getLeaveAtGateReasons()).contains(data.getReason()) && isParcelEnabled && data.getFlatApprovalStatus().equals(String.valueOf(VisitorApprovalState.APPROVED_BY_USER.getState()))) {
            showParcelCustomization(data);
        }
        if (data.getFlatApprovalStatus().equals(String.valueOf(VisitorApprovalState.APPROVED_BY_USER.getState()))) {
            startAppToAppAnimationForReverseVona(VisitorApprovalState.APPROVED_BY_USER);
        } else if (data.getFlatApprovalStatus().equals(String.valueOf(VisitorApprovalState.NO_ANSWER.getState()))) {
            startAppToAppAnimationForReverseVona(VisitorApprovalState.NO_ANSWER);
        } else if (data.getFlatApprovalStatus().equals(String.valueOf(VisitorApprovalState.DENIED_BY_USER.getState()))) {
            startAppToAppAnimationForReverseVona(VisitorApprovalState.DENIED_BY_USER);
        } else if (data.getFlatApprovalStatus().equals(String.valueOf(VisitorApprovalState.LEAVE_AT_GATE_BY_USER.getState()))) {
            startAppToAppAnimationForReverseVona(VisitorApprovalState.LEAVE_AT_GATE_BY_USER);
        }
    }

    /**
     * Shows the no-answer page on a red background and disables check-in, leaving the denial path.
     */
    private void showNoAnswerState() {
        vpApprovalState.setVisibility(View.VISIBLE);
        vpApprovalState.setBackgroundColor(getResources().getColor(R.color.cancel_red));
        moveToState(R.layout.virtual_layout_approval_state_no_answer);
        btnCheckInVisitor.setEnabled(false);
    }

    /**
     * With one flat the check-in button and a full pager are used, and the presenter resolves the
     * call option for that flat. With several flats and queueing, the pager is built from the
     * first flat only. With several flats and no queueing there is no pager adapter and
     * approvalViewData stays null, which moveToState checks, and the Next button leads to the
     * multi-flat screen instead.
     */
    private void initFlatData(View view, ArrayList<Flat> flats, Visitor data) {
        if (flats.size() == 1) {
            Flat flat = mFlats.get(0);
            btnCheckInVisitor.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            approvalViewData = new ArrayList<>();
            approvalViewData = getApprovalFlowForReverseVona(flat);

            initViewPager(view);
            // The flow has at most eight pages (five app pages, intercom, mobile, approved), so a
            // limit of 7 on each side keeps every page built and its views available to the
            // callbacks.
            vpApprovalState.setOffscreenPageLimit(7);
            vpApprovalState.setAdapter(approvalStatePager);
            refreshCheckInButtonText();
            mPresenter.resolveCallOption(flat);
            // Only creates the timer; it is started later, when a verification response leaves the
            // flat waiting.
            initialiseTimer();
        } else {
            if (isQueueAllowed) {
                approvalViewData = new ArrayList<>();
                approvalViewData = getApprovalFlowForReverseVona(flats.get(0));

                initViewPager(view);
                vpApprovalState.setOffscreenPageLimit(7);
                vpApprovalState.setAdapter(approvalStatePager);
                refreshCheckInButtonText();
            } else {
                btnCheckInVisitor.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
            }
        }

        // The pager stays hidden until startAppToAppAnimationForReverseVona reveals it with the
        // animation.
        vpApprovalState.setVisibility(View.GONE);

        if(isComingFromQueue) {
            changeState(data);
            shouldOpenCompanyDialog = false;
        }
        cardPostCategorySelection.setVisibility(View.GONE);

        // A queued visitor was already verified, so the category, notes, vehicle, name and first
        // photo are locked to what was stored.
        if (isComingFromQueue) {
            imageViewCancelCategorySelection.setEnabled(false);
            populateAndHideCategoryCard(data.getReason());
            etVisitorNotes.setEnabled(false);
            spVehicleStateCode.setEnabled(false);
            etVehicleAplaUniqueCode.setEnabled(false);
            etVehicleDistrictCode.setEnabled(false);
            etVisitorVehicle.setEnabled(false);
            etVisitorName.setEnabled(false);
            ivVisitorImage1.setEnabled(false);
        }
        // For contactless entries the mobile is only masked on screen by the transformation
        // method; getVisitorNumber still reads the real digits.
        if (data.isContactLess()) {
            imageViewCancelCategorySelection.setEnabled(false);
            populateAndHideCategoryCard(data.getReason());
            etVisitorName.setEnabled(false);
            etVisitorMobile.setTransformationMethod(new AsteriskTransformationMethod());
        }
    }

    /**
     * The callback handles the pager's move-forward action. It never moves onto the last page,
     * which is always the approved page and is reached only through moveToState. Example with
     * app-to-app on and both intercom and phone enabled: pages are no-entry 0, waiting 1, denied
     * 2, no-answer 3, leave-at-gate 4, intercom 5, mobile 6, approved 7. From intercom the next
     * item is 6, which is below 7, so it moves; from mobile the next item is 7, so it stays.
     */
    private void initViewPager(View view) {



        approvalStatePager = new VisitorApprovalReverseVonaStatePager(getActivity(), this, approvalViewData, (approvalMethod) -> {
            final int nextItem = vpApprovalState.getCurrentItem() + 1;
            if(nextItem > approvalViewData.size() - 1) {
                return;
            }
            boolean shouldMove = false;
            final ApprovalViewData data = approvalViewData.get(vpApprovalState.getCurrentItem());
            hideKeyboard();
            // Leaving the waiting page is what sends the verification request. The five app pages
            // all carry APP_TO_APP, so the INTERCOM and MOBILE branches match only the intercom
            // and mobile pages.
            if (data.layout == R.layout.virtual_layout_approval_state_waiting) {
                startAppVerification();
                shouldMove = nextItem < approvalViewData.size() - 1;
            } else if (data.approvalMethod == VisitorApprovalMethod.INTERCOM) {
                shouldMove = nextItem < approvalViewData.size() - 1;

            } else if (data.approvalMethod == VisitorApprovalMethod.MOBILE) {
                shouldMove = nextItem < approvalViewData.size() - 1;
            } else if (data.layout == R.layout.virtual_layout_approval_state_no_answer
                && approvalViewData.get(nextItem).approvalMethod == VisitorApprovalMethod.MOBILE) {
                shouldMove = true;
            }
            if (shouldMove) {
                vpApprovalState.setCurrentItem(nextItem);
                refreshCheckInButtonText();
            }
        });
    }

    /**
     * In plate mode the spinner gets the state codes, and the default state code is preselected by
     * case-insensitive match; with no match the first entry stays selected.
     */
    private void initVisitorModule(View view, String rtoCode) {
        if (vehicleNumberDisplayType == 1) {
            etVisitorVehicle.setVisibility(View.GONE);
            view.findViewById(R.id.layout_vehicle_plate).setVisibility(View.VISIBLE);
            String[] rtoCodeStateCode = getResources().getStringArray(R.array.RTOStateCodes);
            ArrayAdapter<String> stateCodeAdapter = new ArrayAdapter<>(view.getContext(), R.layout.layout_spinner_item, rtoCodeStateCode);
            spVehicleStateCode.setAdapter(stateCodeAdapter);

            for (int i = 0; i < rtoCodeStateCode.length; i++) {
                if (rtoCodeStateCode[i].equalsIgnoreCase(rtoCode)) {
                    spVehicleStateCode.setSelection(i);
                    break;
                }
            }
        } else {
            etVisitorVehicle.setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_vehicle_plate).setVisibility(View.GONE);

            if (vehicleNumberDisplayType == 0) {
                etVisitorVehicle.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // This branch runs only when the type is not 1, so the field always ends as upper-case
            // text, limited to 20 characters by the filter below.
            etVisitorVehicle.setInputType(vehicleNumberDisplayType != 1 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS : InputType.TYPE_CLASS_NUMBER);

            etVisitorVehicle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(vehicleNumberDisplayType == 1 ? 4 : 20)});
        }

        // The last URI path segment must be a number, since it is parsed as the local visitor id.
        if (visitorUri != null) {
            visitorId = Long.parseLong(visitorUri.getLastPathSegment());
        }
    }

    /**
     * Back navigation goes through finish, so it is ignored while backDisabled is set. The delete
     * item starts hidden; loadVisitor shows it for regular visitors, and a click removes one only
     * when the presenter holds a regular visitor.
     */
    private void initToolbar(View view) {
        VectorDrawableCompat indicator = VectorDrawableCompat.create(view.getContext().getResources(), R.drawable.ic_arrow_back_24dp, null);
        if (indicator != null) {
            indicator.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), R.color.text_color_dark), PorterDuff.Mode.SRC_IN));
            toolbar.setNavigationIcon(indicator);
        }

        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.menu_fav_visitor_delete);
        deleteMenuOption = toolbar.getMenu().findItem(R.id.fav_visitor_delete);
        deleteMenuOption.setOnMenuItemClickListener(item -> {
            if (mPresenter.getRegularVisitor() != null) {
                onVisitorDeleteClicked(getView(), mPresenter.getRegularVisitor());
            }
            return true;
        });
        deleteMenuOption.setVisible(false);
    }

    /**
     * Appends to the approvalViewData field (callers reset it first) and returns that same list.
     * Without app-to-app the list is just the approved page. With it: five fixed app pages, then
     * intercom unless it is marked unavailable, then mobile when phoneSetting is on, then
     * approved. Example: intercom unavailable and phone off gives 6 pages. moveToState and the
     * pager index into this order.
     */
    private List<ApprovalViewData> getApprovalFlowForReverseVona(Flat flat) {
        boolean isIntercomUnavailable = preferenceHelper.getBoolean("is_intercom_unavailable", false);
        if (isAppToAppVerificationEnabled) {
            approvalViewData.add(new ApprovalViewData(R.layout.virtual_layout_approval_state_no_entry, VisitorApprovalMethod.APP_TO_APP, ""));
            approvalViewData.add(new ApprovalViewData(R.layout.virtual_layout_approval_state_waiting, VisitorApprovalMethod.APP_TO_APP, ""));
            approvalViewData.add(new ApprovalViewData(R.layout.virtual_layout_approval_state_denied_by_user, VisitorApprovalMethod.APP_TO_APP, ""));
            approvalViewData.add(new ApprovalViewData(R.layout.virtual_layout_approval_state_no_answer, VisitorApprovalMethod.APP_TO_APP, ""));
            approvalViewData.add(new ApprovalViewData(R.layout.virtual_layout_approval_state_leave_at_gate, VisitorApprovalMethod.APP_TO_APP, ""));
            if (!isIntercomUnavailable) {
                approvalViewData.add(new ApprovalViewData(R.layout.virtual_layout_approval_state_intercom, VisitorApprovalMethod.INTERCOM, flat.intercom));
            }
            if (phoneSetting) {
                approvalViewData.add(new ApprovalViewData(R.layout.virtual_layout_approval_state_mobile, VisitorApprovalMethod.MOBILE, flat.atHomeNumber));
            }
        }
        approvalViewData.add(new ApprovalViewData(R.layout.virtual_layout_approval_state_approved_by_user, VisitorApprovalMethod.APP_TO_APP, ""));
        return approvalViewData;
    }

    /**
     * Collects every flat id plus the ids still awaiting a reply, shows the pager, and builds
     * check-in data; if the presenter returns null, no request is sent. The flat approval states
     * are then merged into the visitor meta before one of three requests goes out: two-level
     * queue, plain queue, or no queue.
     */
    private void startAppVerification() {
        final List<Long> allFlatIds = new ArrayList<>();
        final List<Long> applInitiatedFlatIds = new ArrayList<>();
        for (Flat flat : mFlats) {
            allFlatIds.add(flat.id);
            if (flat.approvalState.isAwaiting()) {
                applInitiatedFlatIds.add(flat.id);
            }
        }
        Timber.d("Initiating VOnA to %s", applInitiatedFlatIds);
        // A null state means no queue replay; the call only reveals and animates the pager.
        startAppToAppAnimationForReverseVona(null);

        final Visitor visitor = mPresenter.checkInData(this.isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
        if (visitor == null) {
            return;
        }

        mPresenter.updateApprovalStateForMatchedFlats();

        final String meta = visitor.getMeta();
        // An empty meta starts as a new object; otherwise the meta must parse to a JSON object,
        // because getAsJsonObject is called on it next.
        final JsonElement metaObject = TextUtils.isEmpty(meta) ? new JsonObject() : JsonParser.parseString(meta);
        // Parse meta from visitor and add flat approval state into the meta to be added into queue entry
        metaObject.getAsJsonObject().add("flat_approvals", mPresenter.getFlatApprovals());

        if (isQueueAllowed) {
            btnNext.setVisibility(View.GONE);
            // Since we are in verification all expected visitor need to be set as regular;
            if (isTwoLevelAdda) {
                VisitorHelper.VisitorType visitorType = visitor.getType();
                if (visitorType == VisitorHelper.VisitorType.EXPECTED) {
                    visitorType = VisitorHelper.VisitorType.REGULAR;
                }
                final VisitorVerificationCheckInRequestDataForQueue visitorVerificationRequestData = new VisitorVerificationCheckInRequestDataForQueue(allFlatIds, applInitiatedFlatIds,
                    getVisitorName(), getVisitorNumber(), getCheckInReason(), getCheckInNotes(), getVisitorTemperature(), DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC),
                    true, isVisitorMarkedRegular(), visitor.getFav_visitor_id(), visitor.getMatchedExpectedIds(), visitor.getExpected_date(), visitor.getVehicle(), visitor.getIntercom(),
                    0, visitorType.name(), VisitorApprovalMethod.APP_TO_APP.getMethod(), visitor.getFile_url(), metaObject.toString());
                mPresenter.requestAppVerificationForTwoLevelArchitecture(visitorVerificationRequestData, isAppToAppVerificationEnabled);
            } else {
                final VisitorVerificationCheckInRequestDataForQueue visitorVerificationRequestData = new VisitorVerificationCheckInRequestDataForQueue(allFlatIds, applInitiatedFlatIds,
                    getVisitorName(), getVisitorNumber(), getCheckInReason(), getCheckInNotes(), getVisitorTemperature(), DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC),
                    true, isVisitorMarkedRegular(), visitor.getFav_visitor_id(), visitor.getMatchedExpectedIds(), visitor.getExpected_date(), visitor.getVehicle(), visitor.getIntercom(),
                    0, visitor.getType().name(), VisitorApprovalMethod.APP_TO_APP.getMethod(), visitor.getFile_url(), metaObject.toString());
                mPresenter.requestAppVerificationForQueue(visitorVerificationRequestData, isAppToAppVerificationEnabled);
            }
        } else {
            // Without queueing the visitor stays on this screen, so deleting it as a regular
            // visitor is hidden while the request is open.
            deleteMenuOption.setVisible(false);
            final VisitorVerificationCheckInRequestData visitorVerificationRequestData = new VisitorVerificationCheckInRequestData(allFlatIds, applInitiatedFlatIds,
                getVisitorName(), getVisitorNumber(), getCheckInReason(), getCheckInNotes(), getVisitorTemperature(), DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC),
                metaObject.toString());
            mPresenter.requestAppVerification(visitorVerificationRequestData, isAppToAppVerificationEnabled);
        }
    }

    /**
     * Stores the verification key of the queued visitor locally, then shows the queue.
     *
     * @param data verification response holding the verification key
     * @param queuedVisitorServerId server id of the queued visitor
     * @param status approval state to store
     */
    private void showQueueFragmentAfterInsertingToLocal(VisitorVerificationCheckInResponseDataForQueue data,
                                                        long queuedVisitorServerId, int status) {
        // Nothing happens for a null response, not even navigation. The key update runs on the io
        // scheduler and the queue is shown on the main thread only after the write completes.
        if (data != null) {
            String verificationId = data.getId();
            GatekeeperApplication.getInstance().getAppDatabase().queueDAO().updateQueuedVisitorVerificationKey(queuedVisitorServerId, verificationId, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        showQueueFragment();
                    });
        }
    }


    @Override
    public void showQueueFragment() {
        // Only the landing activity can switch to the queue; the check-in broadcast still goes out
        // before this screen pops.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof GatekeeperLandingActivity) {
            ((GatekeeperLandingActivity) fragmentActivity).showQueueFragment();
        }
        // finish needs a host activity to pop the back stack, so it is skipped once the fragment
        // is detached. The visitor is handed to the queue, so the landing form is cleared.
        if(fragmentActivity != null) {
            sendCheckinBroadcast(fragmentActivity);
            finish();
        }
    }

    /**
     * Posting the queue replay lets the page change run after the pager has been made visible and
     * its animation started.
     */
    private void startAppToAppAnimationForReverseVona(VisitorApprovalState response) {
        vpApprovalState.setVisibility(View.VISIBLE);
        vpApprovalState.startAnimation(showViewPager);
        scrollToBottom();
        if (isComingFromQueue && response != null) {
            vpApprovalState.post(() -> updateUIForQueue(response));
        }
    }

    /**
     * Sets the pager page and buttons for a replayed queued status. Approved shows check-in,
     * denied shows deny, leave-at-gate shows only parcel-in; any other state changes nothing.
     */
    private void updateUIForQueue(VisitorApprovalState response) {
        switch (response) {
            case APPROVED_BY_USER:
                btnCheckInVisitor.setVisibility(View.VISIBLE);
                btnDenyVisitor.setVisibility(View.GONE);
                moveToState(R.layout.virtual_layout_approval_state_approved_by_user);
                scrollToBottom();
                break;
            case DENIED_BY_USER:
                moveToState(R.layout.virtual_layout_approval_state_denied_by_user);
                btnDenyVisitor.setVisibility(View.VISIBLE);
                btnCheckInVisitor.setVisibility(View.GONE);
                break;
            case NO_ANSWER:
                showNoAnswerState();
                break;
            case LEAVE_AT_GATE_BY_USER:
                moveToState(R.layout.virtual_layout_approval_state_leave_at_gate);
                btnDenyVisitor.setVisibility(View.GONE);
                btnCheckInVisitor.setVisibility(View.GONE);
                btnParcelIn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sources are tried in order: visitor argument, flat list, queued visitor. For a flat list,
     * names and ids are joined with commas in the same order, e.g. flats A-101 (id 5) and B-202
     * (id 9) give "A-101,B-202" and "5,9", which initFlatsFromVisitor can split back.
     */
    private void initData() {
        if (mVisitor != null) {
            mFlats = initFlatsFromVisitor(mVisitor);
            mPresenter.resolveFlatsData(mFlats);
        } else if (mFlats != null) {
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
        } else if (queuedVisitor != null) {
            mVisitor = QueuedVisitorHelper.convertQueuedVisitorToVisitorData(queuedVisitor);
            Timber.d("Queued Visitor %s", mVisitor);
            isComingFromQueue = true;
            // Stored flat info wins; without it the flats are rebuilt from the visitor's
            // comma-separated names and ids.
            mFlats = queuedVisitor.getFlatInfo();

            if (mFlats == null) {
                mFlats = initFlatsFromVisitor(mVisitor);
            }
        }
        mPresenter.setFlats(mFlats);
    }

    /**
     * Pairs the i-th name with the i-th id. Example: names "A-101,B-202" and ids "5,9" give
     * Flat(5, "A-101") and Flat(9, "B-202"). If either string is empty the list is empty. Ids must
     * be numeric and at least as many as the names, or parsing or indexing throws.
     */
    private ArrayList<Flat> initFlatsFromVisitor(Visitor data) {
        String[] flatValues = new String[0];
        String[] idValues = new String[0];
        if (!TextUtils.isEmpty(data.getToVisit()) && !TextUtils.isEmpty(data.getFlatValue())) {
            flatValues = data.getFlatValue().split(",");
            idValues = data.getToVisit().split(",");
        }

        final ArrayList<Flat> items = new ArrayList<>();
        for (int i = 0; i < flatValues.length; i++) {
            items.add(new Flat(
                Long.parseLong(idValues[i]),
                flatValues[i]));
        }
        return items;
    }

    /**
     * Company data comes from Paper storage and may be null; every later use checks for that. For
     * expected visitors the stored mobile is checked against expected entries and the blacklisted
     * staff list.
     */
    @Override
    public void onInitialLoadComplete() {
        companiesData = Paper.book().read("companies_data");
        loadVisitor(mVisitor);

        if (isExpected) {
            mPresenter.checkExpectedVisitorMobileNumber(mVisitor.getMobile());
            mPresenter.checkBlacklistedStaffNumber(mVisitor.getMobile());
        }
    }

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
        // The category card reads "Category - detail", so the reason is the text before the first
        // hyphen, trimmed: "Delivery - Store" gives "Delivery". An empty card gives an empty
        // string.
        return parseVisitorReason(textViewPostCategorySelection.getText().toString());
    }

    private String parseVisitorReason(String category) {
        return category.split("-")[0].trim();
    }

    /**
     * Split never yields null here, so this comes down to a non-empty first part; " - notes"
     * counts as no category.
     */
    public boolean isReasonSelected() {
        String category = textViewPostCategorySelection.getText().toString();
        String reason = parseVisitorReason(category);
        return reason!=null && !"".equals(reason);
    }

    @Override
    public String getCheckInNotes() {
        return etVisitorNotes != null ? etVisitorNotes.getText().toString() : null;
    }

    @Override
    public String getVisitorTemperature() {
        return etVisitorTemperature!= null ? etVisitorTemperature.getText().toString() : "";
    }

    @Override
    public boolean getIsVaccinated() {
        return cbMarkVaccinated != null && cbMarkVaccinated.isChecked();
    }

    /**
     * Dials only when the mobile field is non-empty.
     */
    @OnClick(R.id.tv_call_visitor)
    public void onVisitorCalled(View view) {
        String number = etVisitorMobile.getText().toString();
        if (!TextUtils.isEmpty(number)) {
            CallUtils.callUser(view.getContext(), number);
        }
    }

    /**
     * The add button is used once: it reveals the second photo slot and hides itself.
     */
    @OnClick(R.id.btn_add_image)
    public void onAddImage(View view) {
        view.setVisibility(View.GONE);
        ivVisitorImage2.setVisibility(View.VISIBLE);
    }

    /**
     * In plate mode the result needs a state, a district and digits; the letters may be empty.
     * Example: KA, 01, AB, 1234 gives "KA-01-AB-1234", and with no letters "KA-01--1234". A
     * missing district or missing digits give an empty string.
     */
    @Override
    public String getVisitorVehicleNumber() {
        if (vehicleNumberDisplayType == 1) {
            return !TextUtils.isEmpty(spVehicleStateCode.getSelectedItem().toString()) &&
                !TextUtils.isEmpty(etVehicleDistrictCode.getText()) &&
                !TextUtils.isEmpty(etVehicleNumericUniqueCode.getText()) ?
                spVehicleStateCode.getSelectedItem().toString() + "-" + etVehicleDistrictCode.getText() + "-" + etVehicleAplaUniqueCode.getText() +
                    "-" + etVehicleNumericUniqueCode.getText() : "";
        } else {
            return etVisitorVehicle.getText().toString();
        }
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
        return imagePaths;
    }

    /**
     * Replaces the list shown by the Others category dialog.
     */
    @Override
    public void loadReasons(List<String> userSelectedReasons ) {
        reasonList.clear();
        reasonList.addAll(userSelectedReasons);
    }


    @Override
    public void notifyFlatsLoad() {
        Timber.d("flat data loaded");
    }

    /**
     * Resident mobiles are written into the mobile pages only when there is a single flat; the
     * pager is refreshed in both cases.
     */
    @Override
    public void setResidentNumberForFirstFlat(String residentMobile) {
        //set number when only one flat
        if (getFlatsVisitorCheckInTo().size() == 1) {
            setNumbersForFlat(residentMobile);
        }
        approvalStatePager.notifyDataSetChanged();
    }

    /**
     * Every page with the MOBILE method gets the number; the flow builds at most one such page.
     */
    private void setNumbersForFlat(String residentMobile) {
        for (ApprovalViewData data : approvalViewData) {
            if(data.approvalMethod == VisitorApprovalMethod.MOBILE) {
                data.number = residentMobile;
            }
        }
    }

    /**
     * The first button just closes the warning and continues; the other sends the check-in
     * broadcast and leaves the screen.
     */
    @Override
    public void showBlacklistedStaffWarning(BlacklistedStaff blacklistedStaff) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(R.layout.dialog_blacklisted_staff_warning)
                .show();
        dialog.findViewById(R.id.warning_checkin).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.warning_checkin_clear).setOnClickListener(v -> {
            sendCheckinBroadcast(getActivity());
            dialog.dismiss();
            finish();
        });
    }

    /**
     * Fills the form from a visitor record and fixes its type. A regular visitor not from the
     * queue with a reason also triggers an expected-visitor lookup for that category. Expected
     * visitors land on the approved page unless their stored status is no-answer. The delete
     * option shows for regular or favourite visitors, except queued ones. Photos come from a local
     * URI or from remote URLs, and a favourite visitor whose notes match a known company gets that
     * company's name in the notes.
     */
    @Override
    public void loadVisitor(Visitor data) {
        if (data != null) {
            mVisitor = data;
            visitorServerId = data.get_id();
            isExpected = (data.is_expected() == 1);

            if (visitorUri == null) {
                // A favourite id means a regular-visitor row; otherwise is_expected 1 means an
                // expected row; neither leaves the URI null.
                if (data.getFav_visitor_id() != 0) {
                    visitorUri = RegularVisitorEntry.buildItemUri(data.get_id());
                } else if (data.is_expected() == 1) {
                    visitorUri = ExpectedVisitorEntry.buildItemUri(data.get_id());
                }
            }

            if (!TextUtils.isEmpty(data.getName())) {
                etVisitorName.setError(null);
                etVisitorName.setText(data.getName());
            }
            if (!TextUtils.isEmpty(data.getMobile())) {
                // A stored mobile is locked, because it identifies the visitor; validation and
                // duplicate handling turn the field back on.
                etVisitorMobile.setEnabled(false);
                etVisitorMobile.setError(null);
                etVisitorMobile.setText(data.getMobile());
            }

            // The stored vehicle must not be null, since setVehicleNumber calls contains on it in
            // every mode.
            setVehicleNumber(data.getVehicle());

            if (!TextUtils.isEmpty(data.getReason())) {
                String reason = data.getReason();
                String notes = data.getNotes();
                if (notes == null) notes = "";
                if (queuedVisitor == null && data.getType() == VisitorHelper.VisitorType.REGULAR) {
                    mPresenter.checkExpectedVisitor(mFlats, reason, notes);
                }
                // The card shows notes after the reason, e.g. "Food - Counter 3"; getCheckInReason
                // still returns "Food".
                if(!notes.isEmpty()) {
                  reason =  reason+" - "+notes;
                }
                populateAndHideCategoryCard(reason);
            }

            // Expected guests skip the mobile entirely; validateVerification also skips the mobile
            // check for them.
            if ("Guest".equals(mVisitor.getReason()) && isExpected) {
                etVisitorMobile.setVisibility(View.GONE);
                etVehicleDistrictCode.clearFocus();
                etVisitorName.setFocusable(true);
            }

            // Any status other than NO_ANSWER puts an expected visitor straight onto the
            // approved page.
            if (!String.valueOf(VisitorApprovalState.NO_ANSWER.getState()).equals(data.getFlatApprovalStatus()) && isExpected) {
                moveToState(R.layout.virtual_layout_approval_state_approved_by_user);
            }

            deleteMenuOption.setVisible(data.getFav_visitor_id() != 0 || data.getType() == VisitorHelper.VisitorType.REGULAR);

            etVisitorNotes.setText(data.getNotes());

            if (data.getTemperature() != null && etVisitorTemperature != null) {
                etVisitorTemperature.setText(data.getTemperature());
            }

            if (cbMarkVaccinated != null) {
                cbMarkVaccinated.setChecked(data.isVaccinated());
            }

            if (isComingFromQueue) {
                deleteMenuOption.setVisible(false);
            }

            // Three photo cases: guests with photos disallowed get none; a local file not yet
            // uploaded is shown; otherwise remote URLs are shown, and a second URL only for queued
            // visitors.
            if (PreferenceHelper.getInstance().getBoolean("do_not_allow_image_for_guests", false)
                    && "Guest".equals(data.getReason())) {
                disablePhotoForGuest();
            } else if (!TextUtils.isEmpty(data.getLocal_file_uri()) && TextUtils.isEmpty(data.getFile_url())) {
                String img = data.getLocal_file_uri();
                try {
                    Gson gson = new Gson();
                    // The local URI may hold a JSON list of images, whose first URL is used. A
                    // non-JSON value, an empty list or a null parse all throw, and the catch falls
                    // back to the raw string.
                    ArrayList<UserImage> imagesUri = gson.fromJson(data.getLocal_file_uri(), new TypeToken<ArrayList<UserImage>>() {
                    }.getType());
                    img = imagesUri.get(0).getUrl();
                } catch (Exception e) {
                    // not a JSON image list, the raw uri is used
                    img = data.getLocal_file_uri();
                }
                showImages(img);
                // Setting slot 0 lets the local file be saved and uploaded again; showImages above
                // also targets slot 0, because imageNumber is still 0 at this point.
                imagePaths[0] = Uri.parse(img).getPath();
            } else if (!TextUtils.isEmpty(data.getFile_url())) {
                // File URLs are comma-separated; the first is always shown.
                String[] fileUrls = data.getFile_url().split(",");

                showPrimaryImage(fileUrls[0]);
                if (fileUrls.length > 1 && isComingFromQueue) {
                    showSecondaryImage(fileUrls[1]);
                }
            }


            // When a known company matches the notes and reason, its name replaces the notes and
            // the company is kept for queued entries.
            if (data.getFav_visitor_id() > 0 && companiesData != null) {
                company = companiesData.checkIfAnyCompanyExistsSimilarToNotes(data.getNotes(), data.getReason());
                if (company != null && company.getCompanyName() != null && !company.getCompanyName().equals("")) {
                    etVisitorNotes.setText(company.getCompanyName());
                    shouldOpenCompanyDialog = false;
                }
            }

            // Raises the company-dialog flag again one second later.
            releaseCompanyDialogLockAfterAnInterval();

            cbMarkVisitorRegular.setVisibility(View.GONE);
            cbMarkVisitorRegular.setChecked(true);
        }
    }

    /**
     * A match with id 0 is a regular favourite to be created; a non-zero id is a real expected
     * entry whose server id is then used when saving. Name and mobile are filled only while the
     * regular checkbox is unchecked, but setUp and loadVisitor leave it checked.
     */
    @Override
    public void loadExpectedVisitor(Visitor data) {

        if (data.get_id() == 0) {
            data.setType(VisitorHelper.VisitorType.REGULAR);
            data.setFav(1);
        } else {
            isExpected = true;
            visitorServerId = data.get_id();
        }

        if (!TextUtils.isEmpty(data.getName())&&!cbMarkVisitorRegular.isChecked()) {
            etVisitorName.setError(null);
            etVisitorName.setText(data.getName());
        }
        if (!TextUtils.isEmpty(data.getMobile())&&!cbMarkVisitorRegular.isChecked()) {
            etVisitorMobile.setEnabled(false);
            etVisitorMobile.setError(null);
            etVisitorMobile.setText(data.getMobile());
        }

        setVehicleNumber(data.getVehicle());

        if (!TextUtils.isEmpty(data.getReason())) {
            String reason = data.getReason();
            String notes = data.getNotes();
            if (!TextUtils.isEmpty(notes)) {
                reason = reason + " - " + notes;
            }
            populateAndHideCategoryCard(reason);
        }

        etVisitorNotes.setText(data.getNotes());

        if ("Guest".equals(data.getReason())) {
            etVisitorMobile.setVisibility(View.GONE);
            etVehicleDistrictCode.clearFocus();
            etVisitorName.setFocusable(true);
        }

        // Delivery and Food go to the leave-at-gate page when the society setting says so, as does
        // a delivery_type of 1 for a single flat; everything else goes to the approved page.
        if ("Delivery".equals(data.getReason())
            && AddaSettings.shouldDeliveryBeLeftAtGate()) {
            moveToState(R.layout.virtual_layout_approval_state_leave_at_gate);
        } else if ("Food".equals(data.getReason())
            && AddaSettings.shouldFoodBeLeftAtGate()) {
            moveToState(R.layout.virtual_layout_approval_state_leave_at_gate);
        } else if (data.getDelivery_type() == 1 && mFlats.size() == 1) {
            moveToState(R.layout.virtual_layout_approval_state_leave_at_gate);
        } else {
            moveToState(R.layout.virtual_layout_approval_state_approved_by_user);

        }

        // Lets a later category cancel undo this match.
        loadedExpectedVisitorWithCategoryMatch = true;
    }

    /**
     * After 1000 ms the company dialog flag is set back to true.
     */
    private void releaseCompanyDialogLockAfterAnInterval() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shouldOpenCompanyDialog = true;
            }
        }, 1000);
    }

    private void onReasonChanged() {
    }

    /**
     * The flag stays set until the EventBus event reports the duplicates checked out. While it is
     * set, validateCheckIn shows the checkout dialog again and refuses to proceed.
     */
    @Override
    public void setDuplicateVisitorFlag(boolean duplicateVisitorFlag) {
        isDuplicatePresent = duplicateVisitorFlag;
        if (isDuplicatePresent) {
            if (getActivity() == null) {
                return;
            }

            Utilities.hideKeyboard(getActivity(), getView());
            DuplicateVisitorCheckoutDialog.newInstance(getVisitorNumber()).show(getActivity().getSupportFragmentManager());
            etVisitorMobile.setEnabled(true);
            etVisitorName.setEnabled(true);
            etVisitorMobile.requestFocus(); // since flow stops we need to focus as mobile is the identifier for checkout
        }
    }

    /**
     * Delivered on the main thread. Once duplicates are cleared, a walk-in forgets its server id
     * so the next save creates a fresh visitor; an expected visitor keeps its id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllVisitorCheckedOut(VisitorListAdapter.EventDuplicateVisitorRemoved eventDuplicateVisitorRemoved) {
        if (eventDuplicateVisitorRemoved.isCleaned) {
            isDuplicatePresent = false;
            // Expected visitors keep their server id so the expected check-in branch in
            // saveVisitorToDb still applies.
            if (!isExpected) {
                visitorServerId = 0;
            }
        }
    }

    /**
     * Counts down waitTimeForVerification milliseconds and ticks every 10 s (10000 ms), blocking
     * back navigation in the landing activity while it runs. onFinish runs on timeout; onCancel
     * runs when the timer is cancelled, which a matching resident reply or onDestroyView does.
     */
    private void initialiseTimer() {
        appVerificationTimer = new TimeCounter(waitTimeForVerification, TimeUnit.SECONDS.toMillis(10)) {
            @Override
            public void onTick(long millisUntilFinished) {
                Timber.i("onTick %d", millisUntilFinished);
                if (getActivity() != null && getActivity() instanceof GatekeeperLandingActivity) {
                    ((GatekeeperLandingActivity) getActivity()).disableBack = true;
                }
            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    if (getActivity() instanceof GatekeeperLandingActivity) {
                        ((GatekeeperLandingActivity) getActivity()).disableBack = false;
                    }
                    // On timeout only the no-answer result changes the page; an approved or denied
                    // status leaves the pager where it is, and just the dots stop and the button
                    // text resets.
                    if (vpApprovalState != null) {
                        int nextLayoutId = R.layout.virtual_layout_approval_state_no_answer;
                        if (visitorApproval.getApprovalStatus() == VisitorApprovalState.APPROVED_BY_USER) {
                            nextLayoutId = R.layout.virtual_layout_approval_state_approved_by_user;
                        } else if (visitorApproval.getApprovalStatus() == VisitorApprovalState.DENIED_BY_USER) {
                            nextLayoutId = R.layout.virtual_layout_approval_state_denied_by_user;
                        }

                        stopLoadingDotsAnimation(approvalStatePager);

                        if (nextLayoutId == R.layout.virtual_layout_approval_state_no_answer) {
                            vpApprovalState.setBackgroundColor(getResources().getColor(R.color.cancel_red));

                            moveToState(nextLayoutId);
                            vpApprovalState.requestLayout();
                            scrollToBottom();
                        }
                        btnCheckInVisitor.setText(R.string.check_in);
                    }
                    // Lets finish pop the screen again after a timeout.
                    backDisabled = false;
                }
            }

            @Override
            public void onCancel() {
                if (getActivity() != null && getActivity() instanceof GatekeeperLandingActivity) {
                    ((GatekeeperLandingActivity) getActivity()).disableBack = false;
                }
                int nextLayoutId = R.layout.virtual_layout_approval_state_no_answer;

                // A page is picked from the reply status only while the pager is visible; with no
                // usable status the default is the no-answer page.
                if (vpApprovalState != null && vpApprovalState.getVisibility() == View.VISIBLE) {
                    if (visitorApproval.getApprovalStatus() == VisitorApprovalState.APPROVED_BY_USER) {
                        nextLayoutId = R.layout.virtual_layout_approval_state_approved_by_user;
                    } else if (visitorApproval.getApprovalStatus() == VisitorApprovalState.DENIED_BY_USER) {
                        nextLayoutId = R.layout.virtual_layout_approval_state_denied_by_user;
                    } else if (visitorApproval.getApprovalStatus() == VisitorApprovalState.LEAVE_AT_GATE_BY_USER) {
                        nextLayoutId = R.layout.virtual_layout_approval_state_leave_at_gate;
                    }
                    moveToState(nextLayoutId);
                    vpApprovalState.requestLayout();
                    scrollToBottom();
                }

                // Check-in is available only after approval; otherwise deny is shown.
                // Leave-at-gate then hides both, leaving the parcel route.
                btnCheckInVisitor.setEnabled(visitorApproval.getApprovalStatus() == VisitorApprovalState.APPROVED_BY_USER);
                btnDenyVisitor.setEnabled(visitorApproval.getApprovalStatus() != VisitorApprovalState.APPROVED_BY_USER);
                btnCheckInVisitor.setVisibility(visitorApproval.getApprovalStatus() == VisitorApprovalState.APPROVED_BY_USER
                    ? View.VISIBLE : View.GONE
                );
                btnDenyVisitor.setVisibility(visitorApproval.getApprovalStatus() == VisitorApprovalState.APPROVED_BY_USER
                    ? View.GONE : View.VISIBLE
                );
                backDisabled = false;
                if (nextLayoutId == R.layout.virtual_layout_approval_state_leave_at_gate) {
                    btnDenyVisitor.setVisibility(View.GONE);
                    btnCheckInVisitor.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Current form data from the presenter takes priority over the passed visitor. The parcel
     * buttons appear only for a parcel reason with parcels enabled; deny is then hidden and
     * disabled, while check-in and parcel deny are shown.
     */
    private void showParcelCustomization(Visitor visitor) {

        final Visitor checkInVisitor = mPresenter.checkInData(isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
        if (checkInVisitor != null) {
            visitor = checkInVisitor;
        }

        if (visitor == null ||
            visitor.getReason() == null ||
            !parcelReasons.contains(visitor.getReason()) ||
            !isParcelEnabled) {
            return;
        }

        btnDenyVisitor.setVisibility(View.GONE);
        btnDenyVisitor.setEnabled(false);
        btnParcelIn.setEnabled(true);
        btnParcelIn.setVisibility(View.VISIBLE);

        btnCheckInVisitor.setVisibility(View.VISIBLE);
        btnCheckInVisitor.setEnabled(true);
        btn_parcel_deny.setVisibility(View.VISIBLE);
    }

    /**
     * Intercom comes first when it is available; without it the mobile page is used if
     * phoneSetting is on, which also enables the check-in and deny buttons. 0 means no further
     * step.
     */
    private int getNextFlowAfterAppToAppNoAnswer(int layoutId, boolean isIntercomUnavailable, boolean phoneSetting) {
        if (!isIntercomUnavailable)
            return R.layout.virtual_layout_approval_state_intercom;
        else if (phoneSetting) {
            btnDenyVisitor.setVisibility(View.VISIBLE);
            btnCheckInVisitor.setVisibility(View.VISIBLE);
            btnCheckInVisitor.setEnabled(true);

            return R.layout.virtual_layout_approval_state_mobile;
        }

        return 0;
    }

    /**
     * Both dot animations live on the pager's pages, which is why the offscreen limit keeps every
     * page built.
     */
    private void stopLoadingDotsAnimation(VisitorApprovalReverseVonaStatePager approvalStatePager) {
        approvalStatePager.loadingDotsCallOwner.stopAnimation();
        approvalStatePager.loadingDotsCallIntercom.stopAnimation();
    }

    /**
     * Used without queueing. The form is locked once a request id exists. Only the first flat is
     * checked: approved moves to the approved page, not sent shows no answer with check-in
     * disabled, and anything else starts a new timer with the server's wait time and blocks back
     * until the reply or timeout.
     */
    @Override
    public void setVisitorVerificationRequestId(VisitorVerificationCheckInResponseData verificationResponse, long waitTime, boolean enableOtpRequest) {
        if (verificationResponse != null) {
            visitorApproval.setId(verificationResponse.getId());

            etVisitorName.setEnabled(false);
            etVisitorMobile.setEnabled(false);
            etVisitorNotes.setEnabled(false);

            isAppToAppResponseReceived = true;

            if (verificationResponse.getFlatApprovalData().getApproved().contains(getFlatsVisitorCheckInTo().get(0).id)) {
                moveToState(R.layout.virtual_layout_approval_state_approved_by_user);
            } else if (verificationResponse.getFlatApprovalData().getNotSent().contains(getFlatsVisitorCheckInTo().get(0).id)) {
                stopLoadingDotsAnimation(approvalStatePager);
                vpApprovalState.setBackgroundColor(getResources().getColor(R.color.cancel_red));
                moveToState(R.layout.virtual_layout_approval_state_no_answer);
                vpApprovalState.requestLayout();

                scrollToBottom();
                btnCheckInVisitor.setText(R.string.check_in);
                btnCheckInVisitor.setEnabled(false);
            } else {
                waitTimeForVerification = waitTime;
                initialiseTimer();
                appVerificationTimer.start();
                btnCheckInVisitor.setEnabled(false);
                backDisabled = true;
            }
        }
    }

    /**
     * First marks flats the server could not notify as NO_ANSWER and awaiting flats as
     * WAITING_FOR_VONA_RESPONSE. Then three cases: a multi-flat queue, a single flat that was
     * notified with a request id, and otherwise the same single-flat handling as the non-queue
     * path.
     */
    @Override
    public void setVisitorVerificationRequestIdForQueuedVisitor(final VisitorVerificationCheckInResponseDataForQueue verificationResponse, long waitTimeMillis, boolean shouldOpenOtpModule) {
        if (verificationResponse != null) {
            visitorApproval.setId(verificationResponse.getId());

            etVisitorName.setEnabled(false);
            etVisitorMobile.setEnabled(false);
            etVisitorNotes.setEnabled(false);

            isAppToAppResponseReceived = true;
            AnalyticsHelper.getInstance().track("vona_sent");
            final List<Long> flatNotSent = verificationResponse.getFlatApprovalData().getNotSent();
            for (final Flat flat : mFlats) {
                if (flatNotSent.contains(flat.id)) {
                    flat.approvalState = VisitorApprovalState.NO_ANSWER;
                } else if (flat.approvalState.isAwaiting()){
                    flat.approvalState = VisitorApprovalState.WAITING_FOR_VONA_RESPONSE;
                }
            }

            if (isQueueAllowed && mFlats.size() > 1) {
                final Visitor visitor = mPresenter.checkInData(this.isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
                if (visitor == null) {
                    return;
                }
                queuedVisitorServerId = verificationResponse.getQueuedVisitorServerId();

                final QueuedVisitor newQueuedVisitor = QueuedVisitorHelper.convertVisitorDataToQueuedVisitor(visitor, mFlats);

                // A server id of 0 means the server did not queue this visitor, so the multi-flat
                // confirmation screen (parcel or normal) takes over here instead.
                if (queuedVisitorServerId == 0) {
                    final FragmentActivity activity = getActivity();
                    boolean isParcel = parcelReasons.contains(visitor.getReason()) && isParcelEnabled;
                    if (isParcel) {
                        showParcelMultiVerificationFragment(activity, visitor);
                    } else {
                        showNormalMultiVerificationFragment(activity, visitor);
                    }
                    sendCheckinBroadcast(activity);
                    return;

                } else {
                    if (company != null && !company.getCompanyName().equals("")) {
                        newQueuedVisitor.setCompanyName(company.getCompanyName());
                    }
                    newQueuedVisitor.setVisitorIdServer(verificationResponse.getQueuedVisitorServerId());
                    newQueuedVisitor.setMultiFlatEntry(true);
                    newQueuedVisitor.setToVisitAndResponse(verificationResponse.getQueueToVisitAndFlatResponse());
                    // Inside the insert callback the local id is stored first, then photos upload
                    // against the server id, and the queue screen opens only after the
                    // verification key has been written.
                    new QueueCRUD().insertQueueToLocal(newQueuedVisitor, (id) -> {
                        queuedVisitorLocalId = id;
                        startImageUploadForQueuedVisitor(newQueuedVisitor);

                        showQueueFragmentAfterInsertingToLocal(verificationResponse, queuedVisitorServerId, VisitorApprovalState.WAITING_FOR_VONA_RESPONSE.getState());
                    });
                    return;
                }
            } else if (isQueueAllowed &&
                !verificationResponse.getFlatApprovalData().getNotSent().contains(getFlatsVisitorCheckInTo().get(0).id)
                && verificationResponse.getId() != null) {
                // If the flat is awaiting approval we insert the queued visitor first and then start listening to info;
                final Visitor visitor = mPresenter.checkInData(this.isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
                if (visitor == null) {
                    return;
                }
                queuedVisitorServerId = verificationResponse.getQueuedVisitorServerId();
                final QueuedVisitor newQueuedVisitor = QueuedVisitorHelper.convertVisitorDataToQueuedVisitor(visitor, mFlats);

                if (company != null && !company.getCompanyName().equals("")) {
                    newQueuedVisitor.setCompanyName(company.getCompanyName());
                }
                newQueuedVisitor.setVisitorIdServer(verificationResponse.getQueuedVisitorServerId());
                if (mFlats.size() > 1) {
                    newQueuedVisitor.setMultiFlatEntry(true);
                }
                newQueuedVisitor.setFlatApprovalStatus(VisitorApprovalState.WAITING_FOR_VONA_RESPONSE.getState());
                newQueuedVisitor.setToVisitAndResponse(verificationResponse.getQueueToVisitAndFlatResponse());

                new QueueCRUD().insertQueueToLocal(newQueuedVisitor, (id) -> {
                    queuedVisitorLocalId = id;

                    startImageUploadForQueuedVisitor(newQueuedVisitor);

                    showQueueFragmentAfterInsertingToLocal(verificationResponse, queuedVisitorServerId, VisitorApprovalState.WAITING_FOR_VONA_RESPONSE.getState());
                });
            } else {
                if (verificationResponse.getFlatApprovalData().getApproved().contains(getFlatsVisitorCheckInTo().get(0).id)) {
                    moveToState(R.layout.virtual_layout_approval_state_approved_by_user);
                } else if (verificationResponse.getFlatApprovalData().getNotSent().contains(getFlatsVisitorCheckInTo().get(0).id)) {
                    stopLoadingDotsAnimation(approvalStatePager);
                    vpApprovalState.setBackgroundColor(getResources().getColor(R.color.cancel_red));
                    moveToState(R.layout.virtual_layout_approval_state_no_answer);
                    vpApprovalState.requestLayout();

                    scrollToBottom();
                    btnCheckInVisitor.setText(R.string.check_in);
                    btnCheckInVisitor.setEnabled(false);
                } else {
                    waitTimeForVerification = waitTimeMillis;
                    initialiseTimer();
                    appVerificationTimer.start();
                    btnCheckInVisitor.setEnabled(false);
                    backDisabled = true;
                }
            }
        }
    }

    /**
     * The server splits the flats into groups, each with its own verification key, and one queued
     * visitor is built per group. Expected visitors are saved as regular, since the request goes
     * through verification. For a one-flat group, no answer is set when that flat is the only one
     * not notified; otherwise the presenter's state is used, with awaiting mapped to
     * waiting-for-response.
     */
    @Override
    public void setVisitorVerificationRequestIdForTwoLevelVisitorArchitecture(final VisitorVerificationCheckInResponseForTwoLevelArchitecture verificationList, final long waitTimeMillis,
                                                                              final boolean shouldOpenOtpModule) {
        if (verificationList != null) {
            etVisitorName.setEnabled(false);
            etVisitorMobile.setEnabled(false);
            etVisitorNotes.setEnabled(false);

            isAppToAppResponseReceived = true;
            final Visitor visitor = mPresenter.checkInData(this.isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
            if (visitor == null) {
                return;
            }

            if (visitor.getType() == VisitorHelper.VisitorType.EXPECTED) {
                visitor.setType(VisitorHelper.VisitorType.REGULAR);
                visitor.set_expected(0);
            }

            final QueueCRUD queueCRUD = new QueueCRUD();
            final ArrayList<TwoLevelVisitorVerificationData> verificationData = verificationList.getVisitorVerificationDataArray();
            final List<QueuedVisitor> queuedVisitorList = new ArrayList<>();
            for (TwoLevelVisitorVerificationData verificationItem : verificationData) {
                final ArrayList<Long> earlierSelectedFlatList = verificationItem.getVisitingFlatIds();
                final ArrayList<Flat> actualFlats = TwoLevelArchitectureHelper.INSTANCE.parseRequiredFlatData(mFlats, earlierSelectedFlatList);
                final String flatNames = TwoLevelArchitectureHelper.INSTANCE.getFlatNamesFromFlatObject(actualFlats);
                final String visitorVerificationKey = verificationItem.getVisitorVerificationKey();
                final List<Long> flatIdsForNotification = verificationItem.getNotificationNotSentFlatIds();
                final QueuedVisitor newQueuedVisitor = QueuedVisitorHelper.convertVisitorDataToQueuedVisitor(visitor, actualFlats);

                newQueuedVisitor.setFlatValue(flatNames);
                newQueuedVisitor.setVisitorToVisit(TextUtils.join(",", earlierSelectedFlatList));
                if (earlierSelectedFlatList.size() == 1) {
                    if (flatIdsForNotification.size() == 1 && flatIdsForNotification.get(0).equals(earlierSelectedFlatList.get(0))) {
                        QueueHelper.updateQueuedVisitorStateToNoAnswer(newQueuedVisitor);
                    } else {
                        VisitorApprovalState currentFlatState = mPresenter.getFlatApprovalState(earlierSelectedFlatList.get(0));
                        if (currentFlatState.isAwaiting()) {
                            currentFlatState = VisitorApprovalState.WAITING_FOR_VONA_RESPONSE;
                        }
                        newQueuedVisitor.setFlatApprovalStatus(currentFlatState.getState());
                    }
                } else {
                    // A multi-flat group starts as WAITING and becomes WAITING_FOR_VONA_RESPONSE
                    // as soon as one flat is still awaiting. Flats the server could not notify are
                    // marked NO_ANSWER whatever the presenter holds, e.g. flats 5 and 9 with 9 not
                    // notified make 9 NO_ANSWER.
                    VisitorApprovalState aggregateApprovalState = VisitorApprovalState.WAITING;

                    for (Flat flat : actualFlats) {
                        if (flatIdsForNotification.contains(flat.id)) {
                            flat.approvalState = VisitorApprovalState.NO_ANSWER;
                        } else {
                            VisitorApprovalState currentFlatState = mPresenter.getFlatApprovalState(flat.id);
                            if (currentFlatState == VisitorApprovalState.WAITING) {
                                currentFlatState = VisitorApprovalState.WAITING_FOR_VONA_RESPONSE;
                            }
                            flat.approvalState = currentFlatState;
                            if (flat.approvalState.isAwaiting()) {
                                aggregateApprovalState = VisitorApprovalState.WAITING_FOR_VONA_RESPONSE;
                            }
                        }
                    }

                    newQueuedVisitor.setFlatApprovalStatus(aggregateApprovalState.getState());
                }

                if (company != null && !company.getCompanyName().equals("")) {
                    newQueuedVisitor.setCompanyName(company.getCompanyName());
                }

                if (actualFlats.size() > 1) {
                    newQueuedVisitor.setMultiFlatEntry(true);
                }

                newQueuedVisitor.setAtleastOneVonaGotInitiated(verificationList.getAtleastOneVonaGotInitiated());
                newQueuedVisitor.setVisitorVerificationKey(visitorVerificationKey);
                newQueuedVisitor.setToVisitAndResponse(verificationItem.getQueueToVisitAndFlatResponse());
                // Overwritten on each pass, so after the loop it holds the last group's server id,
                // which the check below reads.
                queuedVisitorServerId = verificationItem.getQueuedVisitorServerId();
                newQueuedVisitor.setVisitorIdServer(queuedVisitorServerId);
                queuedVisitorList.add(newQueuedVisitor);
            }

            // A single group that the server did not queue stays on this screen as no answer,
            // keeping its key as the approval id. Otherwise every group is inserted and the queue
            // opens at once, without waiting for the inserts.
            if (queuedVisitorList.size() == 1 && queuedVisitorServerId == 0) {
                visitorApproval.setId(verificationList.getVisitorVerificationDataArray().get(0).getVisitorVerificationKey());
                stopLoadingDotsAnimation(approvalStatePager);
                vpApprovalState.setBackgroundColor(getResources().getColor(R.color.cancel_red));
                moveToState(R.layout.virtual_layout_approval_state_no_answer);
                vpApprovalState.requestLayout();

                scrollToBottom();
                btnCheckInVisitor.setText(R.string.check_in);
                btnCheckInVisitor.setEnabled(false);
                return;
            } else {
                for (final QueuedVisitor newQueuedVisitor : queuedVisitorList) {
                    queueCRUD.insertQueueToLocal(newQueuedVisitor, (id) -> {
                        queuedVisitorLocalId = id;
                        startImageUploadForQueuedVisitor(newQueuedVisitor);
                    });
                }
                showQueueFragment();
            }
        }
    }

    /**
     * Any request failure is shown as no answer with check-in visible but disabled. The wait time
     * is zeroed and back navigation is re-enabled, so the guard can leave.
     */
    @Override
    public void visitorVerificationError(boolean isTimeout, String error) {
        vpApprovalState.setBackgroundColor(getResources().getColor(R.color.cancel_red));
        moveToState(R.layout.virtual_layout_approval_state_no_answer);
        btnCheckInVisitor.setVisibility(View.VISIBLE);
        btnCheckInVisitor.setEnabled(false);

        scrollToBottom();

        DialogUtils.showAlert(getActivity(), "Error", error);
        vpApprovalState.requestLayout();
        scrollToBottom();

        waitTimeForVerification = 0;
        if (getActivity() != null && getActivity() instanceof GatekeeperLandingActivity) {
            ((GatekeeperLandingActivity) getActivity()).disableBack = false;
        }
        backDisabled = false;
    }

    /**
     * Only a reply for the current verification id is taken. Cancelling is posted to the scroll
     * view so it runs on the main thread, and onCancel then picks the page from the new status.
     */
    @Override
    public void onUserResponseReceived(VisitorApproval approvalData) {
        if (approvalData != null && visitorApproval != null) {
            if (approvalData.getId().equals(visitorApproval.getId())) {
                visitorApproval = approvalData;

                if (svCheckInScreen != null && appVerificationTimer != null) {
                    svCheckInScreen.post(() -> appVerificationTimer.cancel());
                }
            }
        }
    }


    /**
     * Runs when focus leaves the mobile field, and only for a typed number on a visitor with no
     * stored mobile. A valid number of a non-expected visitor is also looked up to prefill the
     * form.
     */
    @OnFocusChange(R.id.user_mobile)
    public void onPhoneNumberFieldFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) return;
        String visitorNumber = getVisitorNumber();
        if (TextUtils.isEmpty(mVisitor.getMobile()) && !TextUtils.isEmpty(visitorNumber)) {
            mPresenter.checkBlacklistedStaffNumber(visitorNumber);
            if (!isExpected && mVisitor.is_expected() != 1 && PhoneUtil.isNumberValid(visitorNumber)) {
                mPresenter.loadVisitorByNumber(visitorNumber);
            }
        }
    }

    /**
     * The slot is chosen before the picker opens, and the callback stores the file path before the
     * camera result arrives. onActivityResult then resizes and shows the file, or clears the slot
     * if the capture was cancelled.
     */
    @OnClick({R.id.ivVisitorImage1, R.id.ivVisitorImage2})
    public void onImageClicked(View view) {
        if (view.getId() == R.id.ivVisitorImage1) {
            imageNumber = 0;
        } else if (view.getId() == R.id.ivVisitorImage2) {
            imageNumber = 1;
        }

        PackageManager pm = view.getContext().getPackageManager();
        if (pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ImageChooserDialog.pickImage(this, (whichSource, sourceFile) -> {
                imagePaths[imageNumber] = sourceFile.getAbsolutePath();
            });
        } else {
            new ConfirmationWindow(view.getContext(),
                getString(R.string.no_camera),
                getString(R.string.no_camera_info),
                getString(R.string.ok),
                "");
        }
    }

    /**
     * A cancelled capture clears the slot, so a path to a file never written is not saved or
     * uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // image capture request
        if (requestCode == ImageChooserDialog.REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                ImageManager.resizeAndSaveImage(getActivity(), imagePaths[imageNumber]);
                showImages(imagePaths[imageNumber]);
                btn_add_image.setVisibility(View.VISIBLE);
                hideKeyboard();
                AnalyticsHelper.getInstance().track("photo_added_visitor_entry");
            } else {
                imagePaths[imageNumber] = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Draws into the slot chosen by imageNumber, cropped to a circle, with the avatar as
     * placeholder and error image.
     */
    private void showImages(String image) {
        ImageView imageView = imageNumber == 0 ? ivVisitorImage1 : ivVisitorImage2;
        Glide.with(this)
            .load(image)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.avatar)
            .placeholder(R.drawable.avatar)
            .into(imageView);
    }

    /**
     * Also reveals the add button, so a second photo can be taken.
     */
    private void showPrimaryImage(String image) {
        if (image == null) return;
        ivVisitorImage1.setVisibility(View.VISIBLE);
        Glide.with(this)
            .load(image)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.avatar)
            .placeholder(R.drawable.avatar)
            .into(ivVisitorImage1);
        btn_add_image.setVisibility(View.VISIBLE);
    }

    private void showSecondaryImage(String image) {
        if (image == null) return;
        ivVisitorImage2.setVisibility(View.VISIBLE);
        Glide.with(this)
            .load(image)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.avatar)
            .placeholder(R.drawable.avatar)
            .into(ivVisitorImage2);
    }

    /**
     * Clears both slots, so no guest photo is saved or uploaded.
     */
    private void disablePhotoForGuest() {
        showImages("");
        photoLL.setVisibility(View.GONE);
        btn_add_image.setVisibility(View.GONE);
        imagePaths[0] = imagePaths[1] = null;
    }

    /**
     * Checks in order mobile, name, category, and stops at the first failure with focus on that
     * field. Fields are re-enabled because loading or verification may have disabled them.
     * Expected guests skip the mobile check.
     */
    @Override
    public boolean validateVerification() {
        hideKeyboard();

        final boolean excludeMobileNumberCheck = isExpected && "Guest".equals(mVisitor.getReason());

        if (!excludeMobileNumberCheck) {
            if (!PhoneUtil.isPhoneNumberValid(getVisitorNumber())) {
                etVisitorMobile.setError(getString(R.string.error_invalid_number));
                etVisitorMobile.requestFocus();
                etVisitorMobile.setEnabled(true);
                return false;
            }
        }
        if (TextUtils.isEmpty(getVisitorName())) {
            etVisitorName.setError(getString(R.string.error_enter_name));
            etVisitorName.requestFocus();
            etVisitorName.setEnabled(true);
            return false;
        }

        if (!isReasonSelected()) {
            Toast.makeText(getContext(), "Please select a valid category", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Adds vehicle and duplicate checks to the basic ones. In mode 0 anything over 13 characters
     * is rejected, e.g. a 14-character entry. In plate mode all three parts may be empty, but
     * letters or digits need a district, and a district or letters need digits.
     */
    @Override
    public boolean validateCheckIn() {
        if (!validateVerification()) {
            return false;
        }

        if (vehicleNumberDisplayType == 0) {
            if ((getVisitorVehicleNumber()).length() > 13) {
                etVisitorVehicle.setError(getString(R.string.error_invalid_vehicle));
                etVisitorVehicle.requestFocus();
                return false;
            }
        } else if (vehicleNumberDisplayType == 1) {
            Editable vehicleDistrictCode = etVehicleDistrictCode.getText();
            Editable alphaCode = etVehicleAplaUniqueCode.getText();
            Editable numericCode = etVehicleNumericUniqueCode.getText();
            if (TextUtils.isEmpty(vehicleDistrictCode) && (!TextUtils.isEmpty(alphaCode) || !TextUtils.isEmpty(numericCode))) {
                etVehicleDistrictCode.setError(getString(R.string.error_enter_vehicle_number));
                etVehicleDistrictCode.requestFocus();
                return false;
            } else if (TextUtils.isEmpty(numericCode) && (!TextUtils.isEmpty(vehicleDistrictCode) || !TextUtils.isEmpty(alphaCode))) {
                etVehicleNumericUniqueCode.setError(getString(R.string.error_enter_vehicle_number));
                etVehicleNumericUniqueCode.requestFocus();
                return false;
            }
        }

        // Re-shows the duplicate checkout dialog and blocks check-in until the duplicates are
        // cleared.
        if (isDuplicatePresent) {
            setDuplicateVisitorFlag(true);
            return false;
        }
        return true;
    }

    /**
     * Verification wait in milliseconds, taken from preferences and later from the server
     * response.
     */
    private long waitTimeForVerification;
    private QueuedVisitor queuedVisitor;
    /**
     * Local and server ids of the queued visitor last created here; a server id of 0 means the
     * server did not queue it.
     */
    private long queuedVisitorLocalId = 0;
    private long queuedVisitorServerId = 0;
    /**
     * Set while waiting for a resident reply; finish ignores back and close requests until a
     * timeout, cancel or error clears it.
     */
    private boolean backDisabled;
    private boolean isRetrying = false;
    /**
     * Ordered approval pages from getApprovalFlowForReverseVona; pager positions index into this
     * list.
     */
    List<ApprovalViewData> approvalViewData;
    /**
     * Verification id, status and method of the current request; resident replies replace it when
     * the ids match.
     */
    VisitorApproval visitorApproval;
    private CompaniesData companiesData;
    private Company company;
    DeleteVisitorBroadcastReceiver deleteVisitorReceiver = new DeleteVisitorBroadcastReceiver();
    private boolean isDuplicatePresent;

    /**
     * On the no-entry page this button starts verification rather than checking in: duplicates
     * reopen the checkout dialog, and a valid non-expected visitor moves to the waiting page and
     * sends the request. On any other page the status is taken from a matched flat when there is
     * one flat; otherwise anything short of approval or leave-at-gate becomes approved by the
     * guard, and the visitor is saved.
     */
    @OnClick(R.id.btn_check_in_visitor)
    void onVisitorCheckInClicked(View view) {
        hideKeyboard();

        int currentViewPagerIndex = vpApprovalState.getCurrentItem();
        if (approvalViewData.get(currentViewPagerIndex).layout == R.layout.virtual_layout_approval_state_no_entry) {
            if (isDuplicatePresent) {
                if (getActivity() == null) {
                    return;
                }

                Utilities.hideKeyboard(getActivity(), getView());
                DuplicateVisitorCheckoutDialog.newInstance(getVisitorNumber()).show(getActivity().getSupportFragmentManager());
                return;
            }
            if (validateCheckIn()) {
                if (!isExpected && isAppToAppVerificationEnabled) {
                    vpApprovalState.setCurrentItem(currentViewPagerIndex + 1);
                    startAppVerification();

                    btnCheckInVisitor.setEnabled(false);
                }
            }
            return;
        } else {
            if (mPresenter.updateApprovalStateForMatchedFlats() && mFlats.size() == 1) {
                getApprovalData().setApprovalStatus(mFlats.get(0).approvalState);
            } else if (getApprovalData().getApprovalStatus() != VisitorApprovalState.APPROVED_BY_USER &&
                getApprovalData().getApprovalStatus() != VisitorApprovalState.LEAVE_AT_GATE_BY_USER) {
                getApprovalData().setApprovalStatus(VisitorApprovalState.APPROVED_BY_GK);
            }
        }

        sendCheckinBroadcast(getActivity());

        if (validateCheckIn()) {
            Utilities.snackBar(view.getRootView().findViewById(android.R.id.content),
                getString(R.string.visitor_checked_in, etVisitorName.getText().toString()),
                ContextCompat.getColor(view.getContext(), R.color.green));
            deleteQueuedVisitorLocally();
            saveVisitorToDb();
            finish();
        }
    }

    /**
     * Only a queued visitor that has a server id gets a delete request.
     */
    private void deleteQueuedVisitorInServer() {
        if (isComingFromQueue) {
            if (queuedVisitor.getVisitorIdServer() > 0) {
                final HashMap<String, String> postData = new HashMap<>();
                postData.put("queued_visitor_server_id", String.valueOf(queuedVisitor.getVisitorIdServer()));
                String url = UrlHelper.getInstance().host + "/deleteQueuedVisitor";
                NetworkService.request(getActivity(), url, postData, 1026, "ACTION_DELETE_QUEUED_VISITOR");
            }
        }
    }

    /**
     * Queued rows with a local uid of 0 have nothing to delete.
     */
    private void deleteQueuedVisitorLocally() {
        if (isComingFromQueue) {
            if (queuedVisitor.getUid() > 0) {
                QueueHelper.deleteQueuedVisitorUsingId(queuedVisitor.getUid());
            }
        }
    }

    /**
     * A queued visitor keeps the data converted in initData; a fresh entry is rebuilt from the
     * form. Unless a resident denied, the status becomes DENIED_BY_GK, which saveVisitorToDb
     * copies onto the saved record. The save is skipped while duplicates exist, but the queue
     * entry is still removed locally and on the server.
     */
    @OnClick(R.id.btn_deny_visitor)
    void onVisitorDenyClicked() {
        if (isComingFromQueue) {
            if (mVisitor == null) {
                mVisitor = mPresenter.checkInData(isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
            }
            if (mVisitor == null) {
                return;
            } else {
                mVisitor.setApprovalMethod(VisitorApprovalMethod.APP_TO_APP.getMethod());
            }
        } else {
            mVisitor = mPresenter.checkInData(isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
        }

        if (getApprovalData().getApprovalStatus() != VisitorApprovalState.DENIED_BY_USER) {
            //visitor not denied by user and denied by gk
            mVisitor.setFlatApprovalStatus(String.valueOf(VisitorApprovalState.DENIED_BY_GK.getState()));
            if (visitorApproval != null && visitorApproval.getId() != null) {
                getApprovalData().setVerification_id(visitorApproval.getVerification_id());
            }
        }

        if (!isDuplicatePresent) {
            saveVisitorToDb();
        }
        deleteQueuedVisitorLocally();
        deleteQueuedVisitorInServer();
        finish();
    }

    /**
     * Check-in data is built before the save, and the new local and server ids are then set on it
     * before the parcel photo screen replaces this one. The host must be the landing activity.
     */
    private void showImageUploadFragment() {
        final Visitor visitor = mPresenter.checkInData(this.isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
        deleteQueuedVisitorLocally();

        saveVisitorToDb();
        visitor.setVisitor_id(visitorId);
        visitor.set_id(visitorServerId);
        ((GatekeeperLandingActivity)getActivity()).popBackStack();
        ((GatekeeperLandingActivity) getActivity()).switchFragment(MultipleFlatsParcelImageUploadFragment.newInstance(mFlats, visitor, true));
    }

    private void showParcelMultiVerificationFragment(Activity activity, Visitor visitor) {
        ((GatekeeperLandingActivity) activity).popBackStack();
        ((GatekeeperLandingActivity) activity).switchFragment(ParcelCheckInMultipleFlatsFragment.newInstance(visitor, mFlats));
    }

    /**
     * Removal needs a connection; offline only a notice is shown.
     */
    private void onVisitorDeleteClicked(View view, final RegularVisitor regularVisitor) {
        if (NetworkUtils.isConnected(view.getContext())) {
            new ConfirmationWindow(view.getContext(),
                getString(R.string.delete_fav_title),
                getString(R.string.delete_fav_message),
                getString(R.string.no),
                getString(R.string.yes)) {
                @Override
                protected void setPositiveResponse() {
                    super.setPositiveResponse();
                    removeRegularVisitor(regularVisitor);
                }
            };
        } else {
            new ConfirmationWindow(view.getContext(), getString(R.string.offline_title),
                getString(R.string.offline_message),
                getString(R.string.ok),
                "", "");
        }

    }

    /**
     * fire up service to push data into server
     */
    private void saveVisitorToServer() {
        // Starts the background sync that pushes locally saved visitors to the server.
        VisitorRequestHelper.syncWithServer(
            GatekeeperApplication.getInstance(),
            PreferenceHelper.getInstance(),
            GatekeeperApplication.getInstance().getContentResolver(),
            -1,
            "ACTION_VISITOR",
            1011);
    }

    /**
     * Ignored while waiting for a reply. popBackStack throws IllegalStateException once the
     * activity has saved its state, so that case is only logged.
     */
    @Override
    @OnClick
    public void finish() {
        if (backDisabled) return;
        try {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (IllegalStateException exception) {
            Timber.e(exception);
        }
    }


    /**
     * For intercom or mobile approval the method is recorded as mobile, and the status comes from
     * the matched single flat, else leave-at-gate by user for expected visitors, else by guard.
     * Other methods keep their status. A valid form then goes to the parcel photo screen.
     */
    @OnClick(R.id.btn_parcel_in)
    public void onParcelInClicked(View view) {
        VisitorApprovalMethod approvalMethod = getApprovalData().getApprovalMethod();
        boolean changeApprovalStateForMultiflats = mPresenter.updateApprovalStateForMatchedFlats();
        if (approvalMethod == VisitorApprovalMethod.MOBILE || approvalMethod == VisitorApprovalMethod.INTERCOM) {
            visitorApproval.setApprovalMethod(VisitorApprovalMethod.MOBILE);
            if (changeApprovalStateForMultiflats) {
                visitorApproval.setApprovalStatus(mFlats.get(0).approvalState);
            } else if (isExpected) {
                visitorApproval.setApprovalStatus(VisitorApprovalState.LEAVE_AT_GATE_BY_USER);
            } else {
                visitorApproval.setApprovalStatus(VisitorApprovalState.LEAVE_AT_GATE_BY_GK);
            }
        }

        if (validateCheckIn()) {
            sendCheckinBroadcast(getActivity());
            showImageUploadFragment();
        }
    }

    /**
     * With queueing, a valid form with no duplicates, and either a two-level setup or no flat
     * state matched by the presenter, verification starts from here. Otherwise the landing
     * activity gets the check-in data, marked regular when the checkbox is set (and as a new
     * favourite when there is no favourite id), and shows the parcel or normal multi-flat
     * confirmation.
     */
    @OnClick(R.id.btnNext)
    public void onNextClicked() {
        boolean isApprovalStateUpdated = mPresenter.updateApprovalStateForMatchedFlats();
        if ((isTwoLevelAdda || !isApprovalStateUpdated) &&
            isQueueAllowed &&
            validateCheckIn() &&
            !isDuplicatePresent) {
            moveToState(R.layout.virtual_layout_approval_state_waiting);
            startAppVerification();
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof GatekeeperLandingActivity) {
            sendCheckinBroadcast(activity);

            if (validateCheckIn() && !isDuplicatePresent) {
                Visitor visitor = mPresenter.checkInData(this.isExpected, DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
                if (!isExpected && cbMarkVisitorRegular.isChecked() && mVisitor.getFav_visitor_id() == 0) {
                    visitor.setFav(1);
                    visitor.setType(VisitorHelper.VisitorType.REGULAR);
                } else if (!isExpected && cbMarkVisitorRegular.isChecked() && mVisitor.getFav_visitor_id() != 0) {
                    visitor.setType(VisitorHelper.VisitorType.REGULAR);
                }

                boolean isParcel = parcelReasons.contains(visitor.getReason()) && isParcelEnabled;
                if (isParcel) {
                    showParcelMultiVerificationFragment(activity, visitor);
                } else {
                    showNormalMultiVerificationFragment(activity, visitor);
                }
            }
        }
    }
   //Not-Parcel
    private void showNormalMultiVerificationFragment(Activity activity, Visitor visitor) {
        ((GatekeeperLandingActivity) activity).popBackStack();

        ((GatekeeperLandingActivity) activity)
            .switchFragment(VisitorCheckInVerificationConfirmationFragment.newInstance(visitor, mFlats));
    }


    /**
     * Jumps to the first page with the given layout; a layout not in the flow lands on page 0.
     * Example: without app-to-app the flow is only the approved page, so every call ends on it.
     */
    void moveToState(int layoutId) {
        if (approvalViewData == null) return;
        int position = 0;
        for (int i = 0; i < approvalViewData.size(); i++) {
            if (approvalViewData.get(i).layout == layoutId) {
                position = i;
                break;
            }
        }
        vpApprovalState.setCurrentItem(position);
        refreshCheckInButtonText();
    }

    /**
     * Only single-flat screens adjust buttons here. The no-entry page turns the main button into
     * the start action. The mobile page behaves like the approved page, except for queued
     * non-parcel visitors, who get deny and keep the current check-in button.
     */
    private void refreshCheckInButtonText() {
        if (mFlats.size() > 1) return;
        int currentPosition = vpApprovalState.getCurrentItem();
        switch (approvalViewData.get(currentPosition).layout) {
            case R.layout.virtual_layout_approval_state_no_entry:
                btnCheckInVisitor.setText(R.string.approval_type_mobile_last_chance);
                btnCheckInVisitor.setVisibility(View.VISIBLE);
                btnDenyVisitor.setVisibility(View.GONE);
                btnParcelIn.setVisibility(View.GONE);
                break;
            case R.layout.virtual_layout_approval_state_intercom:
                btnCheckInVisitor.setText(R.string.check_in);
                btnCheckInVisitor.setEnabled(true);
                btnDenyVisitor.setVisibility(View.GONE);
                break;
            case R.layout.virtual_layout_approval_state_mobile:
                if (isComingFromQueue && !parcelReasons.contains(queuedVisitor.getVisitorReason())) {
                    btnDenyVisitor.setVisibility(View.VISIBLE);
                    btnDenyVisitor.setEnabled(true);
                    break;
                }
                // otherwise handled like the approved state
            case R.layout.virtual_layout_approval_state_approved_by_user:
                btnCheckInVisitor.setText(R.string.check_in);
                btnCheckInVisitor.setVisibility(View.VISIBLE);
                btnDenyVisitor.setVisibility(View.GONE);
                btnParcelIn.setVisibility(View.GONE);
                btn_parcel_deny.setVisibility(View.GONE);
                break;
            case R.layout.virtual_layout_approval_state_leave_at_gate:
                btnCheckInVisitor.setVisibility(View.GONE);
                btnDenyVisitor.setVisibility(View.GONE);
                btnParcelIn.setVisibility(View.VISIBLE);
                break;
            default:
                btnCheckInVisitor.setText(R.string.check_in);
                btnDenyVisitor.setVisibility(View.GONE);
                break;
        }
    }


    @OnClick(R.id.btn_parcel_deny)
    public void onParcelDenyClicked() {
    }

    /**
     * check in visitor
     */
    void saveVisitorToDb() {
        // Saves one check-in from the current form. The method comes from the current pager page,
        // fresh data comes from the presenter (null saves nothing), and the verification id and a
        // guard denial are carried over from mVisitor. A parcel approved over the intercom is
        // recorded as mobile.
        if (approvalViewData != null) {
            visitorApproval.setApprovalMethod(approvalViewData.get(vpApprovalState.getCurrentItem()).approvalMethod);
        }
        VisitorTimestamp = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC);
        Visitor visitor = mPresenter.checkInData(this.isExpected, VisitorTimestamp);
        if (visitor == null) {
            return;
        }

        if (visitor.getVerificationId() == null || (visitor.getVerificationId().isEmpty() && isComingFromQueue)) {
            visitor.setVerificationId(mVisitor.getVerificationId());
        }

        boolean isParcel = parcelReasons.contains(visitor.getReason()) && isParcelEnabled;
        if (isParcel && visitor.getApprovalMethod() == VisitorApprovalMethod.INTERCOM.getMethod()) {
            visitor.setApprovalMethod(VisitorApprovalMethod.MOBILE.getMethod());
        }

        if (mVisitor.getType() == null) {
            mVisitor.setType(visitor.getType());
        }

        if (mVisitor.getFlatApprovalStatus().equals(String.valueOf(VisitorApprovalState.DENIED_BY_GK.getState()))) {
            visitor.setFlatApprovalStatus(String.valueOf(VisitorApprovalState.DENIED_BY_GK.getState()));
        }

        // Guests are filed as normal visitors even though the hidden checkbox is checked.
        boolean markVisitorAsRegular = cbMarkVisitorRegular.isChecked();

        // guests are never marked as regular
        if ("Guest".equals(mVisitor.getReason())) {
            markVisitorAsRegular = false;
        }

        // Branches: a walk-in with no server id, no favourite id and not marked regular is a
        // normal visitor; a non-expected visitor marked regular is a new favourite with no
        // favourite id, or an update of an existing one using its server id; an expected visitor
        // with a server id checks in that entry. If none applies, nothing is inserted and
        // visitorId keeps its old value.
        if (visitorServerId == 0 && !isExpected && !markVisitorAsRegular && mVisitor.getFav_visitor_id() == 0 &&
            !VisitorHelper.VisitorType.REGULAR.equals(mVisitor.getType())) {
            visitorId = (new NormalVisitor()).checkIn(visitor);
        } else if (!isExpected && markVisitorAsRegular && mVisitor.getFav_visitor_id() == 0) {
            visitor.setFav(1);
            visitorId = (new com.bralenia.addagatekeeper.staticmembers.RegularVisitor()).checkIn(visitor);
        } else if (!isExpected && markVisitorAsRegular && mVisitor.getFav_visitor_id() != 0) {
            VisitorOperation operation = (new com.bralenia.addagatekeeper.staticmembers.RegularVisitor());
            visitor.set_id(visitorServerId);
            visitorId = operation.checkIn(visitor);
        } else if (visitorServerId != 0 && isExpected) {
            VisitorOperation operation = (new ExpectedVisitor());
            visitor.set_id(visitorServerId);
            visitor.setType(VisitorHelper.VisitorType.EXPECTED);
            visitorId = operation.checkIn(visitor);
        }
        Timber.d("Visitor %d checked in %s", visitorId, visitor);

        // A pass is printed only for approved visits (by resident or guard) with a flat to visit.
        // The Bluetooth printer is used when configured and enabled, otherwise the printer task.
        if (!TextUtils.isEmpty(visitor.getToVisit()) && shouldAllowPrinting(visitor)) {
            if (isCIEPrinterUsed && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                CIEBluetoothPrinterSingleton.getInstance().print(visitor, getContext());
            } else {
                new GatePassPrinterTask(visitor).execute();
            }
        }

        if (isExpected) {
            Bundle bundle = new Bundle();
            bundle.putString("visitor_category", visitor.getReason());
            bundle.putString("visitor_notes", visitor.getNotes());
            AnalyticsHelper.getInstance().trackEvent("check_in_using_visitor_code", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("visitor_category", visitor.getReason());
            bundle.putString("visitor_notes", visitor.getNotes());

            AnalyticsHelper.getInstance().trackEvent("visitor_checked_in", bundle);
        }

        // Local save first, then the sync, which picks up the new row.
        saveVisitorToServer();
    }

    /**
     * Only the two approval states allow a printed pass; denials and leave-at-gate never print.
     */
    private boolean shouldAllowPrinting(Visitor visitor) {
        return String.valueOf(VisitorApprovalState.APPROVED_BY_USER.getState()).equals(visitor.getFlatApprovalStatus()) ||
            String.valueOf(VisitorApprovalState.APPROVED_BY_GK.getState()).equals(visitor.getFlatApprovalStatus());
    }

    /**
     * A favourite with no server id exists only locally and is removed at once. Otherwise a server
     * request goes out, and the receiver, which is given the local id, removes the row when the
     * reply arrives.
     */
    void removeRegularVisitor(final RegularVisitor regularVisitor) {
        Timber.d("remove %s", " remove fav visitor function");
        showLoading("Removing " + etVisitorName.getText().toString() + " ...");
        if (regularVisitor.getFav_visitor_id() == 0) {
            // fav visitor is local;
            mPresenter.removeRegularVisitor(regularVisitor.getLocal_id());
            new ConfirmationWindow(getActivity(),
                getString(R.string.delete_fav_success_title),
                getString(R.string.delete_fav_success_message),
                getString(R.string.ok),
                "", "");
        } else {
            Timber.d("remove %s", "else");
            final HashMap<String, String> map = new HashMap<>();
            map.put("visitor_id", String.valueOf(regularVisitor.getFav_visitor_id()));
            String url = UrlHelper.getInstance().host + "/removeFavVisitor";
            NetworkService.request(getActivity(), url, map, 1014, "ACTION_REMOVE_FAV_VISITOR");
            deleteVisitorReceiver.visitorId = regularVisitor.getLocal_id();
            getActivity().registerReceiver(deleteVisitorReceiver, new IntentFilter("ACTION_REMOVE_FAV_VISITOR"));
        }
    }

    /**
     * Unregisters itself on its first delivery, so each registration handles one reply. Both
     * outcomes close the screen from the confirmation, and a reply that cannot be parsed is only
     * logged, with loading already hidden.
     */
    private class DeleteVisitorBroadcastReceiver extends BroadcastReceiver {
        public long visitorId;

        @Override
        public void onReceive(final Context context, Intent intent) {
            hideLoading();
            context.unregisterReceiver(this);

            try {
                String feed = intent.getStringExtra("ACTION_REMOVE_FAV_VISITOR");
                JSONObject response = new JSONObject(feed);
                if (response.getString("status").equalsIgnoreCase("success")) {
                    mPresenter.removeRegularVisitor(visitorId);
                    new ConfirmationWindow(getActivity(),
                        getString(R.string.delete_fav_success_title),
                        getString(R.string.delete_fav_success_message),
                        getString(R.string.ok),
                        "", "") {
                        @Override
                        protected void setPositiveResponse() {
                            finish();
                        }
                    };

                } else {
                    new ConfirmationWindow(getActivity(),
                        getString(R.string.error_remove_fav_title),
                        getString(R.string.error_remove_fav_message),
                        getString(R.string.ok),
                        "", "") {
                        @Override
                        protected void setPositiveResponse() {
                            finish();
                        }
                    };
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * In plate mode a dashed value needs at least four parts, with spaces removed: "KA-01-AB-1234"
     * fills state KA, district 01, letters AB and digits 1234. Fewer parts are ignored, and an
     * undashed value of up to 4 characters goes into digits. In mode 0 a dashed value keeps its
     * last four characters ("1234"), so it must be at least four long.
     */
    private void setVehicleNumber(String vehicle) {
        if (vehicleNumberDisplayType == 1) {
            if (vehicle.contains("-")) {
                String[] elements = vehicle.split("-");
                if (elements.length > 3) {
                    etVehicleDistrictCode.setText(elements[1].replaceAll(" ", ""));
                    etVehicleAplaUniqueCode.setText(elements[2].replaceAll(" ", ""));
                    etVehicleNumericUniqueCode.setText(elements[3].replaceAll(" ", ""));

                    //looping to populate vehicle spinner value
                    String[] rtoStateCode = getResources().getStringArray(R.array.RTOStateCodes);
                    for (int i = 0; i < rtoStateCode.length; i++) {
                        if (rtoStateCode[i].equalsIgnoreCase(elements[0].replaceAll(" ", ""))) {
                            spVehicleStateCode.setSelection(i);
                            break;
                        }
                    }
                }

            } else if (vehicle.length() <= 4) {
                etVehicleNumericUniqueCode.setText(vehicle);
            }
        } else {
            if (vehicle.contains("-") && vehicleNumberDisplayType == 0) {
                vehicle = vehicle.substring(vehicle.length() - 4);
            }

            etVisitorVehicle.setText(vehicle);
        }
    }

    /**
     * The activity must be non-null, because the local broadcast manager is looked up from it.
     */
    private void sendCheckinBroadcast(Activity activity) {

        Intent intent = new Intent("checkin_visitor");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * The passed method is not used; the next step comes from the intercom and phone settings.
     * When a step exists, the page turns from red to gray, check-in and deny are enabled, and the
     * parcel buttons are added for parcel visitors.
     */
    @Override
    public void onNoAnswerClicked(VisitorApprovalMethod nextFlowVisitorApprovalMethod) {
        boolean isIntercomUnavailable = preferenceHelper.getBoolean("is_intercom_unavailable", false);

        int nextView = getNextFlowAfterAppToAppNoAnswer(R.layout.virtual_layout_approval_state_no_answer,
            isIntercomUnavailable, phoneSetting);
        if (nextView != 0) {
            vpApprovalState.requestLayout();
            vpApprovalState.setBackgroundColor(getResources().getColor(R.color.gray));
            moveToState(nextView);
            btnCheckInVisitor.setEnabled(true);
            btnDenyVisitor.setVisibility(View.VISIBLE);
            showParcelCustomization(mVisitor);
            scrollToBottom();
        }
    }

    @Override
    public void onNoAnswerIntercomClicked() {
        // Without a phone fallback, a no-answer on the intercom returns to the no-answer page;
        // with one, the page stays for the guard to move on.
        if (!phoneSetting) {
            moveToState(R.layout.virtual_layout_approval_state_no_answer);
        }

        vpApprovalState.requestLayout();
        scrollToBottom();
    }

    /**
     * Posted so the scroll happens after pending layout; the null check covers the view being
     * unbound before the runnable runs.
     */
    private void scrollToBottom() {
        svCheckInScreen.post(() -> {
            if (svCheckInScreen != null) {
                svCheckInScreen.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Uploads each photo slot that is set, keyed by the queued visitor's server id and tagged with
     * its slot index 0 or 1.
     */
    private void startImageUploadForQueuedVisitor(final QueuedVisitor newQueuedVisitor) {
        final long visitorServerId = newQueuedVisitor.getVisitorIdServer();
        final String[] imagePaths = getVisitorImages();
        final String imagePath1 = imagePaths[0];
        final String imagePath2 = imagePaths[1];

        final QueueImageUpload queueImageUpload = new QueueImageUpload();
        if (imagePath1 != null) {
            queueImageUpload.uploadImageForQueuedVisitor(visitorServerId, Uri.fromFile(new File(imagePath1)).toString(), 0);
        }
        if (imagePath2 != null) {
            queueImageUpload.uploadImageForQueuedVisitor(visitorServerId, Uri.fromFile(new File(imagePath2)).toString(), 1);
        }
    }

    /**
     * The category strings matter elsewhere: "Guest" controls photos and the mobile field, and
     * "Food" and "Delivery" can route to leave-at-gate.
     */
    @OnClick(R.id.foodCategoryCardView)
    void onFoodCategoryClicked(View view) {
        openCompanyDialogFragment("Food", company);
        AnalyticsHelper.getInstance().track("purpose_food_selected");
    }

    @OnClick(R.id.cabCategoryCardView)
    void onCabCategoryClicked(View view) {
        openCompanyDialogFragment("Cab", company);
        AnalyticsHelper.getInstance().track("purpose_cab_selected");
    }

    @OnClick(R.id.servicesCategoryCardView)
    void onServicesCategoryClicked(View view) {
        openCompanyDialogFragment("Home Service", company);
        AnalyticsHelper.getInstance().track("purpose_services_selected");
    }

    @OnClick(R.id.deliveryCategoryCardView)
    void onDeliveryCategoryClicked(View view) {
        openCompanyDialogFragment("Delivery", company);
        AnalyticsHelper.getInstance().track("purpose_delivery_selected");
    }

    @OnClick(R.id.guestCategoryCardView)
    void onGuestCategoryClicked(View view) {
        openCompanyDialogFragment("Guest", company);
    }

    @OnClick(R.id.othersCategoryCardView)
    void onOthersCategoryClicked(View view) {
        photoLL.setVisibility(View.VISIBLE);
        btn_add_image.setVisibility(View.VISIBLE);
        openReasonsDialog();
        AnalyticsHelper.getInstance().track("purpose_others_selected");
    }

    /**
     * Clears the category and notes. If the form came from an expected match, it reverts to a
     * walk-in: not expected, no server id, first pager page, and the presenter's matches cleared.
     */
    @OnClick(R.id.imageViewCancelCategorySelection)
    void onCancelCategorySelectionIconClicked(View view) {
        cardPostCategorySelection.setVisibility(View.GONE);
        cardSelectionLayout.setVisibility(View.VISIBLE);
        etVisitorNotes.setText("");
        textViewPostCategorySelection.setText("");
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


    /**
     * Does nothing until the presenter has supplied reasons through loadReasons.
     */
    private void openReasonsDialog() {
        if (reasonList.size() > 0) {
            final VisitorReasonsAdapter visitorReasonsAdapter = new VisitorReasonsAdapter(getContext(), reasonList);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setAdapter(visitorReasonsAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    populateAndHideCategoryCard(reasonList.get(which));
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * A category with no known companies skips the dialog and is handled as an empty company pick.
     */
    private void openCompanyDialogFragment(String categoryType, Company company) {
        final List<Company> companyList = companiesData != null ? companiesData.getCompaniesData(categoryType) : new ArrayList<>();
        if (companyList.size() > 0) {
            CompanyDialogFragment.newInstance(categoryType, company, companiesData.getCompaniesData(categoryType)).show(getChildFragmentManager(), "");
        } else {
            onCompanyItemSelected(new Company(), categoryType);
        }
    }

    /**
     * A named company fills notes and the card, e.g. "Delivery - Store"; an empty pick shows only
     * the category, keeps any earlier company, and opens the notes for typing. Non-expected
     * visitors are then checked against expected entries for this category.
     */
    @Override
    public void onCompanyItemSelected(Company company, String categorySelected) {
        if (company != null && !company.getCompanyName().isEmpty()) {
            this.company = company;
            etVisitorNotes.setText(company.getCompanyName());
            populateAndHideCategoryCard(categorySelected + " - " + company.getCompanyName());
            hideKeyboardAndRemoveFocus();
        } else {
            populateAndHideCategoryCard(categorySelected);
            etVisitorNotes.requestFocus();
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            );
        }

        if (!isExpected) {
            mPresenter.checkExpectedVisitor(mFlats, categorySelected, company.getCompanyName());
        }
    }

    private void hideKeyboardAndRemoveFocus() {
        etVisitorNotes.clearFocus();
        etVehicleNumericUniqueCode.clearFocus();
        etVehicleAplaUniqueCode.clearFocus();
        etVehicleDistrictCode.clearFocus();
        etVisitorVehicle.clearFocus();
        hideKeyboard();
    }

    /**
     * The update is posted, so code that reads the card text right after this call (such as
     * getCheckInReason) still sees the old value until the runnable has run.
     */
    private void populateAndHideCategoryCard(String selectedCategory) {

        cardSelectionLayout.post(new Runnable() {
            @Override
            public void run() {
                if (PreferenceHelper.getInstance().getBoolean("do_not_allow_image_for_guests", false)) {
                    if ("Guest".equals(selectedCategory)) {
                        disablePhotoForGuest();
                    } else {
                        photoLL.setVisibility(View.VISIBLE);
                        btn_add_image.setVisibility(View.VISIBLE);
                    }
                } else {
                    photoLL.setVisibility(View.VISIBLE);
                    btn_add_image.setVisibility(View.VISIBLE);
                }

                cardPostCategorySelection.setVisibility(View.VISIBLE);

                textViewPostCategorySelection.setText(selectedCategory);
                cardSelectionLayout.setVisibility(View.GONE);
            }
        });
    }
}
