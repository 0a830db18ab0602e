/*
 * Sets up process-wide services when the app process starts and exposes them through a static
 * instance, so other code can reach the shared database, repositories, app locker, analytics and
 * printer connection. onCreate wires logging, analytics, networking, a Room queue database and the
 * locker, then subscribes to connectivity and screen on/off broadcasts. The screen subscription
 * keeps the isScreenOff and isLockRequired flags that other code reads. initialiseAppService is a
 * separate step, run by other code, that schedules background jobs, connects the Bluetooth printer
 * and creates data folders. Printer setup picks a CIE path, whose results come back through the
 * interface callbacks here, or a generic path that retries a failed connection.
 */
package com.bralenia.addagatekeeper;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.bralenia.addagatekeeper.Interfaces.PrinterConnectionCallbacks;
import com.bralenia.addagatekeeper.Pojo.data.AppData;
import com.bralenia.addagatekeeper.Utilityfunctions.SmsUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.appLock.AppLocker;
import com.bralenia.addagatekeeper.appLock.AppLockerLauncher;
import com.bralenia.addagatekeeper.appLock.AppLockerTaskMode;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.FileNameProvider;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.network.di.AppComponent;
import com.bralenia.addagatekeeper.network.di.ContextModule;
import com.bralenia.addagatekeeper.network.di.DaggerAppComponent;
import com.bralenia.addagatekeeper.queue.databaseholder.AppDatabase;
import com.bralenia.addagatekeeper.receiver.ActivityListener;
import com.bralenia.addagatekeeper.receiver.RxReceiver;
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
import com.bralenia.addagatekeeper.staticmembers.FilePaths;
import com.bralenia.addagatekeeper.tasks.CIEBluetoothPrinterSingleton;
import com.bralenia.addagatekeeper.tasks.CrashReportingTree;
import com.bralenia.addagatekeeper.tasks.FileLoggingTree;
import com.bralenia.addagatekeeper.tasks.PrinterSingleton;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;
import com.bralenia.addagatekeeper.utils.AppLockHelper;

import harsh.bralenia.database.DatabaseManager;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.paperdb.Paper;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;

import timber.log.Timber;

public class GatekeeperApplication extends Application implements CIEBluetoothPrinterSingleton.OnCIEPrinterInterface {

  /**
   * Assigned at the start of onCreate, so getInstance returns null until the Application object
   * has been created.
   */
  private static GatekeeperApplication mInstance;
  private Observable<Intent> networkObservable;
  private DatabaseManager databaseManager;
  private boolean isScreenOff;
  private boolean isLockRequired;
  private AppLocker appLocker;
  private Disposable networkReceiverDisposable;
  private Disposable screenEventDisposable;
  private FlatRepository flatRepository;
  private ReasonRepository reasonRepository;
  private ResidentRepository residentRepository;
  private VisitorRepository visitorRepository;
  private AppDatabase appDatabase;
  private AppComponent component;
  private AppData appData;
  private ActivityListener activityListener;
  private FileNameProvider fileNameProvider;
  /**
   * Counts connectToPrinter calls for the whole process and is never reset, so the retry limit in
   * initNormalPrinter spans every call, including any later ones made through
   * initialiseAppService.
   */
  private int tryCount = 0;
  private PhoneNumberUtil phoneNumberUtil;

  /**
   * Package-private and assigned only when connectToPrinter detects a CIE printer.
   * saveBluetoothDevice and onErrorResponse use it, and they are reached from the CIE printer
   * callbacks.
   */
  CIEBluetoothPrinterSingleton cieBluetoothPrinterSingleton;

  private boolean syncInProgress;

  private boolean shouldLogOut;

  private MixpanelAPI mixpanel;

  public static GatekeeperApplication getInstance() {
    return mInstance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Set first so that any init step below that calls getInstance already sees this object.
    mInstance = this;
    setupCrashlytics();
    // Creates the FileNameProvider lazily on first use; the crash-reporting tree was planted just
    // before this one.
    Timber.plant(new FileLoggingTree(getFileNameProvider()));
    AnalyticsHelper.getInstance().init(this);
    VolleySingleton.getInstance().init(this);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    Paper.init(this);
    component = DaggerAppComponent.builder()
        .contextModule(new ContextModule(this))
        .build();
    // With fallbackToDestructiveMigration, a schema version change that has no migration drops and
    // recreates the tables, losing any queued rows.
    appDatabase = Room.databaseBuilder(this, AppDatabase.class, "queue_database")
        .fallbackToDestructiveMigration()
        .build();
    // The locker type is chosen once per process, so a later change to the lock task permission
    // takes effect only after a restart.
    initAppLocker();
    // Both networkObservable and databaseManager must exist before setupListeners, which
    // subscribes to the first and installs an upgrade listener on the second.
    networkObservable = RxReceiver.receives(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    databaseManager = DatabaseManager.getDatabaseInstance(this);
    setupListeners();
    phoneNumberUtil = PhoneNumberUtil.createInstance(this);
  }

  private void setupCrashlytics() {
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    Timber.plant(new CrashReportingTree());
  }

  @Override
  public void onTerminate() {
    // These disposables were created in setupListeners. Android generally does not call
    // onTerminate on real devices, so this cleanup cannot be relied on.
    unregisterActivityLifecycleCallbacks(getActivityListener());
    networkReceiverDisposable.dispose();
    screenEventDisposable.dispose();
    AppLockHelper.startAppIfClosedInLockMode();
    super.onTerminate();
  }

  private void initAppLocker() {
    // Uses the task-mode locker when the device policy allows lock task mode for this package, and
    // the launcher-based locker otherwise.
    if (isLockTaskPermitted()) {
      appLocker = new AppLockerTaskMode(this);
    } else {
      appLocker = new AppLockerLauncher(this);
    }
  }

  public boolean isLockTaskPermitted() {
    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
    return devicePolicyManager.isLockTaskPermitted(this.getPackageName());
  }

  private void setupListeners() {
    registerActivityLifecycleCallbacks(getActivityListener());
    setDbUpgradeListener();
    GcmFullSyncJob.registerFullSyncAlarmReceiver(this);
    // Every connectivity broadcast restarts the SMS retriever. The subscription has no error
    // handler.
    networkReceiverDisposable = networkObservable.subscribe(intent -> {
      SmsUtils.getInstance().startSmsRetriever();
    });
    registerScreenOffOnEvent();
  }

  private void registerScreenOffOnEvent() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    // Screen off sets both flags. Screen on clears only isScreenOff, so isLockRequired stays true
    // until setLockRequired(false) is called.
    screenEventDisposable = RxReceiver.receives(this, filter).subscribe(intent -> {
      if ((Intent.ACTION_SCREEN_OFF).equals(intent.getAction())) {
        Timber.d(Intent.ACTION_SCREEN_OFF);
        isScreenOff = true;
        isLockRequired = true;
      } else if ((Intent.ACTION_SCREEN_ON).equals(intent.getAction())) {
        Timber.d(Intent.ACTION_SCREEN_ON);
        isScreenOff = false;
        AppLockHelper.startAppIfClosedInLockMode();
      }
    });
  }

  private void setDbUpgradeListener() {
    // On a database version upgrade, clears the sync_completed preference and sends a local
    // start_full_sync broadcast, so that whichever component listens runs a full resync.
    databaseManager.setUpgradeListener((oldVersion, newVersion) -> {
      Timber.d("on upgrade + old version : %d  new version : %d", oldVersion, newVersion);
      PreferenceHelper.getInstance().saveBoolean("sync_completed", false);
      Intent intent = new Intent("start_full_sync");
      LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    });
  }

  public AppComponent getComponent() {
    return component;
  }

  public Observable<Intent> getNetworkObservable() {
    return networkObservable;
  }

  public DatabaseManager getDatabaseManager() {
    return databaseManager;
  }

  public AppLocker getAppLocker() {
    return appLocker;
  }

  public boolean isScreenOff() {
    return isScreenOff;
  }

  public boolean isLockRequired() {
    return isLockRequired;
  }

  public void setLockRequired(boolean lockRequired) {
    isLockRequired = lockRequired;
  }

  public FlatRepository getFlatRepository() {
    // Lazily created and not synchronized. Each repository wraps the app's content resolver and
    // lives for the rest of the process.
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

  public AppDatabase getAppDatabase() {
    return appDatabase;
  }

  public AppData getAppData() {
    // Cached after the first call. After resetAppData, the next call builds a new AppData from the
    // current preferences.
    if (appData == null) {
      appData = new AppData(PreferenceHelper.getInstance());
    }

    return appData;
  }

  public void resetAppData() {
    appData = null;
  }

  public void initialiseAppService() {
    // The printer singleton is initialised before connectToPrinter, because the generic printer
    // path calls its isBluetoothEnabled and establishConnection.
    PrinterSingleton.getInstance().init(this);
    connectToPrinter();
    initCrashlyticsUserData();
    GcmFullSyncJob.scheduleJob(this);
    GatekeeperPollingService.schedulePeriodicPollingJob(GatekeeperApplication.this);
    BackUpService.schedulePeriodicBackUpJob(GatekeeperApplication.this);
    // Uses the small-sync interval from Utilities and passes false as the last flag.
    AutoSmallSyncService.schedulePeriodicSmallSyncJob(GatekeeperApplication.this, Utilities.getSmallSyncInterval(), false);

    File imageDirectory = new File(FilePaths.ADDA_IMAGE_PATH);
    // The result of mkdirs is ignored, and an existing directory is left as it is. The same holds
    // for the two folders below.
    imageDirectory.mkdirs();

    File directory = new File(FilePaths.ADDA_DATA_PATH);
    directory.mkdirs();

    File audioDirectory = new File(FilePaths.ADDA_AUDIO_PATH);
    audioDirectory.mkdirs();
  }

  public void initCrashlyticsUserData() {
    long userId = UserDataHelper.getOwnerId();
    // The owner id is always set as the user id. Email and adda name are set only when non-empty.
    FirebaseCrashlytics.getInstance().setUserId(String.valueOf(userId));
    String email = UserDataHelper.getEmail();
    if (!TextUtils.isEmpty(email)) {
      FirebaseCrashlytics.getInstance().setCustomKey("email", email);
    }

    String addaName = UserDataHelper.getAddaName();
    if (!TextUtils.isEmpty(addaName)) {
      FirebaseCrashlytics.getInstance().setCustomKey("adda_name", addaName);
    }
  }

  public ActivityListener getActivityListener() {
    if (activityListener == null) {
      activityListener = new ActivityListener();
    }
    return activityListener;
  }

  public FileNameProvider getFileNameProvider() {
    if (fileNameProvider == null) {
      fileNameProvider = new FileNameProvider(this);
    }
    return fileNameProvider;
  }

  void connectToPrinter() {
    tryCount++;

    // An empty stored address means no printer has been chosen; the generic path then does
    // nothing.
    String printerAddress = PreferenceHelper.getInstance().getString("printer_address", "");
    BluetoothDevice bluetoothDevice = null;

    if (!TextUtils.isEmpty(printerAddress)) {
      // getRemoteDevice returns an object for any well-formed MAC address, even an unpaired one,
      // and throws IllegalArgumentException for a malformed one.
      bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printerAddress);
    }

    boolean isCIE = false;

    // The CIE path needs a stored address, Bluetooth switched on and a device name starting with
    // "CIE". For example, a device named "CIE-P1" takes the CIE path, while a null or different
    // name falls through to the generic printer.
    if (bluetoothDevice == null
        || TextUtils.isEmpty(printerAddress)
        || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
      isCIE = false;
    } else {
      if (bluetoothDevice.getName() != null && bluetoothDevice.getName().startsWith("CIE")) {
        isCIE = true;
      }
    }


    if (isCIE) {
      cieBluetoothPrinterSingleton = CIEBluetoothPrinterSingleton.getInstance();
      cieBluetoothPrinterSingleton.initPrinter(getApplicationContext(), bluetoothDevice, this);
      cieBluetoothPrinterSingleton.initBroadcast(getApplicationContext());
    }

    // All other cases go to initNormalPrinter, which does nothing when the address is empty or
    // Bluetooth is off.
    if (!isCIE) {
      initNormalPrinter(printerAddress);
    }
  }

  private void initNormalPrinter(String printerAddress) {
    if (!TextUtils.isEmpty(printerAddress)
        && PrinterSingleton.getInstance().isBluetoothEnabled()) {
      PrinterSingleton.getInstance().establishConnection(printerAddress, new PrinterConnectionCallbacks() {
        @Override
        public void onCompleted(int status) {
          // status 1 means connected; otherwise retry a limited number of times
          if (status != 1) {
            // Example: the first attempt sets tryCount to 1. On failure it retries (1 < 3) and
            // reaches 2, then retries again and reaches 3. A third failure stops, so there are at
            // most three attempts in total.
            if (tryCount < 3) {
              connectToPrinter();
            }
          }

        }

        @Override
        public void onStarted() {

        }
      });
    }
  }

  @Override
  public void onCIEPrinterResponse(BluetoothDevice bluetoothDevice, int state) {
    // Only state 3 is acted on: the device name is stored under printer_name and bonding is
    // started. Every other state is ignored.
    if (state == 3) {
      PreferenceHelper.getInstance().saveString("printer_name", bluetoothDevice.getName());
      bluetoothDevice.createBond();
    }
  }

  void saveBluetoothDevice(BluetoothDevice bluetoothDevice) {
    if (bluetoothDevice != null && bluetoothDevice.getAddress() != null) {
      // Releases the CIE receiver before saving. The same address is stored under both the door
      // MAC key and printer_address, so the next connectToPrinter finds it.
      cieBluetoothPrinterSingleton.releaseReceiver(this);
      PreferenceHelper.getInstance().saveString("pref_door_mac_address", bluetoothDevice.getAddress());
      PreferenceHelper.getInstance().saveString("printer_address", bluetoothDevice.getAddress());
    }
  }

  @Override
  public void onSaveBluetoothDevice(BluetoothDevice bluetoothDevice) {
    saveBluetoothDevice(bluetoothDevice);
  }

  @Override
  public void onErrorResponse(String err) {
    // Releases the CIE receiver after any error, with no retry on this path.
    cieBluetoothPrinterSingleton.releaseReceiver(this);
  }

  public PhoneNumberUtil getPhoneNumberUtil() {
    return phoneNumberUtil;
  }

  /**
   * The Mixpanel instance that MixpanelEventBuilder tracks with, made on first use.
   */
  public MixpanelAPI getMixpanelInstance() {
    if (mixpanel == null) {
      // Built from the token in string resources; later calls return the same instance.
      mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
    }
    return mixpanel;
  }

  public boolean isFullSyncInProgress() {
    return syncInProgress;
  }

  public void setFullSyncInProgress(boolean inProgress) {
    syncInProgress = inProgress;
  }

  public void setShouldLogOut(boolean shouldLogOut) {
    // The broadcast goes out only when the value actually changes, and a change to false
    // broadcasts too. Example: calling it with true twice sends one ACTION_LOGOUT, and calling it
    // with false afterwards sends a second one.
    if (this.shouldLogOut == shouldLogOut) {
      return;
    }
    this.shouldLogOut = shouldLogOut;
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_LOGOUT"));
  }

  public boolean getShouldLogOut() {
    return shouldLogOut;
  }
}
