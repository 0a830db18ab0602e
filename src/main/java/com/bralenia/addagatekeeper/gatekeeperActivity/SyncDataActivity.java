/*
 * Runs the gatekeeper's data-sync screen and starts one of two jobs from onCreate. One is a full
 * server fetch: getAllData sends the gatekeeper init request. The other is an offline-data sync:
 * syncData queues IncidentSyncService. The preference flags "server_fetch_started" and
 * "sync_completed", together with didErrorOccurred, decide which options-menu items exist.
 * setSyncMsg calls invalidateOptionsMenu, so the menu is rebuilt on every status change. Two alpha
 * animations restart each other so the status text keeps pulsing, and the back button is blocked
 * while the screen is open.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralenia.addagatekeeper.Interfaces.OnAlertDialogButtonClickListener;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.PopupWindowAlert;
import com.bralenia.addagatekeeper.dataSource.database.DatabaseManager;
import com.bralenia.addagatekeeper.helpers.LogoutHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.incidentLog.IncidentSyncService;
import com.bralenia.addagatekeeper.service.NetworkService;
import com.bralenia.addagatekeeper.staticmembers.StaticMembers;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;

import java.util.HashMap;

import timber.log.Timber;

public class SyncDataActivity extends ApartmentAddaActivity
        implements OnAlertDialogButtonClickListener {

    TextView actionbarTextView;

    /**
     * Holds the offset of the most recent init request. Because it is static, every instance and
     * any other class reading it see the same value.
     */
    public static int CALL_OFFSET = 0;

    /**
     * Registered in getAllData and in the "start immediately" confirmation for the
     * ACTION_GATEKEEPER_INIT broadcast, the same action name passed to NetworkService.request.
     */
    BroadcastReceiver intiResponse;
    /**
     * Registered with LocalBroadcastManager in syncIncidentLogs, so it only hears broadcasts sent
     * inside this app's process.
     */
    BroadcastReceiver incidentLogsSyncCompleteReceiver;

    @BindView(R.id.pb_flats)
    ProgressBar pbFlats;
    @BindView(R.id.pb_resident)
    ProgressBar pbResident;
    @BindView(R.id.pb_regular)
    ProgressBar pbRegular;
    @BindView(R.id.tv_staff_label)
    TextView tvStaffLabel;
    @BindView(R.id.tv_resident_label)
    TextView tvResidentLabel;
    @BindView(R.id.tv_regular_label)
    TextView tvRegularLabel;
    @BindView(R.id.tv_flat_label)
    TextView tvFlatLabel;
    @BindView(R.id.pb_staff)
    ProgressBar pbStaff;
    @BindView(R.id.tv_sync_status)
    TextView tvSyncStatus;
    @BindView(R.id.ll_sync_message)
    LinearLayout llSyncMessage;

    /**
     * Starts false, and the retry menu item is added only while it is true.
     */
    boolean didErrorOccurred = false;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sync_data);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        actionbarTextView = toolbar.findViewById(R.id.application_title);
        setSupportActionBar(toolbar);

        actionbarTextView.setText(UserDataHelper.getAddaName());

        setSyncMsg(getString(R.string.sync_is_running));

        tvStaffLabel.setText(getString(R.string.sync_label_staff));
        tvResidentLabel.setText(getString(R.string.sync_label_residents));
        tvFlatLabel.setText(getString(R.string.sync_label_flat));
        tvRegularLabel.setText(getString(R.string.sync_label_regular_vistors));

        // A null bundle always starts a full fetch. With a bundle present, a pending offline sync
        // takes priority. Otherwise "sync_complete" present and false resets the tables and then
        // fetches. A bundle with "sync_complete" missing or true, and no offline sync pending,
        // starts nothing.
        Bundle bundle = getIntent().getExtras();

        // Clears queued network requests and the visitor-sync flag before either job starts.
        VolleySingleton.getInstance().cancelAllPendingRequest();
        PreferenceHelper.getInstance().saveBoolean("is_visitor_syncing", false);

        if (bundle != null) {
            if (PreferenceHelper.getInstance().getBoolean("sync_offline_data", false)) {
                Utilities.sendAction(this, "offline_sync", "Data sync", "SyncDataActivity");

                syncData();
            } else if (bundle.containsKey("sync_complete") && !bundle.getBoolean("sync_complete")) {

                // The local tables are wiped before the fetch, so it begins from offset 0 on empty
                // tables.
                DatabaseManager.resetTables(this);

                Timber.d(
                        "sync  ---- SYNC BUNDLE --- ");
                getAllData(0);

            }

        } else {
            Timber.d("sync ---- NO BUNDLE --- ");
            getAllData(0);

        }

        // Each animation waits 500 ms and then runs for 100 ms. When one ends it starts the other,
        // so the text goes from full to half opacity and back roughly every 1200 ms.
        final Animation fadeOut = new AlphaAnimation(1f, .5f);
        fadeOut.setStartOffset(500);
        fadeOut.setDuration(100);

        final Animation fadeIn = new AlphaAnimation(.5f, 1f);
        fadeIn.setStartOffset(500);
        fadeIn.setDuration(100);

        // Only fadeIn is started here. From then on the two listeners keep the cycle going.
        tvSyncStatus.startAnimation(fadeIn);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvSyncStatus.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvSyncStatus.startAnimation(fadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void onBackPressed() {

        // super is not called, so the toast is shown and the activity stays open.
        Toast.makeText(this, R.string.exit_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts a fetch at the given offset. Setting "server_fetch_started" to true and
     * "sync_completed" to false makes onPrepareOptionsMenu drop the "start immediately" item (id
     * 3). The receiver is registered again on each call.
     */
    public void getAllData(int offset) {

        CALL_OFFSET = offset;

        llSyncMessage.setVisibility(View.VISIBLE);

        PreferenceHelper.getInstance().saveBoolean("server_fetch_started", true);

        PreferenceHelper.getInstance().saveBoolean("sync_completed", false);

        Timber.d("sync -------- GK CALL --------- %s", offset);

        HashMap<String, String> parameterMap = new HashMap<>();
        parameterMap.put("offset", String.valueOf(offset));
        // The request is always sent with force_sync set to "1". Only the offset changes between
        // calls.
        parameterMap.put("force_sync", "1");

        // 1004 and "ACTION_GATEKEEPER_INIT" are passed through to NetworkService, and intiResponse
        // is registered for that same action name.
        NetworkService.request(this, UrlHelper.getInstance().initGatekeeper, parameterMap,
                1004, "ACTION_GATEKEEPER_INIT");

        setSyncMsg(getString(R.string.sync_fetching_data));

        registerReceiver(intiResponse, new IntentFilter("ACTION_GATEKEEPER_INIT"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the menu starts empty and onPrepareOptionsMenu adds items 2 and
        // 3 when they are needed.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The defaults differ: a missing "server_fetch_started" counts as false and a missing
        // "sync_completed" counts as true. With neither key saved, neither item is added.
        boolean svsInProgress = PreferenceHelper.getInstance().getBoolean("server_fetch_started", false);

        boolean syncCompleted = PreferenceHelper.getInstance().getBoolean("sync_completed", true);

        // For example, right after getAllData the fetch has started and is not complete. With
        // didErrorOccurred still false, retry stays hidden and item 3 is removed.
        boolean showRetry = svsInProgress && !syncCompleted && didErrorOccurred;

        if (showRetry) {

            // findItem is checked first so that repeated invalidations never add the same item
            // twice.
            if (menu.findItem(2) == null) {
                menu.add(0, 2, 0, getString(R.string.menu_retry_sync)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
        } else if (menu.findItem(2) != null) {
            menu.removeItem(2);
        }

        // "Start immediately" appears only when both flags are stored as false, meaning no fetch
        // has started and none has finished.
        if (svsInProgress || syncCompleted) {
            if (menu.findItem(3) != null) {
                menu.removeItem(3);
            }
        } else if (menu.findItem(3) == null) {
            menu.add(0, 3, 0, getString(R.string.menu_start_immediately)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.how_to:
                Utilities.openURL(this, "http://faq.gatekeeper-help.example/how-can-we-start-using-the-visitor-and-attendance-tracker/");
                break;

            case 3:

                // On "yes", pending requests are cancelled and intiResponse is called directly
                // with an empty Intent instead of waiting for a broadcast.
                new ConfirmationWindow(this, getString(R.string.error), getString(R.string.sync_in_progress_exit),
                        getString(R.string.action_yes), getString(R.string.error)) {

                    @Override
                    protected void setPositiveResponse() {
                        super.setPositiveResponse();

                        VolleySingleton.getInstance().cancelAllPendingRequest();

                        // If registration throws, the error is logged and the direct onReceive
                        // call below still runs.
                        try {
                            registerReceiver(intiResponse, new IntentFilter("ACTION_GATEKEEPER_INIT"));
                        } catch (Exception e) {
                            Timber.e(e);
                        }

                        intiResponse.onReceive(SyncDataActivity.this, new Intent());
                    }
                };
                break;
            case 1:

                if (NetworkUtils.isConnectionFast(this)) {
                    // While offline data is still unsent, only an informational window with no
                    // overridden action is shown, and logout is not offered.
                    if (Utilities.isSyncNeeded(getContentResolver())) {

                        new ConfirmationWindow(this, getString(R.string.sync_sync_offline_data),
                                getString(R.string.sync_continue_message),
                                getString(R.string.action_ok), "") {
                        };
                    } else {
                        // Both the data and the image request queues are emptied before the logout
                        // prompt appears.
                        VolleySingleton.getInstance().cancelAllPendingRequest();
                        VolleySingleton.getInstance().cancelAllPendingImageRequest();

                        new ConfirmationWindow(this, getString(R.string.settings_logout),
                                getString(R.string.sync_logout_message),
                                getString(R.string.action_yes), getString(R.string.error)) {

                            @Override
                            protected void setPositiveResponse() {
                                super.setPositiveResponse();

                                LogoutHelper.invokeLogout(SyncDataActivity.this);
                            }
                        };
                    }
                } else {

                    // This activity is the listener with popup id 1, so its OK button is handled
                    // by onButtonClick.
                    new PopupWindowAlert(this, getString(R.string.sync_slow_connection),
                            null, getString(R.string.action_ok), "", "", SyncDataActivity.this, 1);
                }

                break;

            // Retry cancels pending requests and clears the visitor flag, then runs syncData,
            // which is the offline incident-log sync, rather than getAllData.
            case 2:

                VolleySingleton.getInstance().cancelAllPendingRequest();

                PreferenceHelper.getInstance().saveBoolean("is_visitor_syncing", false);

                syncData();
                break;
        }

        // super is called even for handled ids, so its return value decides what the framework
        // receives.
        return super.onOptionsItemSelected(item);
    }

    public void onClick(View view) {

    }

    /**
     * Hides the fetch message, queues the incident-log sync and sets the shared
     * StaticMembers.CALL_SYNCHRONIZATION flag. The toolbar title is replaced with fixed text in
     * place of the adda name.
     */
    private void syncData() {

        llSyncMessage.setVisibility(View.GONE);

        syncIncidentLogs();

        StaticMembers.CALL_SYNCHRONIZATION = true;

        actionbarTextView.setText("Syncing your Offline Data \n This will take few minutes \n Please wait!!");
    }

    void syncIncidentLogs() {
        Timber.d("sync incident Logs");

        setSyncMsg(getString(R.string.sync_incident_log));

        // The work is queued through the service's companion enqueueWork using an explicit Intent
        // for IncidentSyncService.
        IncidentSyncService.Companion.enqueueWork(this,
                new Intent(this, IncidentSyncService.class));

        LocalBroadcastManager.getInstance(this).registerReceiver(incidentLogsSyncCompleteReceiver,
                new IntentFilter("com.bralenia.addagatekeeper.IncidentLogHelper"));
    }

    /**
     * Every status change also calls invalidateOptionsMenu, which makes onPrepareOptionsMenu
     * re-check the flags and add or remove the retry and start items.
     */
    void setSyncMsg(String msg) {
        tvSyncStatus.setText(msg);
        invalidateOptionsMenu();
    }

    @Override
    public void onButtonClick(AlertDialog alertDialog, View view, int buttonId, int popupId) {
        // Every popup button dismisses its dialog, whatever the button or popup id.
        alertDialog.dismiss();
    }
}
