/*
 * Main gate screen: a row of module tabs fills a ViewPager with sub-module fragments, a side
 * drawer offers maintenance actions, and a status strip shows the clock, battery, signal and
 * network state. onCreate binds views, loads the passcodes and queue flag in refreshSettings, then
 * builds module tabs from preferences; adding the first tab selects it, which runs onTabSelected
 * and createTabs to refill the tabFragments and tabCategory arrays that the pager adapter was
 * built with. Every user interaction restarts a two-minute delayed Runnable on drawerLayout, and
 * when it fires a passcode LockScreenFragment is shown. A full sync requested by local broadcast
 * is shown at once if the activity is started, or deferred to onStart through needFullSync. Each
 * onStart also checks for logout requests, the app lock state and app updates.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener;
import com.bralenia.addagatekeeper.Pojo.response.Gates;
import com.bralenia.addagatekeeper.Pojo.response.SecurityPasscode;
import com.bralenia.addagatekeeper.Utilityfunctions.AnimationUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.DialogUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.DownloadUtil;
import com.bralenia.addagatekeeper.Utilityfunctions.KeyboardUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.PermissionUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.TabUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.apartmentaddafragments.LockScreenFragment;
import com.bralenia.addagatekeeper.appLock.AppLocker;
import com.bralenia.addagatekeeper.clubHouse.checkIn.ClubHouseInListFragment;
import com.bralenia.addagatekeeper.clubHouse.checkOut.ClubHouseOutListFragment;
import com.bralenia.addagatekeeper.customViews.NetworkInfoView;
import com.bralenia.addagatekeeper.customWidgets.ApartmentAddaViewPager;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.PopupWindowAlert;
import com.bralenia.addagatekeeper.directory.emergencyContact.EmergencyContactsFragment;
import com.bralenia.addagatekeeper.directory.resident.ui.ResidentFragment;
import com.bralenia.addagatekeeper.fullSync.FullSyncFragment;
import com.bralenia.addagatekeeper.gkBroadcast.ui.BroadcastFragment;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.LogoutHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.incidentLog.IncidentFragment;
import com.bralenia.addagatekeeper.listadapters.GatekeeperTabsAdapter;
import com.bralenia.addagatekeeper.listadapters.decoration.SpaceDecoration;
import com.bralenia.addagatekeeper.moveInOut.moveIn.MoveInFormFragment;
import com.bralenia.addagatekeeper.moveInOut.moveOut.MoveOutListFragment;
import com.bralenia.addagatekeeper.navigation.pojo.NavMenuItem;
import com.bralenia.addagatekeeper.navigation.ui.SideNavAdapter;
import com.bralenia.addagatekeeper.networkRequestSync.GatekeeperSyncAdapter;
import com.bralenia.addagatekeeper.panicAlert.ui.PanicListFragment;
import com.bralenia.addagatekeeper.parcel.ui.collect.CollectParcelFragment;
import com.bralenia.addagatekeeper.parcel.ui.keep.KeepParcelFragment;
import com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper;
import com.bralenia.addagatekeeper.queue.view.QueueFragment;
import com.bralenia.addagatekeeper.receiver.BatteryStatusLiveData;
import com.bralenia.addagatekeeper.receiver.ClockTimeLiveData;
import com.bralenia.addagatekeeper.receiver.NetworkStateLiveData;
import com.bralenia.addagatekeeper.receiver.RxReceiver;
import com.bralenia.addagatekeeper.receiver.SignalStatusLiveData;
import com.bralenia.addagatekeeper.repository.settings.AddaSettings;
import com.bralenia.addagatekeeper.service.ADDASmsListener;
import com.bralenia.addagatekeeper.setting.AppLockDialog;
import com.bralenia.addagatekeeper.setting.PhoneSettingsFragment;
import com.bralenia.addagatekeeper.setting.SettingsFragment;
import com.bralenia.addagatekeeper.staff.ui.checkIn.StaffCheckInFragment;
import com.bralenia.addagatekeeper.staff.ui.checkOut.StaffCheckOutFragment;
import com.bralenia.addagatekeeper.staticmembers.FilePaths;
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper;
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.ui.TwoLevelVisitorOutFragment;
import com.bralenia.addagatekeeper.utils.AppLockHelper;
import com.bralenia.addagatekeeper.views.StatusBarInsetLayout;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.landing.VisitorInFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkOut.VisitorOutFragment;
import com.bralenia.addagatekeeper.workers.LogsUploadWorker;

import harsh.bralenia.database.gate.GateEntry;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Acts as the listener for module tab selection, lock screen passcode results and side drawer menu
 * clicks.
 */
public class GatekeeperLandingActivity
        extends AppCompatActivity
        implements TabLayout.OnTabSelectedListener, LockScreenFragment.OnFragmentInteractionListener,
        SideNavAdapter.ItemListener {

    /**
     * Module fragments are cached in these fields so that reselecting a module reuses the same
     * instances. residentListFragment is recreated on every DIRECTORY selection, and
     * refreshSubModuleTabs replaces outVisitorFragment.
     */
    Fragment inVisitorFragment;
    Fragment outVisitorFragment;
    Fragment clubHouseOutFragment;
    Fragment clubHouseInFragment;
    Fragment outStaffFragment;
    /**
     * Created only while the queue is enabled, and then added as the third visitor sub-tab.
     */
    private QueueFragment queueFragment;
    Fragment broadcastFragment;
    Fragment inStaffFragment;
    Fragment residentListFragment;
    Fragment emergencyContactListFragment;
    Fragment moveInFormFragment;
    Fragment moveOutListFragment;
    Fragment parcelInFragment;
    Fragment parcelOutFragment;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.right_drawer_listview)
    RecyclerView menuListView;
    @BindView(R.id.module_tab_layout)
    TabLayout moduleTabLayout;
    @BindView(R.id.clock_time)
    TextView clockTv;
    @BindView(R.id.text_battery_percent)
    TextView batteryPercentTv;
    @BindView(R.id.image_battery_level)
    ImageView batteryLevelIv;

    /**
     * Pages come from subModuleTabAdapter, whose content is the current tabFragments array.
     */
    @BindView(R.id.view_pager)
    ApartmentAddaViewPager viewPager;
    /**
     * Holds the most recent FullSyncFragment added by showFullSyncFragment. Duplicates are
     * detected through the "full_sync" tag, not through this field.
     */
    Fragment fullSyncFragment;
    /**
     * Wraps subModuleTabLayout for the show and hide animations that onTabSelected and refreshTab
     * trigger.
     */
    AnimationUtils subModuleTabAnimation;
    /**
     * Built with the same two SparseArrays that createTabs clears and refills. Each refill is
     * followed by notifyDataSetChanged so the pager picks up the new pages.
     */
    GatekeeperTabsAdapter subModuleTabAdapter;
    @BindView(R.id.sub_module_tab_layout)
    TabLayout subModuleTabLayout;
    @BindView(R.id.last_update_time_text_view)
    TextView lastUpdatedTv;
    @BindView(R.id.nav_icon)
    ImageView navIconView;
    @BindView(R.id.wifi_signal_status)
    ImageView signalStatusIv;
    @BindView(R.id.version_text_view)
    TextView versionTv;
    @BindView(R.id.update_button)
    Button updateButton;
    @BindView(R.id.network_info_view)
    NetworkInfoView networkInfoView;
    @BindView(R.id.root)
    StatusBarInsetLayout root;
    /**
     * Listens for the local "start_full_sync" action. When the lifecycle is at least STARTED the
     * sync fragment is added at once. Otherwise the request is stored in needFullSync and onStart
     * adds it, so no fragment transaction is committed while the activity is stopped.
     */
    BroadcastReceiver fullSyncBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("start_full_sync")) {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    showFullSyncFragment();
                } else {
                    needFullSync = true;
                }
            }
        }
    };
    private FragmentManager fragmentManager;
    /**
     * Maps sub-tab position to sub-module name, in the same order as tabFragments.
     */
    private final SparseArray<String> tabCategory = new SparseArray<>();
    /**
     * Maps sub-tab position to its fragment. onActionPerformed reads it by the current pager
     * position.
     */
    private final SparseArray<Fragment> tabFragments = new SparseArray<>();
    /**
     * Reloaded by refreshSettings. It controls the queue sub-tab, the queue badge and
     * showQueueFragment.
     */
    private boolean isQueueEnabled = false;
    /**
     * Parsed from the stored JSON. A null or empty list means no passcode is set, and invokeLock
     * then never shows the lock screen.
     */
    private List<SecurityPasscode> securityPasscodes;
    /**
     * Disposed before each new subscription in refreshSettings and again in onDestroy, so repeated
     * refreshes do not stack badge listeners.
     */
    private Disposable queueListDisposable;
    /**
     * Subscribed in onStart and disposed in onStop, so logout broadcasts are handled only while
     * the activity is started.
     */
    private Disposable logoutDisposable;
    /**
     * Public switch. While it is true, onBackPressed ignores the back key entirely.
     */
    public boolean disableBack;
    /**
     * Same list instance that navAdapter displays. updateMenuOptions clears and refills it each
     * time the drawer opens.
     */
    private ArrayList<NavMenuItem> menuItems = new ArrayList<>();
    private SideNavAdapter navAdapter;
    private final AppLocker appLocker = GatekeeperApplication.getInstance().getAppLocker();
    /**
     * A single Runnable instance is kept so that removeCallbacks in stopLockTimer can cancel the
     * exact task that resetLockTimer posted. A fresh lambda on each post would never match and
     * could not be cancelled.
     */
    private final Runnable invokeLockTask = () -> invokeLock();
    /**
     * Idle time before the lock screen appears: two minutes, which is 120000 ms.
     */
    private static final long LOCK_TIMEOUT = getLockTimeout();
    private final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Starts true when the "sync_completed" preference is false, and is set by the broadcast
     * receiver while the activity is stopped. onStart consumes it and resets it to false.
     */
    private boolean needFullSync;
    private AppUpdateManager appUpdateManager;
    /**
     * Read once when the activity is constructed. When true, the status bar view is shown while
     * the app is locked and the overlay permission is not requested.
     */
    private final boolean isNewLockMechanism = GatekeeperApplication.getInstance().isLockTaskPermitted();
    /**
     * Released in onDestroy so the bound views are dropped with the activity.
     */
    Unbinder unbinder;

    /**
     * Converts two minutes to milliseconds: 2 × 60 × 1000 = 120000.
     */
    private static long getLockTimeout() {
        return TimeUnit.MINUTES.toMillis(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gatekeeper_landing);
        // Views must be bound before anything below touches a @BindView field.
        // setSupportActionBar, for example, needs mToolbar.
        unbinder = ButterKnife.bind(this, this);
        setSupportActionBar(mToolbar);
        setTitle(UserDataHelper.getAddaName());

        ADDASmsListener.enable();

        // The field is reassigned before the adapter is built so that both refer to the same list.
        // The SpaceDecoration added next must stay at index 0, because updateMenuOptions casts
        // decoration 0 and removes only decoration 1.
        menuItems = new ArrayList<>();
        navAdapter = new SideNavAdapter(menuItems, this);
        menuListView.setAdapter(navAdapter);
        menuListView.addItemDecoration(new SpaceDecoration(this,
                ContextCompat.getColor(this, R.color.grey_lite), 1));

        setUpDrawer();
        initialiseOfflineView();
        // Needs drawerLayout to be bound. If passcodes exist, it posts the lock task 300 ms later,
        // so the lock screen appears soon after launch.
        refreshSettings();
        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FragmentManager.enableDebugLogging(true);
        fragmentManager = getSupportFragmentManager();
        // The adapter and, further down, subModuleTabAnimation must both exist before refreshTab
        // runs, because refreshTab notifies the adapter and animates the sub-tab row.
        subModuleTabAdapter = new GatekeeperTabsAdapter(fragmentManager, tabFragments, tabCategory);
        viewPager.setAdapter(subModuleTabAdapter);
        // Loads the gate list off the main thread and fixes the stored gate if needed. See
        // FetchGatesTask.
        new FetchGatesTask().execute();
        subModuleTabAnimation = new AnimationUtils(subModuleTabLayout);
        // Removes any earlier listeners so that only the pager-sync listener below reacts to
        // sub-tab selection.
        subModuleTabLayout.clearOnTabSelectedListeners();

        // Moves the pager to the chosen sub-tab. The page listener below does the reverse, so tabs
        // and pages stay in step whichever one the user touches.
        subModuleTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selects the sub-tab that matches a page reached by swiping.
                subModuleTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Registered before refreshTab because TabLayout.addTab selects the first tab added to an
        // empty layout. That selection reaches onTabSelected and builds the first module's
        // sub-tabs.
        moduleTabLayout.addOnTabSelectedListener(this);
        refreshTab();
        // Initialises the sync adapter and the application service once the screen is set up.
        GatekeeperSyncAdapter.initializeSyncAdapter(this);
        GatekeeperApplication.getInstance().initialiseAppService();
        // Version label, with " (Demo build)" appended when the "is_demo_build" preference is
        // true.
        String versionName = getString(R.string.version, Utilities.getVersionName(this));
        if (PreferenceHelper.getInstance().getBoolean("is_demo_build")) {
            versionName = versionName + " (Demo build)";
        }
        versionTv.setText(versionName);

        Window window = getWindow();
        // Pans the window rather than resizing it when the soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);


        drawerListener();

        // Paired with unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(fullSyncBroadcastReceiver, new IntentFilter("start_full_sync"));

        needFullSync = !PreferenceHelper.getInstance().getBoolean("sync_completed");

        // Shows the offline banner whenever there is no connection, or no connection in progress,
        // and hides it otherwise.
        new NetworkStateLiveData().observe(this, info -> {
            if (info != null && info.isConnectedOrConnecting()) {
                networkInfoView.setVisibility(View.GONE);
            } else {
                networkInfoView.setVisibility(View.VISIBLE);
            }
        });

        // 12-hour pattern with no AM/PM marker, so 14:05 is shown as 02:05.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.getDefault());
        new ClockTimeLiveData().observe(this, timeMillis -> {
            Date date = new Date(timeMillis);
            Timber.v("Time %s", date);
            clockTv.setText(format.format(date));
        });

        // Shows the battery percentage, adds a charging icon to the right of the text while
        // charging, and passes the percentage as the image level for the level drawable.
        new BatteryStatusLiveData().observe(this, status -> {
            batteryPercentTv.setText(status.percentage() + "%");
            if (status.isCharging()) {
                batteryPercentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_battery_charging, 0);
            } else {
                batteryPercentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            batteryLevelIv.setImageLevel(status.percentage());
        });
        // The signal icon stays hidden until the first value arrives, and then takes that value as
        // its image level.
        new SignalStatusLiveData().observe(this, signalLevel -> {
            signalStatusIv.setVisibility(View.VISIBLE);
            signalStatusIv.setImageLevel(signalLevel);
        });

        PermissionUtils.requestRequiredPermission(this);

        // The overlay permission is requested only under the older lock mechanism.
        if (!isNewLockMechanism) {
            PermissionUtils.requestOverlayPermission(this);
        }
    }

    /**
     * Turns each emitted queue list into its size, switches to the main thread, drops values once
     * the activity is finishing, and updates the queue tab badge.
     */
    private void initQueueCountListener() {
        queueListDisposable = QueueHelper.getQueuedVisitorList()
                .map(List::size)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(integer -> !isFinishing())
                .subscribe(this::showQueueBadgeCount);
    }

    /**
     * Adds a second drawer listener that fills in the last auto-sync time when the drawer opens.
     * Nothing changes when no time is stored or the view is unbound.
     */
    private void drawerListener() {
        if (drawerLayout == null) {
            return;
        }
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                String lastUpdatedAt = PreferenceHelper.getInstance().getString("last_updated_at", "");
                if (lastUpdatedAt == null || lastUpdatedAt.isEmpty() || lastUpdatedTv == null) {
                    return;
                }
                lastUpdatedTv.setText("Last auto sync : " + lastUpdatedAt);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * A pending logout takes precedence over everything else: onLogout is posted to the drawer's
     * queue and the rest of onStart is skipped, including locking, sync and update checks.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (GatekeeperApplication.getInstance().getShouldLogOut()) {
            drawerLayout.post(this::onLogout);
            return;
        } else {
            // While the activity is started, any local ACTION_LOGOUT broadcast triggers the same
            // logout dialog. onStop disposes this subscription.
            logoutDisposable = RxReceiver.receivesLocal(new IntentFilter("ACTION_LOGOUT"))
                    .subscribe(intent -> drawerLayout.post(this::onLogout));
        }

        // Re-applies the lock when the stored flag says the app should be locked but the locker
        // reports it is not.
        if (AppLockHelper.isAppLockFlagEnabled() && !appLocker.isAppLocked()) {
            appLocker.lockApp(this);
        }
        // The status bar view is visible only under the new lock mechanism while the app is
        // locked, and invisible in every other case.
        setStatusBarVisibility(isNewLockMechanism && appLocker.isAppLocked() ? View.VISIBLE : View.INVISIBLE);

        // A pending full sync is shown first, and in that case the lock timer is not started
        // during this onStart. Otherwise the lock screen is posted right away if the application
        // requires it, or the idle timer restarts.
        if (needFullSync) {
            showFullSyncFragment();
            needFullSync = false;
        } else {
            if (GatekeeperApplication.getInstance().isLockRequired()) {
                drawerLayout.post(invokeLockTask);
            } else {
                resetLockTimer();
            }
        }

        PermissionUtils.requestRequiredPermission(this);

        // Both the server-driven update check and the Play Store in-app update check run on every
        // start.
        checkUpdate();
        checkPlaystoreUpdate();
    }

    @Override
    protected void onStop() {
        // Cancels the idle lock so it cannot fire while the activity is in the background. onStart
        // restarts or invokes it.
        stopLockTimer();
        if (logoutDisposable != null) {
            logoutDisposable.dispose();
        }
        super.onStop();
    }

    /**
     * When the queue is enabled, moves the pager from page 0 to page 2 and from page 1 to page 3.
     * Any other position is left unchanged, and nothing happens while the pager is unbound.
     */
    public void showQueueFragment() {
        if (viewPager == null || !isQueueEnabled) {
            return;
        }

        int currentPosition = viewPager.getCurrentItem();

        if (currentPosition == 0) {
            viewPager.setCurrentItem(2);
        } else if (currentPosition == 1) {
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations and subscriptions made in onCreate and refreshSettings before
        // the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fullSyncBroadcastReceiver);


        if (queueListDisposable != null) {
            queueListDisposable.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        scheduledExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Handles back in a fixed order. First it pops any overlaid fragment, then it returns the
     * pager to page 0 after 100 ms, and only then does it let the activity close, which requires
     * the app to be unlocked. While locked, back on page 0 with an empty stack does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!disableBack) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else if (viewPager.getCurrentItem() != 0) {
                viewPager.postDelayed(() -> viewPager.setCurrentItem(0), 100);
            } else if (!appLocker.isAppLocked()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Each touch or key press restarts the idle lock countdown.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Timber.v("---User Interaction---");
        resetLockTimer();
    }

    /**
     * Cancels any pending lock, then schedules a new one. For example, touches at 0 s and at 90 s
     * leave a single lock due at 210 s.
     */
    public void resetLockTimer() {
        stopLockTimer();
        drawerLayout.postDelayed(invokeLockTask, LOCK_TIMEOUT);
    }

    public void stopLockTimer() {
        drawerLayout.removeCallbacks(invokeLockTask);
    }

    /**
     * Does nothing when no passcodes are set, or when a fragment tagged "lock" is already added,
     * so repeated posts never stack lock screens. showNow adds the dialog synchronously, so the
     * tag check sees it on the next call.
     */
    private synchronized void invokeLock() {
        if (securityPasscodes == null || securityPasscodes.isEmpty()) {
            return;
        }

        // The "lock" tag used here must match the tag passed to showNow below.
        Fragment fragment = fragmentManager.findFragmentByTag("lock");

        if (fragment != null && fragment.isAdded()) {
            return;
        }
        AnalyticsHelper.getInstance().track("app_locked");
        LockScreenFragment.newInstance().showNow(fragmentManager, "lock");
    }

    /**
     * Opens the drawer from the custom nav icon, because the toggle's own indicator is disabled,
     * and hides the soft keyboard.
     */
    @OnClick(R.id.nav_icon)
    protected void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START, true);
        closeKeyboard();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * Toggles the status bar view inside the root inset layout, which is used to signal the lock
     * state.
     */
    private void setStatusBarVisibility(int visibility) {
        root.getStatusBarView().setVisibility(visibility);
    }

    /**
     * Two separate checks. The first runs when no update choice time is stored yet, or when more
     * than the configured number of days has passed since it; for example, a choice 3 days ago with
     * interval 1 gives 3 > 1, so the check runs. The second compares the stored version with the
     * installed version code; with the default of 0, nothing is shown.
     */
    private void checkUpdate() {
        int versionId = Utilities.getVersionCode(this);
        String updateChoiceTimestamp = PreferenceHelper.getInstance().getString("update_choice_timestamp");
        if (!TextUtils.isEmpty(updateChoiceTimestamp)) {
            // The current time is formatted as a string and parsed back with the same pattern as
            // the stored value, so both dates go through identical conversion before daysDiff.
            String currentTimeStamp = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.LOCAL);
            Timber.d(" ----- last date --- %s", updateChoiceTimestamp);
            Timber.d(" ----- today --- %s", currentTimeStamp);
            long daysDiff = DateUtils.daysDiff(DateUtils.stringToDate(updateChoiceTimestamp, "yyyy-MM-dd HH:mm:ss", DateUtils.Timezone.LOCAL),
                    DateUtils.stringToDate(currentTimeStamp, "yyyy-MM-dd HH:mm:ss", DateUtils.Timezone.LOCAL));
            Timber.d(" --------- days diff ------- %d", daysDiff);
            // With the default interval of 1, a difference of exactly one day gives 1 > 1, which
            // is false, so the check waits until at least two days have passed.
            int interval = PreferenceHelper.getInstance().getInt("gatekeeper_update_interval", 1);
            Timber.d(" ------------- UPDATE INTERVAL --------- %d", interval);
            if (daysDiff > interval) {
                Utilities.checkAndUpdateApp(versionId, this);
            }
        } else {
            Utilities.checkAndUpdateApp(versionId, this);
        }

        // The update button and automatic download apply only when the stored value is greater
        // than the installed version code.
        final int latestVersion = PreferenceHelper.getInstance().getInt("notification.app_version", 0);
        // The drawer's update button appears only while the installed version is older than the
        // stored latest version.
        if (versionId < latestVersion) {
            updateButton.setVisibility(View.VISIBLE);
        } else {
            updateButton.setVisibility(View.GONE);
        }
        // "ask_for_update" defaults to true, so while the installed version is older, the APK
        // download starts on every onStart unless that preference has been set to false.
        boolean ask_for_update = PreferenceHelper.getInstance().getBoolean("ask_for_update", true)
                && versionId < latestVersion;
        if (ask_for_update) {
            updateApp();
        }
    }

    /**
     * Drawer button handler. It starts the download and closes the drawer.
     */
    @OnClick(R.id.update_button)
    public void updateApp(View view) {
        updateApp();
        closeDrawer();
    }

    /**
     * Needs a connection and a non-empty "app_update_url" preference, and otherwise returns
     * silently. After a successful download it launches the install intent for the downloaded
     * file. A failure shows its message in a red snackbar.
     */
    public void updateApp() {
        String downloadUrl = PreferenceHelper.getInstance().getString("app_update_url", "");
        if (!NetworkUtils.isConnected(this) || TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        DownloadUtil downloadUtil = new DownloadUtil(this);
        downloadUtil.downloadApk(downloadUrl, new DownloadUtil.DownloadListener() {
            @Override
            public void onDownloadComplete(Uri fileDownloadUri, long downloadId) {
                downloadUtil.startInstallIntent(fileDownloadUri);
            }

            @Override
            public void onDownloadFailed(String message) {
                Utilities.snackBar(findViewById(android.R.id.content), message, ContextCompat.getColor(GatekeeperLandingActivity.this, R.color.error_red_lite));
            }
        });

    }

    /**
     * The toggle keeps the drawer state in sync with the toolbar, and the second listener rebuilds
     * the menu on every open, so the lock-dependent items match the current lock state.
     */
    private void setUpDrawer() {

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                mToolbar,
                R.string.openDrawer,
                R.string.closeDrawer);
        drawerLayout.addDrawerListener(toggle);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                updateMenuOptions();
            }
        });
        toggle.syncState();
        // The toggle's own icon is turned off. The drawer is opened from the nav_icon click handler
        // instead.
        toggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * Rebuilds the drawer list from scratch. Unlocked, it has eight rows ending with "Lock App"
     * and "Logout". Locked, it has seven rows ending with "Unlock App", plus an extra white spacer
     * decoration.
     */
    public void updateMenuOptions() {
        boolean isLocked = appLocker.isAppLocked();
        menuItems.clear();
        // Removes the spacer added by an earlier locked rebuild, so repeated opens keep at most
        // two decorations.
        if (menuListView.getItemDecorationCount() > 1) {
            menuListView.removeItemDecorationAt(1);
        }
        menuItems.add(new NavMenuItem("ADDA", R.drawable.ic_logo, NavMenuItem.NavItem.HEADER));
        menuItems.add(new NavMenuItem("Full Sync", R.drawable.ic_logo, NavMenuItem.NavItem.FULL_SYNC));
        menuItems.add(new NavMenuItem("Setting", R.drawable.ic_complete_profile, NavMenuItem.NavItem.SETTING));
        menuItems.add(new NavMenuItem("Incident Report", R.drawable.ic_dashboard, NavMenuItem.NavItem.INCIDENT_LOG));
        menuItems.add(new NavMenuItem("Phone Setting", R.drawable.ic_phone_imei, NavMenuItem.NavItem.PHONE_SETTING));
        menuItems.add(new NavMenuItem("Send Report", R.drawable.ic_log_upload, NavMenuItem.NavItem.SEND_LOGS));
        if (!isLocked) {
            menuItems.add(new NavMenuItem("Lock App", R.drawable.ic_lock_app, NavMenuItem.NavItem.LOCK_APP));
            menuItems.add(new NavMenuItem("Logout", R.drawable.ic_logout, NavMenuItem.NavItem.LOGOUT));
            ((SpaceDecoration) menuListView.getItemDecorationAt(0)).setDrawLast(true);
        } else {
            menuItems.add(new NavMenuItem("Unlock App", R.drawable.ic_lock_app, NavMenuItem.NavItem.UNLOCK_APP));
            // The divider position is size minus 2. With the seven locked rows that is 5, the
            // index of "Send Report", just before "Unlock App".
            SpaceDecoration decoration = new SpaceDecoration(this, Color.WHITE, 50);
            decoration.setDividerPosition(menuItems.size() - 2);
            menuListView.addItemDecoration(decoration);
            ((SpaceDecoration) menuListView.getItemDecorationAt(0)).setDrawLast(false);

        }

        navAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuItemClicked(NavMenuItem item) {
        closeDrawer();
        switch (item.getNavItem()) {
            case SETTING:
                switchFragment(new SettingsFragment());
                break;
            case INCIDENT_LOG:
                switchFragment(new IncidentFragment());
                break;
            case PANIC_ALERT:
                switchFragment(new PanicListFragment());
                break;
            case FULL_SYNC:
                promptSync();
                break;
            case SEND_LOGS:
                sendLogs();
                break;
            case PHONE_SETTING:
                switchFragment(new PhoneSettingsFragment());
                break;
            case LOCK_APP:
                new ConfirmationWindow(this,
                        getString(R.string.lock_app_dialog_title),
                        getString(R.string.lock_app_dialog_msg),
                        getString(R.string.lock_app_btn_text),
                        getString(R.string.label_no)) {
                    @Override
                    protected void setPositiveResponse() {
                        // The status bar view is shown only when the new mechanism is active and
                        // the lock actually took effect.
                        appLocker.lockApp(GatekeeperLandingActivity.this);
                        if (isNewLockMechanism && appLocker.isAppLocked()) {
                            setStatusBarVisibility(View.VISIBLE);
                        }
                    }
                };
                break;
            case UNLOCK_APP:
                // Unlocking requires approval from the passcode dialog. On approval the app is
                // unlocked and the status bar view is hidden again.
                AppLockDialog appLockDialog = new AppLockDialog(this);
                appLockDialog.setActionListener(isApproved -> {
                    if (isApproved) {
                        appLocker.unlockApp(GatekeeperLandingActivity.this);
                        setStatusBarVisibility(View.INVISIBLE);
                    }
                })
                        .show();
                break;
            case LOGOUT:

                logoutUser();
                break;
            default:
                break;
        }
    }

    /**
     * Throttles manual full syncs to one per five minutes (300000 ms). For example, a sync 2
     * minutes ago gives 120000 < 300000, so only the "try again" popup appears. Math.abs also
     * blocks a stored time up to five minutes in the future.
     */
    public void promptSync() {
        if (Math.abs(System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("last_full_sync_time", 0)) < 5 * 60 * 1000L) {
            new PopupWindowAlert(this,
                    "Please try again after some time",
                    null,
                    getString(R.string.btn_ok),
                    "",
                    "",
                    new OnAlertDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(final AlertDialog dialog, View view, int which, int requestId) {
                            dialog.dismiss();
                        }
                    },
                    0);
            return;
        }
        // When online, the confirmation marks visitor-out data for refresh before adding the sync
        // fragment. When offline, only an alert is shown.
        if (NetworkUtils.isConnected(this)) {
            new ConfirmationWindow(this,
                    getString(R.string.title_full_sync),
                    getString(R.string.text_full_sync),
                    getString(R.string.btn_full_sync),
                    getString(R.string.btn_cancel)) {
                @Override
                protected void setPositiveResponse() {
                    super.setPositiveResponse();
                    Timber.d(" -------------- SYNC CLICK ------------ ");
                    AnalyticsHelper.getInstance().track("manual_full_sync_done");
                    PreferenceHelper.getInstance().saveBoolean("should_refresh_visitor_out_data", true);
                    showFullSyncFragment();
                }
            };
        } else {
            new PopupWindowAlert(this,
                    getString(R.string.text_full_sync_alert),
                    null,
                    getString(R.string.btn_ok),
                    "",
                    "",
                    new OnAlertDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(final AlertDialog dialog, View view, int which, int requestId) {
                            dialog.dismiss();
                        }
                    },
                    0);
        }
    }

    /**
     * Builds the offline banner text and makes the span from offset 73 to 77 of the rendered
     * string tappable, which opens an info dialog. setSpan throws if the rendered string is
     * shorter than 77 characters, so the span offsets depend on the wording of the string
     * resource.
     */
    private void initialiseOfflineView() {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                View infoView = LayoutInflater.from(GatekeeperLandingActivity.this).inflate(R.layout.working_for_offline_info, null);
                TextView offlineInfoTV = infoView.findViewById(R.id.active_service_txt);
                offlineInfoTV.setText(Html.fromHtml(getString(R.string.info_active_service)));

                DialogUtils.showOkDialog(GatekeeperLandingActivity.this, infoView, getString(R.string.title_diagnose_problem));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the tappable text from being underlined.
                ds.setUnderlineText(false);
            }
        };

        Spanned spannedText = Html.fromHtml(getString(R.string.string_offline));
        SpannableStringBuilder ssb = new SpannableStringBuilder(spannedText);
        ssb.setSpan(clickableSpan, 73, 77, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        networkInfoView.setInfo(ssb);

        // Sets the initial banner state immediately, before the network LiveData emits its first
        // value.
        if (NetworkUtils.isConnected(this)) {
            networkInfoView.setVisibility(View.GONE);
        } else {
            networkInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public hook for setting the toolbar title, used by FetchGatesTask.
     */
    public void setTitleApt(String title) {
        setTitle(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the soft left and right keys so they have no effect on this screen.
        if (keyCode == KeyEvent.KEYCODE_SOFT_RIGHT || keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param container the id of the fragment container layout in the xml
     * @param addaFragment the fragment to hold the view
     */
    public void switchFragment(int container, Fragment addaFragment) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(container, addaFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Returns early when a FullSyncFragment tagged "full_sync" is already added, so broadcasts,
     * onStart and the menu cannot stack sync screens. The visitor check-in fragment is hidden in
     * the same transaction, and the back stack entry lets back dismiss the sync screen.
     */
    private void showFullSyncFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag("full_sync");
        if (fragment instanceof FullSyncFragment && fragment.isAdded()) {
            return;
        }

        fullSyncFragment = new FullSyncFragment();
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fullSyncFragment, "full_sync");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (inVisitorFragment != null) {
                fragmentTransaction.hide(inVisitorFragment);
            }
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Closes the drawer before adding the fragment to the main fragment container.
     */
    public void switchFragment(Fragment fragment) {
        drawerLayout.closeDrawers();
        switchFragment(R.id.fragment_container, fragment);
    }

    /**
     * Pops the top back stack entry asynchronously. An IllegalStateException, which is thrown when
     * the state has already been saved, is logged instead of crashing.
     */
    public void popBackStack() {
        try {
            fragmentManager.popBackStack();
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    /**
     * Reloads the stored passcodes and the queue setting. A missing or empty passcode preference
     * leaves the list null or empty, which clears the stored gatekeeper name.
     */
    public void refreshSettings() {
        String passcodeJson = PreferenceHelper.getInstance().getString("pref_security_codes", "");
        securityPasscodes = new Gson().fromJson(passcodeJson, new TypeToken<List<SecurityPasscode>>() {
        }.getType());
        isQueueEnabled = AddaSettings.isQueueEnabled();

        // Any earlier badge subscription is disposed first. A new subscription and the queue
        // change listener are set up only while the queue is enabled.
        if (queueListDisposable != null) {
            queueListDisposable.dispose();
        }
        if (isQueueEnabled) {
            initQueueCountListener();
            QueueHelper.registerQueueChangeListener();
        }

        boolean isLockSet = securityPasscodes != null && !securityPasscodes.isEmpty();
        if (isLockSet) {
            // Each call posts another lock attempt. Extra pending runs do nothing, because
            // invokeLock skips when the lock fragment is already added.
            drawerLayout.postDelayed(invokeLockTask, 300);
        } else {
            PreferenceHelper.getInstance().saveString("gatekeeper_name", null);
        }
    }

    /**
     * Forwards an action to the fragment on the current page. A VisitorOutFragment receives it
     * only when data is non-null, while a TwoLevelVisitorOutFragment receives it even with null
     * data.
     */
    public void onActionPerformed(int action, Object data) {
        final int currentItem = viewPager.getCurrentItem();
        final Fragment inFragment = tabFragments.get(currentItem);
        if (inFragment instanceof VisitorOutFragment && data != null) {
            ((VisitorOutFragment) inFragment).onActionPerformed(action, data);
        }

        if (inFragment instanceof TwoLevelVisitorOutFragment) {
            ((TwoLevelVisitorOutFragment) inFragment).onActionPerformed(action, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 is the request code that startUpdate passes for the immediate Play Store update. A
        // result other than OK is only logged, and all other codes go to super.
        if (requestCode == 111) {
            if (resultCode != RESULT_OK) {
                Timber.d("Update flow failed! Result code: %s", resultCode);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requires a connection and confirmation. It then enqueues a one-time WorkManager upload of
     * the current log file, passing its absolute path under the "file" key. The work is queued
     * with the application context and is not tied to this activity. When the file does not exist,
     * nothing is queued and no message is shown.
     */
    public void sendLogs() {
        if (!NetworkUtils.isConnected(this)) {
            Utilities.snackBar(findViewById(android.R.id.content), getString(R.string.text_full_sync_alert), ContextCompat.getColor(this, R.color.error_red_lite));
            return;
        }
        new ConfirmationWindow(this,
                getString(R.string.alert_send_logs),
                getString(R.string.text_send_logs),
                getString(R.string.label_yes),
                getString(R.string.label_no)) {
            @Override
            protected void setPositiveResponse() {
                super.setPositiveResponse();
                File logFolder = new File(FilePaths.ADDA_LOGS_PATH);
                String logFileName = GatekeeperApplication.getInstance().getFileNameProvider().getLogFileName();
                File file = new File(logFolder, logFileName);
                if (file.exists()) {
                    Data dataInput = new Data.Builder()
                            .putString("file", file.getAbsolutePath())
                            .build();
                    OneTimeWorkRequest uploadRequest = new OneTimeWorkRequest.Builder(LogsUploadWorker.class)
                            .setInputData(dataInput)
                            .build();
                    WorkManager.getInstance(GatekeeperLandingActivity.this.getApplicationContext()).enqueue(uploadRequest);
                    Toast.makeText(GatekeeperLandingActivity.this.getApplicationContext(), "Sending...", Toast.LENGTH_SHORT).show();

                    Toast.makeText(GatekeeperLandingActivity.this.getApplicationContext(), "Logs sent to server", Toast.LENGTH_SHORT).show();
                }
            }
        };

    }

    /**
     * Logout requires a connection and no pending sync. If a sync is needed, an information window
     * is shown and the method stops. After confirmation, the default Paper book is destroyed
     * before LogoutHelper.invokeLogout runs.
     */
    public void logoutUser() {

        if (!NetworkUtils.isConnected(this)) {
            Utilities.snackBar(findViewById(android.R.id.content), getString(R.string.text_full_sync_alert), ContextCompat.getColor(this, R.color.error_red_lite));
            return;
        }
        if (Utilities.isSyncNeeded(getContentResolver())) {
            new ConfirmationWindow(this,
                    getString(R.string.title_sync_in_progress),
                    getString(R.string.sync_in_progress_msg),
                    getString(R.string.btn_ok),
                    "");
            return;
        }

        new ConfirmationWindow(this,
                getString(R.string.title_alert),
                getString(R.string.text_logout),
                getString(R.string.label_yes),
                getString(R.string.label_no)) {
            @Override
            protected void setPositiveResponse() {
                super.setPositiveResponse();
                Paper.book().destroy();
                LogoutHelper.invokeLogout(GatekeeperLandingActivity.this);
            }
        };
    }

    /**
     * Shows a logout warning for at most 10 seconds (10 × 1000 ms). The dismiss listener calls
     * LogoutHelper.logout, so the logout runs whether the dialog closes by timeout, by the
     * negative button or by any other dismissal.
     */
    private void onLogout() {
        AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.logout_warning_view).show();
        dialog.findViewById(R.id.btn_warning_negative).setOnClickListener(view -> dialog.dismiss());
        dialog.setOnDismissListener(dialogInterface -> LogoutHelper.logout());

        // The timeout dismisses the dialog only if it is still showing, so the logout is not run a
        // second time.
        drawerLayout.postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, 10 * 1000);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        closeKeyboard();

        if (tab.getTag() == null || !(tab.getTag() instanceof TabUtils.TabModule)) {
            return;
        }
        final TabUtils.TabModule currentModule = (TabUtils.TabModule) tab.getTag();
        switch (currentModule) {
            case VISITOR:
                if (inVisitorFragment == null) {
                    inVisitorFragment = new VisitorInFragment();
                }
                // The out-visitor type follows the two-level setting only on first creation. Later
                // selections reuse the existing instance even if the setting has changed, and
                // refreshSubModuleTabs is what replaces it.
                if (TwoLevelArchitectureHelper.hasTwoLevelEnabled()) {
                    if (outVisitorFragment == null) {
                        outVisitorFragment = new TwoLevelVisitorOutFragment();
                    }
                } else {
                    if (outVisitorFragment == null) {
                        outVisitorFragment = new VisitorOutFragment();
                    }
                }

                // With the queue enabled, the visitor module gets a third page, the queue, which
                // showQueueBadgeCount later decorates.
                if (isQueueEnabled) {
                    if (queueFragment == null) {
                        queueFragment = new QueueFragment();
                    }
                    createTabs(TabUtils.TabModule.VISITOR, inVisitorFragment, outVisitorFragment, queueFragment);
                } else {
                    createTabs(TabUtils.TabModule.VISITOR, inVisitorFragment, outVisitorFragment);
                }
                subModuleTabLayout.setVisibility(View.VISIBLE);

                // Sets the badge once from the first emitted queue list, or from an empty list (a
                // count of 0) if none is emitted, so the badge is right as soon as the tabs are
                // rebuilt.
                QueueHelper.getQueuedVisitorList()
                        .first(Collections.emptyList())
                        .map(List::size)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showQueueBadgeCount);
                break;
            case STAFF:
                if (inStaffFragment == null) {
                    inStaffFragment = new StaffCheckInFragment();
                }
                if (outStaffFragment == null) {
                    outStaffFragment = new StaffCheckOutFragment();
                }
                createTabs(TabUtils.TabModule.STAFF, inStaffFragment, outStaffFragment);
                subModuleTabLayout.setVisibility(View.VISIBLE);
                break;
            case BROADCAST:
                if (broadcastFragment == null) {
                    broadcastFragment = new BroadcastFragment();
                }
                // Single-page modules hide the sub-tab row, because there is nothing to switch
                // between.
                createTabs(TabUtils.TabModule.BROADCAST, broadcastFragment);
                subModuleTabLayout.setVisibility(View.GONE);
                subModuleTabAnimation.shouldStartAnimation(false);
                break;
            case DIRECTORY:
                // The resident list is recreated on every selection, unlike the cached emergency
                // contacts fragment.
                residentListFragment = new ResidentFragment();
                if (emergencyContactListFragment == null) {
                    emergencyContactListFragment = new EmergencyContactsFragment();
                }
                createTabs(TabUtils.TabModule.DIRECTORY, residentListFragment, emergencyContactListFragment);
                subModuleTabLayout.setVisibility(View.VISIBLE);
                break;
            case MOVE_TRACKER:
                if (moveInFormFragment == null) {
                    moveInFormFragment = new MoveInFormFragment();
                }
                if (moveOutListFragment == null) {
                    moveOutListFragment = new MoveOutListFragment();
                }

                createTabs(TabUtils.TabModule.MOVE_TRACKER, moveInFormFragment, moveOutListFragment);
                subModuleTabLayout.setVisibility(View.VISIBLE);
                break;
            case PARCEL:
                if (parcelInFragment == null) {
                    parcelInFragment = new KeepParcelFragment();
                }

                if (parcelOutFragment == null) {
                    parcelOutFragment = new CollectParcelFragment();
                }

                // Only the collect-parcel fragment becomes a page, so PARCEL shows a single page
                // with the sub-tab row hidden.
                createTabs(TabUtils.TabModule.PARCEL, parcelOutFragment);
                subModuleTabLayout.setVisibility(View.GONE);
                subModuleTabAnimation.shouldStartAnimation(false);
                break;
            case CLUB_HOUSE:
                if (clubHouseInFragment == null) {
                    clubHouseInFragment = new ClubHouseInListFragment();
                }
                if (clubHouseOutFragment == null) {
                    clubHouseOutFragment = new ClubHouseOutListFragment();
                }
                createTabs(TabUtils.TabModule.CLUB_HOUSE, clubHouseInFragment, clubHouseOutFragment);
                subModuleTabLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Runs for every module. For BROADCAST and PARCEL, the row was already set to GONE and
        // shouldStartAnimation(false) was called first. The pager then returns to its first page
        // whenever pages exist.
        subModuleTabAnimation.showViewWithAnimation(300);
        if (subModuleTabAdapter.getCount() > 0)
            viewPager.setCurrentItem(0);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Not needed
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Not needed
    }

    /**
     * Rebuilds the sub-tabs so that page i holds fragments[i] and is labelled with the i-th
     * sub-module name of the module. The name list needs at least as many entries as there are
     * fragments, and at least one fragment must be passed, because tab 0 is selected at the end.
     */
    private synchronized void createTabs(TabUtils.TabModule currentModule, Fragment... fragments) {
        tabCategory.clear();
        tabFragments.clear();
        subModuleTabLayout.removeAllTabs();

        List<String> moduleNames = TabUtils.TabSubModule.getSubModulesOf(currentModule);
        for (int i = 0; i < fragments.length; i++) {
            tabFragments.put(i, fragments[i]);
            String moduleName = moduleNames.get(i);
            tabCategory.put(i, moduleName);
            TabLayout.Tab tab = TabUtils.createSubTab(subModuleTabLayout, moduleName);
            // Tabs are added unselected. Selecting tab 0 after notifyDataSetChanged then fires the
            // sub-tab listener, which moves the pager to page 0.
            subModuleTabLayout.addTab(tab, false);
        }
        subModuleTabAdapter.notifyDataSetChanged();
        subModuleTabLayout.getTabAt(0).select();
    }

    /**
     * Posted to the drawer's message queue. It clears the pages and notifies the adapter before
     * the new fragments are placed, and always recreates the out-visitor fragment to match the
     * current two-level setting. It rebuilds the visitor sub-tabs whichever module tab is
     * currently selected.
     */
    public void refreshSubModuleTabs() {
        drawerLayout.post(() -> {
            tabCategory.clear();
            tabFragments.clear();
            subModuleTabAdapter.notifyDataSetChanged();

            if (inVisitorFragment == null) {
                inVisitorFragment = new VisitorInFragment();
            }
            if (TwoLevelArchitectureHelper.hasTwoLevelEnabled()) {
                outVisitorFragment = new TwoLevelVisitorOutFragment();
            } else {
                outVisitorFragment = new VisitorOutFragment();
            }

            if (isQueueEnabled) {
                if (queueFragment == null) {
                    queueFragment = new QueueFragment();
                }
                createTabs(TabUtils.TabModule.VISITOR, inVisitorFragment, outVisitorFragment, queueFragment);
            } else {
                createTabs(TabUtils.TabModule.VISITOR, inVisitorFragment, outVisitorFragment);
            }
        });
    }

    /**
     * Adds module tabs in enum order, only for modules whose preference, keyed by module name, is
     * true. The first tab added is selected automatically, which fills the sub-tabs through
     * onTabSelected before the code below inspects them.
     */
    public void refreshTab() {
        moduleTabLayout.removeAllTabs();
        for (TabUtils.TabModule currentModule :
                TabUtils.TabModule.values()) {
            TabLayout.Tab tab = TabUtils.createTab(moduleTabLayout, currentModule);
            if (PreferenceHelper.getInstance().getBoolean(currentModule.getName(), false)) {
                moduleTabLayout.addTab(tab);
            }
        }
        moduleTabLayout.setVisibility(moduleTabLayout.getTabCount() > 0 ? View.VISIBLE : View.GONE);
        ((ViewGroup.MarginLayoutParams) moduleTabLayout.getLayoutParams()).setMargins(getResources().getDimensionPixelSize(R.dimen.layout_margin_right_intense), 0, 0, 0);
        moduleTabLayout.requestLayout();
        // Phones allow 3 fixed tabs and tablets 4. Above that limit the row scrolls. A tablet with
        // exactly 4 tabs gets GRAVITY_FILL, while a phone with 4 tabs scrolls.
        int maxSmoothColumn = 3;
        if (getResources().getBoolean(R.bool.isTablet)) {
            maxSmoothColumn = 4;
        }
        if (moduleTabLayout.getTabCount() > maxSmoothColumn) {
            moduleTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else if (moduleTabLayout.getTabCount() > 3) {
            moduleTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            moduleTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        switch (moduleTabLayout.getTabCount()) {
            // No enabled modules: the pages are cleared and the sub-tab row is hidden.
            case 0:
                tabFragments.clear();
                tabCategory.clear();
                subModuleTabAdapter.notifyDataSetChanged();
                subModuleTabAnimation.hideViewWithAnimation(100);
                break;
            case 1:
                // On phones, a single module tab is shifted left by 50 px.
                if (!getResources().getBoolean(R.bool.isTablet)) {
                    ((ViewGroup.MarginLayoutParams) moduleTabLayout.getLayoutParams())
                            .setMargins(-50, 0, 0, 0);
                    moduleTabLayout.requestLayout();
                }
                // With one module, the sub-tab row is hidden when that module has fewer than two
                // pages, such as BROADCAST, and shown otherwise.
                if (tabFragments.size() < 2) {
                    subModuleTabAnimation.hideViewWithAnimation(100);
                } else {
                    subModuleTabAnimation.showViewWithAnimation(300);
                }
                break;
            default:
                subModuleTabAnimation.showViewWithAnimation(300);
                break;
        }
    }

    @Override
    public void onPassCodeVerified(SecurityPasscode securityPasscode) {
        GatekeeperApplication.getInstance().setLockRequired(false);
        PreferenceHelper.getInstance().saveString("gatekeeper_name", securityPasscode.name);
        resetLockTimer();
    }

    @Override
    public void onPassCodeError() {
        // A wrong passcode clears any stored gatekeeper name.
        PreferenceHelper.getInstance().saveString("gatekeeper_name", null);
    }

    @Override
    public View getScreenView() {
        return findViewById(R.id.fragment_container);
    }

    public void updateMenu(int pos) {
        // Rebinds one drawer row without rebuilding the whole menu.
        navAdapter.notifyItemChanged(pos);
    }

    private void closeKeyboard() {
        KeyboardUtils.hideSoftInput(this);
    }

    @SuppressLint("WrongConstant")
    public void showQueueBadgeCount(int count) {
        if (subModuleTabLayout == null) {
            return;
        }
        TabLayout.Tab tab = subModuleTabLayout.getTabAt(2);
        if (tab != null && isQueueEnabled) {
            TextView tabText = tab.getCustomView().findViewById(R.id.tabTitle);
            if (count > 0 && tabText.getText().equals("Queue")) {
                TextView queueLabelTv = tab.getCustomView().findViewById(R.id.unread_notification_count);
                queueLabelTv.setText(String.valueOf(count));
                queueLabelTv.setVisibility(View.VISIBLE);
            } else {
                tab.getCustomView().findViewById(R.id.unread_notification_count).setVisibility(View.GONE);
            }
        }
    }

    private void checkPlaystoreUpdate() {
        // Creates a fresh manager on each call. A developer-triggered update already in progress
        // is resumed, and an available update is started only when the immediate type is allowed.
        // Failures to launch the flow are logged.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            try {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startUpdate(appUpdateInfo);
                } else if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startUpdate(appUpdateInfo);
                }
            } catch (IntentSender.SendIntentException e) {
                Timber.e(e);
            }
        });
    }
    /**
     * Starts the full-screen immediate update flow. Its result comes back to onActivityResult
     * under request code 111.
     */
    private void startUpdate(AppUpdateInfo appUpdateInfo) throws IntentSender.SendIntentException {
        appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this,
                111);
    }

    /**
     * Reads the gates off the main thread and validates the stored gate on the main thread. If the
     * stored id matches no gate, the first gate becomes the selection and the title becomes "Adda
     * name (Gate name)". With no gates at all, the name is cleared to "" and the id to 0. When the
     * stored gate is found, the title set in onCreate is left as it is.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchGatesTask extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Cursor doInBackground(Void... voids) {
            // Queries every row and column of the gate table with no selection or sort order.
            return getContentResolver().query(GateEntry.CONTENT_URI, null, null, null, null);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // A null cursor leaves the stored gate unchanged.
            if (cursor == null) {
                return;
            }
            List<Gates> gatesList = Utilities.getGatesListFromCursor(cursor);
            final long selectedGateId = UserDataHelper.getGateId();
            Gates selectedGate = null;
            for (Gates gate : gatesList) {
                // Gates are matched by id. For example, with a stored id of 5 and gates with ids 3
                // and 5, the second gate is selected and nothing is saved.
                if (gate.get_id() == selectedGateId) {
                    selectedGate = gate;
                    break;
                }
            }

            if (selectedGate == null) {
                if (!gatesList.isEmpty()) {
                    UserDataHelper.saveGateName(gatesList.get(0).getGate_name());
                    UserDataHelper.saveGateId(gatesList.get(0).get_id());
                    setTitleApt(UserDataHelper.getAddaName() + " (" + gatesList.get(0).getGate_name() + ")");
                } else {
                    UserDataHelper.saveGateName("");
                    UserDataHelper.saveGateId(0);
                    setTitleApt(UserDataHelper.getAddaName());
                }
            }
            // Refreshes the first drawer row, the header, after any gate change. The cursor is
            // closed only after the list has been built from it.
            updateMenu(0);
            cursor.close();
        }
    }


}
