/*
 * Application subclass that sets up the process on start: Mixpanel, Volley, the job library, the
 * Dagger component and a local broadcast receiver for full-sync requests. When the inherited user
 * data holds an auth value, onCreate also calls initialiseAppService. That method connects the
 * Bluetooth printer, schedules the periodic sync, polling and backup jobs, and creates the app's
 * storage folders. Repositories, executors and the activity listener are built lazily on first
 * request and shared through the static instance from getInstance, which is set at the start of
 * onCreate.
 */
package com.bralenia.addagatekeeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.bralenia.addagatekeeper.Interfaces.PrinterConnectionCallbacks;
import com.bralenia.addagatekeeper.gatekeeperActivity.SyncDataActivity;
import com.bralenia.addagatekeeper.helpers.MixpanelHelper;
import com.bralenia.addagatekeeper.network.di.AppComponent;
import com.bralenia.addagatekeeper.network.di.ContextModule;
import com.bralenia.addagatekeeper.network.di.DaggerAppComponent;
import com.bralenia.addagatekeeper.receiver.ActivityListener;
import com.bralenia.addagatekeeper.repository.flat.FlatLocalRepository;
import com.bralenia.addagatekeeper.repository.flat.FlatRepository;
import com.bralenia.addagatekeeper.repository.reason.ReasonLocalRepository;
import com.bralenia.addagatekeeper.repository.reason.ReasonRepository;
import com.bralenia.addagatekeeper.repository.resident.ResidentLocalRepository;
import com.bralenia.addagatekeeper.repository.resident.ResidentRepository;
import com.bralenia.addagatekeeper.repository.visitor.VisitorLocalRepository;
import com.bralenia.addagatekeeper.repository.visitor.VisitorRepository;
import com.bralenia.addagatekeeper.service.sync.AutoSmallSyncService;
import com.bralenia.addagatekeeper.service.sync.GatekeeperPollingService;
import com.bralenia.addagatekeeper.service.sync.GcmFullSyncJob;
import com.bralenia.addagatekeeper.service.sync.file.BackUpService;
import com.bralenia.addagatekeeper.staticmembers.StaticMembers;
import com.bralenia.addagatekeeper.tasks.AppExecutors;
import com.bralenia.addagatekeeper.tasks.GatekeeperJobCreator;
import com.bralenia.addagatekeeper.tasks.PrinterSingleton;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;

import java.io.File;

public class GatekeeperApplicationCompat extends GatekeeperApplication {

    public static byte[] BYTE_SEND_OPEN_DOOR = {65, 84, 1, 1, 1, 2, 3, 4, 6, 7, 32, 32, 32, 32, 32, 32, 32, 32, (byte) 13, (byte) 10};
    private static GatekeeperApplicationCompat mInstance;
    /**
     * Handles only the first full-sync broadcast: it unregisters itself at once, and registration
     * happens in onCreate, so later broadcasts in the same process are ignored. It records that
     * offline data should sync and that sync is not complete, then opens SyncDataActivity in a
     * fresh task that replaces any current one.
     */
    BroadcastReceiver fullSyncRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            Intent syncIntent = new Intent(context, SyncDataActivity.class);
            syncIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            syncIntent.putExtra("sync_offline_data", true);
            preferenceHelper.saveBoolean("sync_offline_data", true);
            preferenceHelper.saveBoolean("sync_completed", false);
            startActivity(syncIntent);

        }
    };
    private ReasonRepository reasonRepository;
    private ResidentRepository residentRepository;
    private VisitorRepository visitorRepository;
    private FlatRepository flatRepository;
    /**
     * Counts attempts made by connectToPrinter in this process; retries stop once it reaches 3.
     */
    private int tryCount = 0;
    private AppExecutors executors;
    private ActivityListener activityListener;
    private MixpanelAPI mixpanel;
    private AppComponent component;

    public static GatekeeperApplicationCompat getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so code started below can reach the app through getInstance.
        mInstance = this;

        mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        // Super properties are registered only for a signed-in user, judged by a non-empty auth
        // value in the inherited user data.
        if(!TextUtils.isEmpty(getUserData().auth))
            MixpanelHelper.setSuperProperties();

        VolleySingleton.getInstance().init(this);
        // The job creator is registered before initialiseAppService schedules its periodic jobs.
        JobManager.create(this).addJobCreator(new GatekeeperJobCreator());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // On pre-N devices this lets periodic jobs run at intervals shorter than the job
            // library's normal minimum.
            JobConfig.setAllowSmallerIntervalsForMarshmallow(true);
        }

        if (!TextUtils.isEmpty(getUserData().auth))
            initialiseAppService();

        component = DaggerAppComponent.builder()
                .contextModule(new ContextModule(this))
                .build();

        // Pairs with fullSyncRequestReceiver; a broadcast reaches it only if its action matches
        // this string exactly.
        LocalBroadcastManager.getInstance(this).registerReceiver(fullSyncRequestReceiver,
                new IntentFilter("com.bralenia.addagatekeeper.full_sync_receiver"));

        // getActivityListener returns the same cached object, so onTerminate unregisters the very
        // instance registered here.
        registerActivityLifecycleCallbacks(getActivityListener());
    }

    public AppComponent getComponent() {
        return component;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before classes from secondary dex files are loaded, on
        // platforms without built-in multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        // Flushing sends any queued Mixpanel events before the process goes away.
        if (mixpanel != null) {
            mixpanel.flush();
        }

        /**
         * This method is for use in emulated process environments. It will never be called on a production Android device,
         * where processes are removed by simply killing them; no user code (including this callback) is executed when this
         * happens.
         */
        unregisterActivityLifecycleCallbacks(getActivityListener());

        super.onTerminate();
    }

    public AppExecutors getExecutors() {
        if (executors == null) {
            executors = new AppExecutors();
        }
        return executors;
    }

    /**
     * Like the other repository getters, this builds the local implementation over the app's
     * ContentResolver on first call and returns that same object afterwards.
     */
    public FlatRepository getFlatRepository() {
        if (flatRepository == null) {
            flatRepository = new FlatLocalRepository(getContentResolver());
        }
        return flatRepository;
    }

    public ReasonRepository getReasonRepository() {
        if (reasonRepository == null) {
            reasonRepository = new ReasonLocalRepository(getContentResolver());
        }
        return reasonRepository;
    }

    public ResidentRepository getResidentRepository() {
        if (residentRepository == null) {
            residentRepository = new ResidentLocalRepository(getContentResolver());
        }
        return residentRepository;
    }

    public VisitorRepository getVisitorRepository() {
        if (visitorRepository == null) {
            visitorRepository = new VisitorLocalRepository(getContentResolver());
        }
        return visitorRepository;
    }

    public void initialiseAppService() {

        /** Init Printer instance Singleton*/
        PrinterSingleton.getInstance().init(this);

        // The printer singleton is initialised first because connectToPrinter uses it for the
        // Bluetooth check and the connection.
        connectToPrinter();
        setUserDataToCrashlytics();
        GcmFullSyncJob.scheduleJob();
        GatekeeperPollingService.schedulePeriodicPollingJob();
        BackUpService.schedulePeriodicBackUpJob();
        AutoSmallSyncService.schedulePeriodicSmallSyncJob();


        // mkdirs creates each folder along with any missing parents, and returns false when the
        // folder already exists; that result is ignored here.
        new File(StaticMembers.ADDA_GATEKEEPER_DIR).mkdirs();
        new File(StaticMembers.ADDA_IMAGE_PATH).mkdirs();
        new File(StaticMembers.ADDA_DATA_PATH).mkdirs();
        new File(StaticMembers.ADDA_AUDIO_PATH).mkdirs();
    }

    public ActivityListener getActivityListener() {
        if (activityListener == null) {
            activityListener = new ActivityListener();
        }
        return activityListener;
    }

    public MixpanelAPI getMixpanelInstance() {
        return mixpanel;
    }

    /**
     * Method to attempt a connection with the printer
     * <p>Calls itself upto 3 times before stopping.</p>
     */
    void connectToPrinter() {
        // tryCount rises before the checks, so calls that stop early still use up an attempt.
        // Trace: the first call sets it to 1; a failed result retries with 2, then 3; at 3 the
        // check in onCompleted stops further retries.
        tryCount++;
        // A missing saved printer address or Bluetooth being off ends the attempt with no retry.
        if (TextUtils.isEmpty(preferenceHelper.getString("printer_address", "")))
            return;

        if (!PrinterSingleton.getInstance().isBluetoothEnabled())
            return;

        PrinterSingleton.getInstance().establishConnection(preferenceHelper.getString("printer_address"), new PrinterConnectionCallbacks() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onCompleted(int result) {
                // 1 means the connection was established
                if (result != 1) {
                    if (tryCount < 3)
                        connectToPrinter();
                }
            }
        });
    }

}
