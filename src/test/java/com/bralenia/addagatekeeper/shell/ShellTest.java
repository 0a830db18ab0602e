/*
 * Drives the landing shell after a full login: module tabs, the clock and offline banner, the idle
 * lock, the side-menu actions (full sync, settings, printer, phone settings, lock, logout, report
 * upload) and the update prompt. Each test starts a GateServer, logs in through AppHarness and
 * idles the main looper for 12 seconds before it acts. menu() opens the drawer and draws 40 frames
 * of 20 ms into a bitmap so the slide ends and its rows are laid out. positive() then confirms the
 * latest AlertDialog. Restarts after logout go through started(), which resolves a launcher alias
 * to its target activity before launching it.
 */
package com.bralenia.addagatekeeper.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.login.LoginActivity;
import com.bralenia.addagatekeeper.workers.LogsUploadWorker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import harsh.bralenia.database.flat.FlatEntry;
import harsh.bralenia.database.resident.ResidentEntry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.GateServer;

/** The landing shell, from the launcher, logged in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private GateServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        // Lets main-looper tasks due within one more second run before the server stops.
        idle(1);
        server.stop();
    }

    // Tabs by module preference; at the next start the gate is picked from the synced gates.
    @Test
    public void landingShowsModuleTabsAndPicksTheGate() throws Exception {
        Activity landing = landing();
        assertEquals(List.of("Visitor", "Staff", "Directory"), tabs(landing, R.id.module_tab_layout));
        assertEquals(List.of("Check In", "Check Out", "Queue"), tabs(landing, R.id.sub_module_tab_layout));
        // The clock must show two digits, a colon and two digits.
        assertTrue(((TextView) landing.findViewById(R.id.clock_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // The offline banner is hidden while the network is up.
        assertEquals(View.GONE, landing.findViewById(R.id.network_info_view).getVisibility());
        // The Club House module preference is applied at the next start, which is why the app is
        // launched again from the launcher before the tabs are read.
        PreferenceHelper.getInstance().saveBoolean("Club House", true);
        Activity again = AppHarness.followStarted(AppHarness.launchFromLauncher());
        assertEquals(List.of("Visitor", "Staff", "Directory", "Club House"), tabs(again, R.id.module_tab_layout));
        // The title carries the gate name picked from the synced gates.
        assertEquals("Maple Court Residences (Main Gate)", again.getTitle().toString());
        // Robolectric sends no connectivity broadcast when the network changes, so the test clears
        // the active network and sends CONNECTIVITY_ACTION itself. The landing must then show the
        // offline banner.
        shadowOf((ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        again.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.network_info_view).getVisibility());
        AppHarness.capture(again, "shell-landing");
    }

    // The idle lock takes only a stored passcode and records who unlocked.
    @Test
    public void lockScreenTakesOnlyAStoredPasscode() throws Exception {
        Activity landing = landing();
        // The landing shows the idle lock as a DialogFragment tagged "lock".
        DialogFragment lock = (DialogFragment) fragments(landing).findFragmentByTag("lock");
        // 555555 is not accepted: the dialog stays added and its pin field's hint becomes "Try
        // Again".
        pin(lock.getDialog(), "555555");
        assertEquals("Try Again", ((TextView) lock.getDialog().findViewById(R.id.pin_tv)).getHint().toString());
        assertTrue(lock.isAdded());
        // 9876 unlocks: the dialog is removed and the name tied to it is saved as gatekeeper_name.
        pin(lock.getDialog(), "9876");
        assertFalse(lock.isAdded());
        assertEquals("Security Supervisor", PreferenceHelper.getInstance().getString("gatekeeper_name"));
    }

    // The menu's full sync pulls the server's flats and residents again.
    @Test
    public void fullSyncFromMenuFillsFlatsAndResidents() throws Exception {
        Activity landing = landing();
        // Right after login, the local flat and resident counts match the server's lists, so the
        // first sync copied each of them.
        assertEquals(server.store().list("flats").size(), count(FlatEntry.CONTENT_URI));
        assertEquals(server.store().list("residents").size(), count(ResidentEntry.CONTENT_URI));
        // A deep copy of the first flat, with a new id and number, adds one flat on the server
        // without changing the stored original.
        JsonObject flat = server.store().list("flats").get(0).getAsJsonObject().deepCopy();
        flat.addProperty("id", 1099);
        flat.addProperty("number", "301");
        server.store().add("flats", flat);
        menu(landing, "Full Sync");
        positive();
        AppHarness.waitFor(() -> !GatekeeperApplication.getInstance().isFullSyncInProgress());
        // Seven rows means the synced flats plus the added one. This holds only if the server's
        // list had six flats before.
        assertEquals(7, count(FlatEntry.CONTENT_URI));
        // The full_sync screen closes on its own after a delay, and 12 s of idle lets that delay
        // pass.
        idle(12);
        assertNull(fragments(landing).findFragmentByTag("full_sync"));
    }

    // The daily alarm starts a full sync; the guard can cancel it and go back.
    @Test
    public void dailyAlarmStartsFullSyncThatCanBeCancelled() throws Exception {
        GatekeeperLandingActivity landing = (GatekeeperLandingActivity) landing();
        // Sends the alarm's start_full_sync action directly instead of waiting for the alarm.
        landing.sendBroadcast(new Intent("start_full_sync"));
        AppHarness.waitFor(() -> fragments(landing).findFragmentByTag("full_sync") != null);
        // Cancel is clicked as a menu item of the landing while the full_sync screen is shown.
        shadowOf(landing).clickMenuItem(R.id.action_cancel);
        idle(1);
        // disableBack is read straight from the activity field. After the cancel, Back must work
        // again.
        assertFalse(landing.disableBack);
        assertNull(fragments(landing).findFragmentByTag("full_sync"));
    }

    // Settings change the gate and the module tabs.
    @Test
    public void settingsChangeGateAndModules() throws Exception {
        Activity landing = landing();
        menu(landing, "Setting");
        landing.findViewById(R.id.option_gate).performClick();
        ViewGroup gates = ShadowDialog.getLatestDialog().findViewById(R.id.radio_change_gate);
        // The second radio button in the gate dialog selects gate id 2, Service Gate.
        gates.getChildAt(1).performClick();
        positive();
        assertEquals(2, UserDataHelper.getGateId());
        assertEquals("Service Gate", UserDataHelper.getGateName());
        landing.findViewById(R.id.option_manage_modules).performClick();
        idle(1);
        // Staff is switched off and Broadcast on, so after saving, the middle module tab changes
        // from Staff to Broadcast.
        landing.findViewById(R.id.switch_staff).performClick();
        landing.findViewById(R.id.switch_broadcast).performClick();
        // The manage-modules screen is the last fragment in the manager, and the save click goes
        // to its toolbar's save_text action view.
        List<Fragment> shown = fragments(landing).getFragments();
        ((Toolbar) shown.get(shown.size() - 1).requireView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.save_text).getActionView().performClick();
        idle(1);
        assertEquals(List.of("Visitor", "Broadcast", "Directory"), tabs(landing, R.id.module_tab_layout));
    }

    // A bonded printer picked on the printer screen is connected and kept as the printer.
    @Test
    public void printerPairingKeepsTheConnectedPrinter() throws Exception {
        // Bluetooth scan and connect permissions are granted before the landing starts, so the
        // printer screen can list bonded devices.
        shadowOf(GatekeeperApplication.getInstance()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Thermal 58");
        // BluetoothClass's int constructor is not part of the public SDK, so it is reached by
        // reflection to give the device the IMAGING major class.
        shadowOf(printer).setBluetoothClass(BluetoothClass.class.getConstructor(int.class)
                .newInstance(BluetoothClass.Device.Major.IMAGING));
        // The named imaging device is the adapter's only bonded device, so it is the first row in
        // the paired list.
        shadowOf(adapter).setBondedDevices(Set.of(printer));
        Activity landing = landing();
        menu(landing, "Setting");
        landing.findViewById(R.id.option_printer).performClick();
        idle(1);
        RecyclerView paired = landing.findViewById(R.id.recycler_view_devices_paired);
        // Draws frames until the paired list has laid out its rows, so getChildAt(0) exists.
        frames(landing);
        paired.getChildAt(0).performClick();
        // Connecting happens off the click, so the test waits until printer_name is saved, then
        // checks the saved address.
        AppHarness.waitFor(() -> "Thermal 58".equals(PreferenceHelper.getInstance().getString("printer_name")));
        assertEquals("00:11:22:33:44:55", PreferenceHelper.getInstance().getString("printer_address"));
    }

    // Phone settings switch Wi-Fi and set the screen brightness.
    @Test
    public void phoneSettingsSwitchWifiAndSetBrightness() throws Exception {
        // Brightness 102 of 255 is shown as "40 %", because 102 / 255 = 0.4.
        Settings.System.putInt(GatekeeperApplication.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        WifiManager wifi = (WifiManager) GatekeeperApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is on before the landing starts, so the single tap below must turn it off.
        wifi.setWifiEnabled(true);
        Activity landing = landing();
        menu(landing, "Phone Setting");
        assertEquals("40 %", ((TextView) landing.findViewById(R.id.option_brightness).findViewById(R.id.setting_item_sub_header)).getText().toString());
        landing.findViewById(R.id.option_wifi).performClick();
        assertFalse(wifi.isWifiEnabled());
        landing.findViewById(R.id.option_brightness).performClick();
        idle(1);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar)).setProgress(80);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // A seekbar value of 80 stores brightness 204, which is 80 % of 255.
        assertEquals(204, Settings.System.getInt(landing.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    // Lock the app from the menu, then unlock with a wrong and the right password.
    @Test
    public void lockThenUnlockWithPassword() throws Exception {
        // Gives the package manager a HOME handler with priority -1 before Lock App is used.
        ResolveInfo stockHome = new ResolveInfo();
        stockHome.activityInfo = new ActivityInfo();
        stockHome.activityInfo.packageName = "com.android.launcher3";
        stockHome.activityInfo.name = "com.android.launcher3.Launcher";
        stockHome.priority = -1;
        shadowOf(GatekeeperApplication.getInstance().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), stockHome);
        Activity landing = landing();
        menu(landing, "Lock App");
        positive();
        // Confirming Lock App leaves the app locker in the locked state.
        assertTrue(GatekeeperApplication.getInstance().getAppLocker().isAppLocked());
        menu(landing, "Unlock App");
        Dialog unlock = ShadowDialog.getLatestDialog();
        ((EditText) unlock.findViewById(R.id.password)).setText("wrong-pass");
        unlock.findViewById(R.id.appUnlockButton).performClick();
        // The loader hides once the unlock attempt is answered. The wrong password must then leave
        // an error on the field and the app still locked.
        AppHarness.waitFor(() -> unlock.findViewById(R.id.loaderView).getVisibility() == View.GONE);
        assertTrue(((EditText) unlock.findViewById(R.id.password)).getError() != null);
        assertTrue(GatekeeperApplication.getInstance().getAppLocker().isAppLocked());
        ((EditText) unlock.findViewById(R.id.password)).setText(AppHarness.GUARD_PASSWORD);
        unlock.findViewById(R.id.appUnlockButton).performClick();
        // The right password is GUARD_PASSWORD, and after one second of idle the app is unlocked.
        idle(1);
        assertFalse(GatekeeperApplication.getInstance().getAppLocker().isAppLocked());
    }

    // Logout from the menu ends the session, clears the data and returns to login.
    @Test
    public void logoutReturnsToLoginAndClearsData() throws Exception {
        Activity landing = landing();
        menu(landing, "Logout");
        positive();
        // Logout starts the launcher activity again, and started() follows it.
        Activity splash = started();
        // The auth key is empty, the local flats are cleared, there was exactly one logOut
        // request, and the splash moves on to LoginActivity.
        assertTrue(UserDataHelper.getAuthKey().isEmpty());
        assertEquals(0, count(FlatEntry.CONTENT_URI));
        assertEquals(1, server.received("logOut").size());
        assertEquals(LoginActivity.class, AppHarness.followStarted(splash).getClass());
    }

    // A reply "Authentication Failed" logs the guard out after the notice.
    @Test
    public void expiredSessionForcesLogout() throws Exception {
        Activity landing = landing();
        // Every session on the server now fails, so the full sync below gets the
        // failed-authentication reply.
        server.expireAllSessions();
        menu(landing, "Full Sync");
        positive();
        // getShouldLogOut turns true once that reply is handled. The warning dialog's negative
        // button then completes the logout.
        AppHarness.waitFor(() -> GatekeeperApplication.getInstance().getShouldLogOut());
        idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_warning_negative).performClick();
        idle(1);
        assertTrue(UserDataHelper.getAuthKey().isEmpty());
        assertEquals(LoginActivity.class, AppHarness.followStarted(started()).getClass());
    }

    // Send Report uploads today's log file.
    @Test
    public void sendLogsUploadsTodaysLog() throws Exception {
        Activity landing = landing();
        menu(landing, "Send Report");
        positive();
        // The upload runs as WorkManager work tagged with the worker's class name, and the test
        // waits for it to succeed.
        AppHarness.waitFor(() -> workDone(landing, LogsUploadWorker.class));
        JsonObject upload = server.store().list("uploaded_files").get(0).getAsJsonObject();
        String today = GatekeeperApplication.getInstance().getFileNameProvider().getLogFileName();
        assertEquals("log_report", upload.get("page").getAsString());
        // The uploaded name inserts "_0" before ".log" in today's log file name, for example
        // "x.log" becomes "x_0.log".
        assertEquals(today.replace(".log", "_0.log"), upload.get("name").getAsString());
        assertTrue(upload.get("size").getAsLong() > 0);
    }

    // A newer version from the server: at the next start the landing prompts and downloads
    // the APK the server serves.
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // Raising latest_version to 603 on the server makes the next start see a newer version.
        server.store().section("app_version").addProperty("latest_version", 603);
        landing();
        Activity again = AppHarness.followStarted(AppHarness.launchFromLauncher());
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's message is the server's features text.
        assertEquals(server.store().section("app_version").get("features").getAsString(),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The landing also shows its update button.
        assertEquals(View.VISIBLE, again.findViewById(R.id.update_button).getVisibility());
        DownloadManager downloads = (DownloadManager) again.getSystemService(Context.DOWNLOAD_SERVICE);
        String apk;
        // Reads the first queued download. Its URI must be the APK path under the GateServer's
        // base URL.
        try (Cursor download = downloads.query(new DownloadManager.Query())) {
            download.moveToFirst();
            apk = download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI));
        }
        assertEquals(server.baseUrl() + "/downloads/gatekeeper-latest.apk", apk);
    }

    /**
     * Logs in from the app's start and idles 12 seconds so the landing settles before the test
     * acts on it.
     */
    private Activity landing() throws Exception {
        Activity landing = AppHarness.loginFromStart();
        idle(12);
        return landing;
    }

    /**
     * Advances the main looper's clock by the given seconds, running each delayed task that falls
     * due in that span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean workDone(Activity activity, Class<?> worker) {
        try {
            // Only the first WorkInfo with the tag counts. The result is false while none is
            // enqueued. Any failure from the future becomes an AssertionError so polling lambdas
            // need no throws clause.
            List<WorkInfo> infos = WorkManager.getInstance(activity).getWorkInfosByTag(worker.getName()).get();
            return !infos.isEmpty() && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static FragmentManager fragments(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager();
    }

    /**
     * The row count of the whole table at the URI, with no selection.
     */
    private static int count(Uri uri) {
        try (Cursor c = GatekeeperApplication.getInstance().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Waits for the app to start its launcher activity and launches it (through the alias), as the system would. */
    private static Activity started() throws Exception {
        // A one-element array lets the polling lambda keep the last intent it found.
        Intent[] last = new Intent[1];
        ShadowApplication app = shadowOf(GatekeeperApplication.getInstance());
        AppHarness.waitFor(() -> {
            // Drains every started intent and keeps the last one that names a component. Intents
            // without a component are skipped.
            for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
                last[0] = next.getComponent() != null ? next : last[0];
            }
            return last[0] != null;
        });
        // For an activity-alias, targetActivity names the real class to launch. Otherwise
        // info.name is used.
        ActivityInfo info = GatekeeperApplication.getInstance().getPackageManager().getActivityInfo(last[0].getComponent(), 0);
        return AppHarness.launch(info.targetActivity != null ? info.targetActivity : info.name, last[0]);
    }

    /** Runs the main looper frame by frame, drawing the window, so animated views settle. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 720 by 1280, the same size rows() in QueueTest uses. Forty rounds of 20 ms advance 800
        // ms of looper time, and each round is followed by measure, layout and draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            root.draw(canvas);
        }
    }

    /** Opens the side menu from its icon (drawing the frames of its slide) and taps the entry. */
    private static void menu(Activity landing, String title) {
        // The drawer opens from the nav icon, and the frames let its slide animation finish before
        // the rows are read.
        landing.findViewById(R.id.nav_icon).performClick();
        frames(landing);
        RecyclerView list = landing.findViewById(R.id.right_drawer_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks the first drawer row whose TextViews include one equal to the title. The
            // match is exact, so "Lock App" does not match "Unlock App".
            if (texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                frames(landing);
                return;
            }
        }
        // No matching row fails the test with the missing title.
        throw new AssertionError("no menu entry " + title);
    }

    private static List<String> texts(View view) {
        // Collects the text of the view and of every TextView beneath it, in tree order.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void positive() {
        // Clicks the positive button of the latest framework AlertDialog. The brightness dialog,
        // an androidx AlertDialog, is confirmed through ShadowDialog instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    private static void pin(Dialog lock, String digits) {
        int[] keys = {R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four,
                R.id.btn_five, R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine};
        for (char c : digits.toCharArray()) {
            // Each character picks its key by c - '0', so '9' clicks btn_nine. Digits must be 0 to
            // 9, because any other character indexes outside the array and throws.
            lock.findViewById(keys[c - '0']).performClick();
        }
        // One second of idle lets the lock react to the entered code.
        idle(1);
    }

    private static List<String> tabs(Activity activity, int id) {
        TabLayout layout = activity.findViewById(id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < layout.getTabCount(); i++) {
            // Titles come from each tab's custom view in tab order, so a tab without a custom view
            // would throw.
            names.add(((TextView) layout.getTabAt(i).getCustomView().findViewById(R.id.tabTitle)).getText().toString());
        }
        return names;
    }
}
