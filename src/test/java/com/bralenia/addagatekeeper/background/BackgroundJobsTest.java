/*
 * Runs the app's background work inside Robolectric after a real login against GateServer, and
 * triggers each job the way the system would. Jobs are started by their scheduled tag through
 * AppHarness.runScheduled, the daily alarm is fired from ShadowAlarmManager, and the sync service
 * is bound and sent startSync as the system uid. Each test then polls with AppHarness.waitFor
 * until the local content provider, the preferences or the server's store shows the result,
 * because the jobs finish off the test thread. setUp has to enable Bluetooth and save the printer
 * address before loginFromStart so the landing has a printer to connect to.
 */
package com.bralenia.addagatekeeper.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.CallUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageUploadUtil;
import com.bralenia.addagatekeeper.dataSource.fileSystem.FileOperation;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.networkRequestSync.GatekeeperSyncService;
import com.bralenia.addagatekeeper.phoneCall.DialerChangeActivity;
import com.bralenia.addagatekeeper.service.FileUploadService;
import com.bralenia.addagatekeeper.service.sync.file.BackUpService;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.staticmembers.Staff;
import com.bralenia.addagatekeeper.tasks.CIEBluetoothPrinterSingleton;
import com.bralenia.addagatekeeper.tasks.GenericRequest;
import com.bralenia.addagatekeeper.tasks.PrinterSingleton;
import com.bralenia.addagatekeeper.utils.AppLockHelper;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.form.GatePassPrinterTask;
import com.cie.btp.CieBluetoothPrinter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import harsh.bralenia.database.fileRequest.FileRequestEntry;
import harsh.bralenia.database.flat.FlatEntry;
import harsh.bralenia.database.staff.StaffEntry;
import harsh.bralenia.database.staffRequest.StaffRequestEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import stubserver.GateServer;

/**
 * Background jobs as the system drives them, logged in, against the stand-in server: the jobs the
 * landing schedules (started by id as the system's job service starts them, the daily alarm
 * fired), the sync adapter bound and told to sync as the sync manager does, the printers the
 * landing connects to over Bluetooth, a call and the phone-state broadcasts that follow it (with the
 * caller overlay), the default-dialler request.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * The Bluetooth address is saved as printer_address in setUp and looked up again by the print
     * test, so both refer to the same shadow remote device.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    private GateServer server;
    private Application app;
    private Activity landing;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before loginFromStart, which logs in and syncs against it.
        server = AppHarness.startServer();
        app = ApplicationProvider.getApplicationContext();
        // a paired printer, which the landing connects to at its start
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // This is saved before the login, because the landing reads it as it starts.
        PreferenceHelper.getInstance().saveString("printer_address", PRINTER);
        // The landing is kept for the tests that place calls from it or read the activities it
        // started.
        landing = AppHarness.loginFromStart();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server lets the next test's setUp start a fresh one.
        server.stop();
    }

    @Test
    public void pollingJobUploadsPendingStaffEntryAndImage() throws Exception {
        // Staff 4001 is read into a cursor that the try block closes once the check-in has copied
        // its data.
        try (Cursor staff = app.getContentResolver().query(StaffEntry.buildStaffUri(4001), null, "staff._id = ?", new String[]{"4001"}, null)) {
            staff.moveToFirst();
            // Checking the staff member in locally leaves a pending staff request, which the
            // polling job has to send.
            new Staff(app).checkIn(new StaffData(staff), true, "");
        }
        // This queues a file upload of a temporary photo for visitor 10001, giving the job a
        // second kind of pending work.
        ImageUploadUtil.upload(app, 10001, Uri.fromFile(photo()).toString(), FileUploadService.FileUploadPageType.visitor.name(), GenericRequest.RequestType.VISITOR);

        // The flat changes only on the server, so the local flat table can only get this number if
        // the job pulls it.
        server.store().flat(1001).addProperty("at_home_number", "5550109999");

        // The job registered under this tag is started as the system's job service would start it.
        AppHarness.runScheduled("polling_job_tag");

        // The staff request and the file upload have both gone out once both pending tables are
        // empty.
        AppHarness.waitFor(() -> count(StaffRequestEntry.CONTENT_URI, null) == 0 && count(FileRequestEntry.CONTENT_URI, null) == 0);
        assertTrue(server.store().staff(4001).get("inside").getAsBoolean());
        // The server assigns the URL of the first uploaded file, and the visitor row must hold
        // exactly that URL as server_img.
        String url = server.store().objects("uploaded_files").get(0).get("url").getAsString();
        assertEquals(1, count(VisitorEntry.CONTENT_URI, "visitor._id = 10001 AND visitor.server_img = '" + url + "'"));
        // The flat change is waited for separately, because the pull can finish after the uploads.
        AppHarness.waitFor(() -> count(FlatEntry.CONTENT_URI, "at_home_number = '5550109999'") == 1);
    }

    @Test
    public void smallSyncPullsVisitorTheAppLacks() throws Exception {
        JsonObject visitor = new JsonObject();
        visitor.addProperty("id", 10002);
        visitor.addProperty("name", "Omar Reyes");
        visitor.addProperty("mobile", "5550100192");
        visitor.add("flat_ids", JsonParser.parseString("[1004]"));
        visitor.addProperty("reason", "Guest");
        visitor.addProperty("in_minutes_ago", 5);
        // Visitor 10002 exists only on the server, so it can only reach the local table through
        // the small sync.
        server.store().add("visitors", visitor);
        // Emptying last_updated_at lets the final assertion show that the sync wrote a new value.
        PreferenceHelper.getInstance().saveString("last_updated_at", "");

        AppHarness.runScheduled("AutoSmallSyncService.background0");

        AppHarness.waitFor(() -> count(VisitorEntry.CONTENT_URI, "visitor._id = 10002") == 1);
        // A non-empty value shows that the sync recorded when it ran.
        assertFalse(PreferenceHelper.getInstance().getString("last_updated_at", "").isEmpty());
    }

    @Test
    public void backupWritesUnsyncedVisitorToDataFile() throws Exception {
        ContentValues unsynced = new ContentValues();
        // Visitor 10001 is marked with sync_status -1, the state the backup is expected to pick
        // up.
        unsynced.put("sync_status", -1);
        app.getContentResolver().update(VisitorEntry.CONTENT_URI, unsynced, "visitor._id = 10001", null);

        AppHarness.runScheduled(BackUpService.TASK_TAG);

        FileOperation files = new FileOperation();
        // Every data file is re-read on each poll until one of them contains the visitor's name,
        // because the backup writes asynchronously.
        AppHarness.waitFor(() -> Arrays.stream(files.getAllDataFiles()).anyMatch(f -> files.read(f.getName()).contains("Uma Vance")));
    }

    @Test
    public void dailyAlarmRunsFullSync() throws Exception {
        // Main-looper time is advanced so that work pending from the login finishes before the
        // baseline is taken.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS); // the sync screen's closing animation
        // The login already made full-sync requests, so the wait below needs a count strictly
        // larger than this baseline.
        int syncs = server.received("gatekeeperInit_ver5").size();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The first scheduled alarm with a one-day interval is fired, and get() fails the test if
        // no such alarm was set.
        alarms.fireAlarm(alarms.getScheduledAlarms().stream().filter(a -> a.getIntervalMs() == AlarmManager.INTERVAL_DAY).findFirst().get());

        // The test needs both a new full-sync request on the server and the sync_completed flag
        // set locally.
        AppHarness.waitFor(() -> server.received("gatekeeperInit_ver5").size() > syncs && PreferenceHelper.getInstance().getBoolean("sync_completed"));
    }

    @Test
    public void contentChangeReachesUploadThroughSyncAdapter() throws Exception {
        // The account is built from the same string resources the app uses, so it matches the
        // account the upload asked to sync.
        Account account = new Account(app.getString(R.string.app_name), app.getString(R.string.sync_account_type));
        ImageUploadUtil.upload(app, 10001, Uri.fromFile(photo()).toString(), FileUploadService.FileUploadPageType.visitor.name(), GenericRequest.RequestType.VISITOR);
        // These are the extras the upload's sync request left in ShadowContentResolver for this
        // account and authority, and they are handed on as the sync manager would.
        Bundle extras = ShadowContentResolver.getStatus(account, "com.bralenia.gatekeeper").syncExtras;

        // Binding with the SyncAdapter action returns the adapter's binder, which the test drives
        // directly.
        IBinder binder = Robolectric.buildService(GatekeeperSyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter"));
        // The calling uid is set before startSync so the call appears to come from the system
        // process.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls in
        // The sync context ignores heartbeats and the final result, so the outcome is judged from
        // the database alone.
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
            }
        }, "com.bralenia.gatekeeper", account, extras);

        // The file request table drains once the adapter has uploaded the queued photo.
        AppHarness.waitFor(() -> count(FileRequestEntry.CONTENT_URI, null) == 0);
        // The visitor's server_img must now hold a URL starting with http, which shows the upload
        // result was written back.
        assertEquals(1, count(VisitorEntry.CONTENT_URI, "visitor._id = 10001 AND visitor.server_img LIKE 'http%'"));
    }

    @Test
    public void gatePassPrintedOverBluetoothCarriesNameAndBarcode() throws Exception {
        // The landing connects to the saved printer at its start, and printing waits until that
        // connection is up.
        AppHarness.waitFor(() -> PrinterSingleton.getInstance().isConnected());
        // The test expects the bytes the app prints on this device to arrive at the output sink of
        // this socket's shadow.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER).createRfcommSocketToServiceRecord(UUID.randomUUID());
        PipedInputStream printed = shadowOf(socket).getOutputStreamSink();

        // A gate pass is printed for the first visitor currently inside.
        new GatePassPrinterTask(VisitorHelper.getVisitorsIn(app).get(0)).execute();

        StringBuilder text = new StringBuilder();
        // Each poll drains the bytes available now into text, one char per byte, until the
        // upper-cased name appears. The IOException is rethrown unchecked because the lambda
        // cannot throw checked exceptions.
        AppHarness.waitFor(() -> {
            try {
                while (printed.available() > 0) {
                    text.append((char) printed.read());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return text.indexOf("UMA VANCE") >= 0;
        });
        // The whole printed text is used as the failure message, so a mismatch in the barcode
        // command and number shows what was actually sent.
        assertTrue(text.toString(), text.indexOf("\u001dkI" + (char) 15 + "{B   5550100191") >= 0);
    }

    @Test
    public void cieNamedPrinterPrintsGatePassThroughItsSdk() throws Exception {
        // The device is renamed before the restart so the landing sees the new name when it
        // connects again.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER)).setName("CIE-BT58");
        // The SDK singleton keeps its connection and printed lines across launches, so both are
        // reset before the restart.
        CieBluetoothPrinter.INSTANCE.disconnectFromPrinter();
        CieBluetoothPrinter.INSTANCE.clearPrintedLines();
        // The app is relaunched from the launcher, and the activity it starts is followed so
        // printing has a live activity.
        Activity restarted = AppHarness.followStarted(AppHarness.launchFromLauncher());
        // The SDK must report status 1 after the restart before the test prints.
        assertEquals(1, CieBluetoothPrinter.INSTANCE.getPrinterStatus());

        CIEBluetoothPrinterSingleton.getInstance().print(VisitorHelper.getVisitorsIn(app).get(0), restarted);

        AppHarness.waitFor(() -> CieBluetoothPrinter.INSTANCE.getPrintedLines().contains("Name : UMA VANCE"));
        // The barcode line carries the visitor's mobile number, as the SDK records it.
        assertTrue(CieBluetoothPrinter.INSTANCE.getPrintedLines().contains("[CODE_128 384x100]    5550100191"));
    }

    @Test
    public void callGoesOutAndCallStateReceiverFollowsIt() throws Exception {
        // The CALL_PHONE permission and a ready SIM are set before the call is placed.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);

        // The overlay permission is granted and the window manager shadow kept, so the caller
        // overlay can be found among the added views.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));

        // Placing the call should start an ACTION_CALL activity for the number, which is the next
        // activity the landing started.
        CallUtils.callUser(landing, new UserCallData("Alice Carter", "5550100111", "", "A-101"));
        Intent call = shadowOf(landing).getNextStartedActivity();
        // Action and data are compared as one string so a failure shows both.
        assertEquals(Intent.ACTION_CALL + " tel:5550100111", call.getAction() + " " + call.getDataString());

        // An off-hook broadcast stands for the call being connected.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // the caller overlay shows who is called while the call lasts
        assertTrue(overlayShows(windows, "Alice Carter"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // The main looper runs a further second so delayed work after the idle broadcast finishes
        // before the overlay is checked again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(overlayShows(windows, "Alice Carter"));
        // After the call ends the app lock waits 1000 ms.
        assertEquals(1000L, AppLockHelper.getAppLockAwaitingTime());
    }

    @Test
    public void declinedDefaultDiallerChangeSaysSo() throws Exception {
        // A telecom activity is registered that answers ACTION_CHANGE_DEFAULT_DIALER in the
        // default category, so the app's request resolves to a real target.
        ComponentName changer = new ComponentName("com.android.server.telecom", "com.android.server.telecom.ChangeDefaultDialer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(changer);
        IntentFilter change = new IntentFilter(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
        change.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(changer, change);

        // The dialler activity is launched with ACTION_DIAL.
        Activity dialler = AppHarness.launch(DialerChangeActivity.class.getName(), new Intent(Intent.ACTION_DIAL));
        Intent request;
        // For-result starts are skipped until the default-dialler change request comes up.
        do {
            request = shadowOf(dialler).getNextStartedActivityForResult().intent;
        } while (!TelecomManager.ACTION_CHANGE_DEFAULT_DIALER.equals(request.getAction()));
        // Answering RESULT_CANCELED stands for the user declining the change.
        shadowOf(dialler).receiveResult(request, Activity.RESULT_CANCELED, null);

        assertEquals("Gatekeeper was not made the default phone app", ShadowToast.getTextOfLatestToast());
        assertTrue(dialler.isFinishing());
    }

    /**
     * Every window view is searched for R.id.heading, and the result is true if any such view is a
     * TextView whose text equals the name. contentEquals lets the CharSequence text be compared
     * without converting it.
     */
    private static boolean overlayShows(ShadowWindowManagerImpl windows, String name) {
        return windows.getViews().stream().map(view -> view.findViewById(R.id.heading))
                .anyMatch(heading -> heading instanceof TextView && name.contentEquals(((TextView) heading).getText()));
    }

    /**
     * Sends the phone-state broadcast with the given state, then idles the main looper so
     * receivers and their main-thread work run before it returns.
     */
    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longFormBodyArrivesWholeWithItsAuth() throws Exception {
        JsonObject info = new JsonObject();
        // The value is "11001" followed by 1500 copies of ",12345", which makes 5 + 1500 × 6 =
        // 9005 characters.
        info.addProperty("parcels", "11001" + ",12345".repeat(1500));

        // The request is made synchronously through the app's own network service, so it uses the
        // same client setup as the app.
        retrofit2.Response<JsonObject> reply = GatekeeperApplication.getInstance().getComponent().getNetworkService().getParcelDetails(info).execute();

        assertTrue(reply.message(), reply.isSuccessful());
        // The server's recorded info field is parsed and compared with the object that was sent,
        // showing the long body arrived whole.
        assertEquals(info, JsonParser.parseString(server.received("getParcelDetails").get(0).field("info")));
    }

    /**
     * Writes a five-byte temporary .jpg file for the upload tests to send.
     */
    private File photo() throws IOException {
        File photo = File.createTempFile("visitor", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return photo;
    }

    /**
     * Returns -1 if the query gives no cursor and the row count otherwise, and a null selection
     * counts every row.
     */
    private int count(Uri uri, String selection) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, selection, null, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }
}
