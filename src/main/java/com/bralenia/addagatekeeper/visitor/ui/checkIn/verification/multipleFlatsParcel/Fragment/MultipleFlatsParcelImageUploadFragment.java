/*
 * Walks the gatekeeper through one parcel photo per flat, one flat at a time, inside a single
 * screen. onCreate reads the flat list, visitor and checkout flag that newInstance stored, and
 * setUp shows a ParcelPhotoUploadFragment for the first flat in frameLayout. Each
 * onParcelInClicked callback reloads the visitor from the repository, stores a Parcel for the flat
 * at the reported position, and either swaps in the next flat's photo screen with an updated
 * "n/total" counter or, after the last flat, optionally checks the visitor out and pops back. The
 * flat index travels through the child fragment and its callback rather than being kept here.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.Fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.baseElements.BaseFragment;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.parcel.ParcelDataProvider;
import com.bralenia.addagatekeeper.parcel.pojo.Parcel;
import com.bralenia.addagatekeeper.staticmembers.ExpectedVisitor;
import com.bralenia.addagatekeeper.staticmembers.NormalVisitor;
import com.bralenia.addagatekeeper.staticmembers.RegularVisitor;
import com.bralenia.addagatekeeper.utils.AppUtils;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class MultipleFlatsParcelImageUploadFragment extends BaseFragment
    implements ParcelPhotoUploadFragment.OnFragmentInteractionListener {


  @BindView(R.id.toolbar) Toolbar toolBar;
  @BindView(R.id.frameLayout) FrameLayout frameLayout;
  @BindView(R.id.tv_count) TextView tvCount;
  private ArrayList<Flat> flats;
  /**
   * Defaults to true but is overwritten from the arguments whenever they exist.
   */
  private boolean shouldCheckoutVisitor = true;

  Unbinder unbinder;

  private Visitor visitor;

  /**
   * Bundle keys shared by newInstance (writer) and onCreate (reader); changing one side alone
   * loses the value.
   */
  private static final String CHECK_OUT_VISITOR = "should_check_out_visitor";
  private static final String FLATS = "flats";
  private static final String VISITOR = "visitorData";

  public MultipleFlatsParcelImageUploadFragment() {
    // Required empty public constructor
  }


  /**
   * The list must be non-empty, because showImageUploadFragments reads flats.get(0)
   * unconditionally.
   */
  public static MultipleFlatsParcelImageUploadFragment newInstance(ArrayList<Flat> flats, Visitor data, boolean shouldCheckoutVisitor) {
    MultipleFlatsParcelImageUploadFragment fragment = new MultipleFlatsParcelImageUploadFragment();
    Bundle args = new Bundle();
    args.putParcelableArrayList(FLATS, flats);
    args.putParcelable(VISITOR, data);
    args.putBoolean(CHECK_OUT_VISITOR, shouldCheckoutVisitor);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a camera a dialog is shown and the fragment pops itself, and flats and visitor are
    // never read from the arguments.
    PackageManager packageManager = getContext().getPackageManager();
    if (packageManager == null || !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      new ConfirmationWindow(getContext(),
          getString(R.string.there_is_no_camera),
          getString(R.string.restart_app_with_camera),
          getString(R.string.ok),
          "");
      finish();
    } else {
      if (getArguments() != null) {
        flats = getArguments().getParcelableArrayList(FLATS);
        visitor = getArguments().getParcelable(VISITOR);
        shouldCheckoutVisitor = getArguments().getBoolean(CHECK_OUT_VISITOR);
        // The callback is enabled and its handler does nothing, so the back button is swallowed
        // for as long as this fragment is alive; the user can only leave by finishing every flat.
        requireActivity().getOnBackPressedDispatcher().addCallback(this,
            new OnBackPressedCallback(true) {
              @Override
              public void handleOnBackPressed() {

              }
            });
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_multiple_flats_parcel_image_upload, container, false);
  }

  @Override
  protected void setUp(View view) {
    // Binding must come first because setUpToolBar and showImageUploadFragments use the views it
    // fills in.
    unbinder = ButterKnife.bind(this, view);
    setUnbinder(unbinder);
    setUpToolBar();
    showImageUploadFragments();
  }

  private void setUpToolBar() {
    toolBar.getNavigationIcon().setColorFilter(new
        PorterDuffColorFilter(ContextCompat.getColor(getContext(),R.color.colorAccent), PorterDuff.Mode.SRC_IN));
  }

  public void showImageUploadFragments() {
    // The counter is 1-based, so with three flats the first screen reads "1/3".
    String formattedText =
        String.format(Locale.getDefault(), "%d/%d", 1, flats.size());

    tvCount.setText(formattedText);
    // Index 0 is passed so the child can report back which flat its photo belongs to.
    ParcelPhotoUploadFragment fragment = ParcelPhotoUploadFragment.newInstance(flats.get(0), 0);
    getChildFragmentManager()
        .beginTransaction()
        .add(R.id.frameLayout,fragment)
        .commit();
  }



  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  /**
   * Pops the host activity's back stack; an IllegalStateException from popping at the wrong moment
   * is only logged.
   */
  public void finish() {
    try {
      if (getActivity() != null)
      getActivity().getSupportFragmentManager().popBackStack();
    } catch (IllegalStateException e) {
      Timber.e(e);
    }
  }

  @Override
  public void onParcelInClicked(int position, Uri photoUrl) {
    // A position past the end of the list is ignored, so a late or repeated callback after the
    // last flat stores nothing.
    if (position < flats.size()) {
      // The stored visitor is fetched fresh by id, and the result is observed on the main thread
      // because parcelIn updates views and commits fragment transactions.
      GatekeeperApplication.getInstance()
          .getVisitorRepository()
          .getVisitor(visitor.getVisitor_id())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              visitorData -> {
                parcelIn(visitorData, position, photoUrl, visitorData.get_id());
              },
              error -> {
                Timber.e(error);
                showMsg(error.getMessage());
              }
          );
    }


  }

  private void parcelIn(Visitor visitorData, int position, Uri photoUrl, long id) {
    // The gate must be set before buildParcel, which copies getGateIn into the parcel.
    visitorData.setGateIn(UserDataHelper.getGateName());
    Parcel parcel = buildParcel(visitorData,position, photoUrl, id);
    ParcelDataProvider.keepParcel(getActivity(),parcel);
    AnalyticsHelper.getInstance().track("parcel_checked_in");
    // With three flats, position 0 becomes 1, the counter shows "2/3" and flats.get(1) is shown;
    // position 2 becomes 3, equals the size, and the screen closes.
    position++;
    if (position == flats.size()) {
      // Checkout runs before finish so it happens while the fragment is still attached.
      if (shouldCheckoutVisitor) checkOutVisitorForParcel(visitorData);
      finish();
    } else {
      String formattedText =
          String.format(Locale.getDefault(), "%d/%d", position + 1, flats.size());

      tvCount.setText(formattedText);
      ParcelPhotoUploadFragment fragment = ParcelPhotoUploadFragment.newInstance(flats.get(position), position);
      // replace rather than add keeps only one photo screen in frameLayout.
      getChildFragmentManager().beginTransaction()
          .replace(R.id.frameLayout, fragment)
          .commit();
    }
  }

  private void checkOutVisitorForParcel(Visitor visitorData) {
    // The check-out time is computed once and shared by the local update.
    String timeOut = getCheckOutTimeStamp();

    // Expected and regular visitors use their own types; every other visitor type falls through to
    // NormalVisitor.
    if (visitorData.getType() == VisitorHelper.VisitorType.EXPECTED) {
      new ExpectedVisitor().checkOutForParcel(visitorData.getVisitor_id(),timeOut);
    } else if (visitorData.getType() == VisitorHelper.VisitorType.REGULAR) {
      new RegularVisitor().checkOutForParcel(visitorData.getVisitor_id(), timeOut);
    } else {
      new NormalVisitor().checkOutForParcel(visitorData.getVisitor_id(), timeOut);
    }

    // Update server
    VisitorRequestHelper.syncWithServer(
        GatekeeperApplication.getInstance(),
        PreferenceHelper
            .getInstance(),
        GatekeeperApplication
            .getInstance()
            .getContentResolver(),
        -2,
        "ACTION_VISITOR",
        1011);
  }

  private String getCheckOutTimeStamp() {
    // add one extra min to the server time
    long serverTimeMS = AppUtils.getServerTimeMillis() + 1 * 60 * 1000;
    return DateUtils.parseDate(serverTimeMS, DateUtils.Timezone.UTC);
  }

  private Parcel buildParcel(Visitor visitorData, int position, Uri photoUrl, long id) {
    Flat flat = flats.get(position);
    // Time and gate come from the visitor record, the flat from the current position, and the
    // photo is stored as its URI string.
    Parcel parcel = new Parcel(flat.id, visitorData.getTimeIn(), visitorData.getGateIn(), photoUrl.toString());
    parcel.setStatus(String.valueOf(1));
    parcel.setFlatName(flat.name);
    parcel.setParcelCategory(visitorData.getReason());
    parcel.setDeliveredBy(visitorData.getName());
    parcel.setDeliveredByMobile(visitorData.getMobile());
    parcel.setParcelVehicle(visitorData.getVehicle());
    parcel.setParcelNotes(visitorData.getNotes());
    parcel.setVisitorId(id);
    // The gatekeeper name is copied only when the preference holds a value.
    if(PreferenceHelper.getInstance().getString("gatekeeper_name") != null){
      parcel.setParcelCheckedInGatekeeperName(PreferenceHelper.getInstance().getString("gatekeeper_name"));
    }
    return parcel;
  }
}
