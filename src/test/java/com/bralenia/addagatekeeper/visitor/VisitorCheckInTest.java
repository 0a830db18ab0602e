/*
 * Checks the visitor check-in flow from the Visitor tab under Robolectric, from the flat choice
 * through the check-in form. It covers photos, printing, duplicates, blacklisted numbers, empty
 * names, push approvals and visitor queues. Each test seeds or configures the local GateServer,
 * then logs in with start, which stores the app-to-app flag on the server before login and passes
 * the lock screen. Where the landing must read a setting the first sync stored, the test restarts
 * through the launcher with restart. The static steps start, restart, unlock, openForm, fill,
 * takePhoto, click and find are shared with VisitorCodesAndFlatsTest. Results are checked in the
 * local content providers, the server's store and the printer's captured lines.
 */
package com.bralenia.addagatekeeper.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.customViews.FlatCompletionView;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.service.ADDAFcmListener;
import com.bralenia.addagatekeeper.staticmembers.FilePaths;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona.VisitorCheckInReverseVonaFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog.DuplicateVisitorCheckoutDialog;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.form.VisitorCheckInFormFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.landing.VisitorInFragment;
import com.cie.btp.CieBluetoothPrinter;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import harsh.bralenia.database.fileRequest.FileRequestEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;
import stubserver.Store;
import stubserver.VisitorCheckInArea;

/**
 * A visitor checked in, gate pass included, from the Visitor tab's first page (flat, Next,
 * the check-in form), as the guard does it after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorCheckInTest {

    /**
     * The visitor mobile used by most tests; visitorOnServer looks the server's visit up by it.
     */
    static final String MOBILE = "5550107777";

    private GateServer server;
    private FragmentActivity landing;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // The printer is a singleton that keeps its printed lines, so they are cleared before each
        // test and lines from one test cannot satisfy another.
        CieBluetoothPrinter.INSTANCE.clearPrintedLines();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void visitorCheckedInToOneFlatIsStoredPrintedAndSynced() throws Exception {
        // A saved printer name and address plus an enabled Bluetooth adapter make this check-in
        // print; the test without a printer saves neither and expects a server gate pass instead.
        PreferenceHelper.getInstance().saveString("printer_name", "CIE BT Printer");
        PreferenceHelper.getInstance().saveString("printer_address", "00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        landing = start(server, false);
        Fragment form = openForm(landing, VisitorCheckInFormFragment.class, "A-102");
        fill(form, R.id.et_visitor_number, MOBILE, R.id.guest_select_card);
        takePhoto(form, R.id.iv_visitor_image1);
        click(form, R.id.visitor_check_in_btn);

        AppHarness.waitFor(() -> visitorOnServer() != null);
        JsonObject stored = visitorOnServer();
        assertEquals("Victor Hale", Store.str(stored, "name"));
        // flat_ids holds the server id of the one chosen flat, 1002 for A-102.
        assertEquals("[1002]", stored.get("flat_ids").toString());
        // the reply's server id reaches the stored row, and the photo waits for upload under it
        AppHarness.waitFor(() -> count(VisitorEntry.CONTENT_URI, "_id = ? AND sync_status = 1", Store.str(stored, "id")) == 1);
        // The photo is queued as one file request of type VISITOR keyed by the visit's server id.
        assertEquals(1, count(FileRequestEntry.CONTENT_URI, "ref_id = ? AND type = 'VISITOR'", Store.str(stored, "id")));
        // The name is printed upper-cased, while the flat name is printed as picked.
        AppHarness.waitFor(() -> CieBluetoothPrinter.INSTANCE.getPrintedLines().contains("Name : VICTOR HALE"));
        assertTrue(CieBluetoothPrinter.INSTANCE.getPrintedLines().contains("Flat Visiting : A-102"));
    }

    @Test
    public void withoutAPrinterTheGatePassGoesToTheServer() throws Exception {
        landing = start(server, false);
        Fragment form = openForm(landing, VisitorCheckInFormFragment.class, "A-102");
        fill(form, R.id.et_visitor_number, MOBILE, R.id.guest_select_card);
        click(form, R.id.visitor_check_in_btn);

        // With no printer saved, the gate pass goes to the server's gate_passes_sent list instead.
        AppHarness.waitFor(() -> !server.store().objects("gate_passes_sent").isEmpty());
        JsonObject pass = server.store().objects("gate_passes_sent").get(0);
        assertEquals(MOBILE, Store.str(pass, "mobile"));
        assertEquals("1002", Store.str(pass, "toVisit"));
        // No printed lines confirm the printer path was not taken.
        assertTrue(CieBluetoothPrinter.INSTANCE.getPrintedLines().isEmpty());
    }

    @Test
    public void visitorStillInsideIsCheckedOutBeforeCheckingInAgain() throws Exception {
        String inside = "5550100181"; // Rita Shah, a regular visitor, still inside since this morning
        JsonObject visit = new JsonObject();
        visit.addProperty("id", 10002);
        visit.addProperty("name", "Rita Shah");
        visit.addProperty("mobile", inside);
        visit.add("flat_ids", com.google.gson.JsonParser.parseString("[1002]"));
        visit.addProperty("in_minutes_ago", 180);
        // Seeded before start so the first sync brings the open visit onto the device.
        server.store().add("visitors", visit);
        landing = start(server, false);
        Fragment form = openForm(landing, VisitorCheckInFormFragment.class, "A-102");
        fill(form, R.id.et_visitor_number, inside, R.id.guest_select_card);
        // Entering a mobile with an open visit brings up DuplicateVisitorCheckoutDialog; find
        // searches nested fragment managers for it.
        AppHarness.waitFor(() -> find(landing.getSupportFragmentManager(), DuplicateVisitorCheckoutDialog.class) != null);
        DuplicateVisitorCheckoutDialog duplicates = find(landing.getSupportFragmentManager(), DuplicateVisitorCheckoutDialog.class);
        RecyclerView rows = duplicates.requireView().findViewById(R.id.rv_visitors);
        // The RecyclerView lays out its rows only while the looper runs, so each poll idles 20 ms
        // of main-looper time before counting children.
        AppHarness.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return rows.getChildCount() == 1;
        });
        rows.getChildAt(0).findViewById(R.id.b_checkout).performClick();
        // After the checkout tap the dialog closes, and the server's visit 10002 gets a non-empty
        // time_out.
        AppHarness.waitFor(() -> !duplicates.isAdded());
        AppHarness.waitFor(() -> !Store.str(server.store().byId("visitors", 10002), "time_out").isEmpty());

        // With the earlier visit closed, the same check-in button now goes through.
        click(form, R.id.visitor_check_in_btn);
        // the earlier visit closed, the new one open
        assertEquals(2, count(VisitorEntry.CONTENT_URI, "mobile = ?", inside));
        // Of the two rows for the mobile, only one has sync_status -1 or 1, so the closed visit
        // carries a different status.
        assertEquals(1, count(VisitorEntry.CONTENT_URI, "mobile = ? AND sync_status IN (-1, 1)", inside));
    }

    @Test
    public void blacklistedStaffsNumberWarnsAndDenyClosesTheForm() throws Exception {
        String blacklisted = "5550100144"; // Nick Olsen, staff blacklisted by the complex
        landing = start(server, false);
        Fragment form = openForm(landing, VisitorCheckInFormFragment.class, "A-102");
        fill(form, R.id.et_visitor_number, blacklisted, R.id.guest_select_card);

        // The warning is an AlertDialog shown as soon as the number is entered, read through
        // ShadowDialog as the latest dialog.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.btn_blacklist_deny).performClick();
        // Deny removes the form, and no visit is stored for the number.
        AppHarness.waitFor(() -> !form.isAdded());
        assertEquals(0, count(VisitorEntry.CONTENT_URI, "mobile = ?", blacklisted));
    }

    @Test
    public void emptyNameIsRefusedWithTheFormsMessage() throws Exception {
        landing = start(server, false);
        Fragment form = openForm(landing, VisitorCheckInFormFragment.class, "A-102");
        fill(form, R.id.et_visitor_number, MOBILE, R.id.guest_select_card);
        EditText name = form.requireView().findViewById(R.id.et_visitor_name);
        // fill has put in a name; clearing it leaves the name as the only invalid field.
        name.setText("");
        click(form, R.id.visitor_check_in_btn);

        // The refusal shows as the name field's error with the visitor_name_invalid_cta string;
        // the form stays open and no row is stored.
        assertEquals(landing.getString(R.string.visitor_name_invalid_cta), String.valueOf(name.getError()));
        assertTrue(form.isAdded());
        assertEquals(0, count(VisitorEntry.CONTENT_URI, "mobile = ?", MOBILE));
    }

    @Test
    public void residentsAppApprovalArrivingAsPushApprovesTheWaitingVisitor() throws Exception {
        // With the queue off, the app-to-app form waits for the resident's answer instead of
        // queuing the visitor.
        server.store().section("settings").addProperty("should_allow_visitor_queue", false);
        start(server, true);
        // at the next start the landing reads the app-to-app setting the sync stored
        landing = restart();
        Fragment form = openForm(landing, VisitorCheckInReverseVonaFragment.class, "A-102");
        fill(form, R.id.user_mobile, MOBILE, R.id.guestCategoryCardView);
        click(form, R.id.btn_check_in_visitor);
        // The check-in tap sends a verification request; after one second of looper time the
        // button is expected to be disabled while the answer is awaited.
        AppHarness.waitFor(() -> !server.store().objects("visitor_verifications").isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!form.requireView().findViewById(R.id.btn_check_in_visitor).isEnabled());

        String key = Store.str(server.store().objects("visitor_verifications").get(0), "verification_key");
        // The resident's answer is built from the stored verification key and flat 1002, then
        // handed to the FCM listener's onMessageReceived as a push.
        RemoteMessage push = new RemoteMessage.Builder("gatekeeper")
                .setData(VisitorCheckInArea.residentAnswer(server, key, 1002, 1)).build();
        Robolectric.setupService(ADDAFcmListener.class).onMessageReceived(push);
        // The push re-enables the button, and the second tap stores the visit.
        AppHarness.waitFor(() -> form.requireView().findViewById(R.id.btn_check_in_visitor).isEnabled());
        click(form, R.id.btn_check_in_visitor);

        // stored as approved by the resident in the app (state 1, method APP_TO_APP)
        assertEquals(1, count(VisitorEntry.CONTENT_URI, "mobile = ? AND flat_approval_status = '1'", MOBILE));
        AppHarness.waitFor(() -> visitorOnServer() != null);
        // The server's visit carries the same verification key as the approval request.
        assertEquals(key, Store.str(visitorOnServer(), "verification_key"));
    }

    @Test
    public void visitorSentToTheQueueLeavesTheLandingFormEmpty() throws Exception {
        // Unlike the push test, should_allow_visitor_queue is left as the server has it, and the
        // visit goes to the queue.
        start(server, true);
        landing = restart();
        Fragment form = openForm(landing, VisitorCheckInReverseVonaFragment.class, "A-102");
        fill(form, R.id.user_mobile, MOBILE, R.id.guestCategoryCardView);
        click(form, R.id.btn_check_in_visitor);

        // After queuing, the reverse form closes, one queued visitor reaches the server and the
        // landing's flat field is emptied for the next visitor.
        AppHarness.waitFor(() -> !form.isAdded());
        assertEquals(1, server.store().objects("queued_visitors").size());
        VisitorInFragment landingForm = find(landing.getSupportFragmentManager(), VisitorInFragment.class);
        assertTrue(((FlatCompletionView) landingForm.requireView().findViewById(R.id.fcv_flats)).getObjects().isEmpty());
    }

    @Test
    public void twoLevelComplexQueuesTheVisitorOncePerTower() throws Exception {
        // With the two-level setting, a visitor for flats in two towers is queued once per tower:
        // two server queue entries and two local queue rows.
        server.store().section("apartment").addProperty("has_two_level_check_in_architecture", true);
        start(server, true);
        // the guard's gate in Settings' tower selection: the main gate, which lists every flat
        PreferenceHelper.getInstance().saveBoolean("is_main_gate_selected", true);
        landing = restart();
        Fragment form = openForm(landing, VisitorCheckInReverseVonaFragment.class, "A-102", "B-102");
        fill(form, R.id.user_mobile, MOBILE, R.id.guestCategoryCardView);
        click(form, R.id.btn_check_in_visitor);

        AppHarness.waitFor(() -> !form.isAdded());
        assertEquals(2, server.store().objects("queued_visitors").size());
        // The queue DAO query runs on the io scheduler and is awaited with blockingGet inside each
        // poll.
        AppHarness.waitFor(() -> GatekeeperApplication.getInstance().getAppDatabase().queueDAO()
                .queryQueuedVisitorsUsingMobile(MOBILE).subscribeOn(Schedulers.io()).blockingGet().size() == 2);
    }

    /**
     * The first server visit with MOBILE, or null until the sync has sent it, so it serves as a
     * waitFor condition.
     */
    private JsonObject visitorOnServer() {
        return server.store().first("visitors", v -> MOBILE.equals(Store.str(v, "mobile")));
    }

    /**
     * Counts provider rows for a selection whose ? placeholders are filled from args in order.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor c = landing.getContentResolver().query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    // ---- the guard's steps, shared with VisitorCodesAndFlatsTest ----

    /**
     * Logs in from the launcher (app-to-app approval as the server's data says) and lets the first
     * full sync's screen close.
     */
    static FragmentActivity start(GateServer server, boolean appToApp) throws Exception {
        // Written to the server before login so the first sync stores it; the field is 1 or 0.
        server.store().section("apartment").addProperty("is_app_to_app_notification_enabled", appToApp ? 1 : 0);
        // the gate's tablet has a camera
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Cast to FragmentActivity so its fragment managers can be searched.
        FragmentActivity landing = (FragmentActivity) AppHarness.loginFromStart();
        return unlock(landing);
    }

    /** The next start of the app, logged in: the lock screen first, as at every start. */
    static FragmentActivity restart() throws Exception {
        // launchFromLauncher starts the launcher activity, and followStarted moves to the activity
        // it starts, which shows the lock screen again.
        return unlock((FragmentActivity) AppHarness.followStarted(AppHarness.launchFromLauncher()));
    }

    /** The guard enters the passcode 1234 on the lock screen. */
    static FragmentActivity unlock(FragmentActivity landing) throws Exception {
        // after the login the full sync's screen closes first, once its progress has run
        for (int second = 0; landing.getSupportFragmentManager().findFragmentByTag("lock") == null; second++) {
            // At most 60 rounds, each one second of looper time plus 500 ms of real sleep, before
            // failing with "no lock screen".
            assertTrue("no lock screen", second < 60);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(500); // the sync's replies come on the app's network threads
        }
        Fragment lock = landing.getSupportFragmentManager().findFragmentByTag("lock");
        // The four digit buttons, tapped in order.
        for (int key : new int[]{R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four}) {
            lock.requireView().findViewById(key).performClick();
        }
        // Returns the same activity once the lock fragment is gone.
        AppHarness.waitFor(() -> !lock.isAdded());
        return landing;
    }

    /** On the Visitor tab's first page: the flats picked in the flat field, then Next. */
    static <T extends Fragment> T openForm(FragmentActivity landing, Class<T> form, String... flatNames) throws Exception {
        VisitorInFragment landingForm = find(landing.getSupportFragmentManager(), VisitorInFragment.class);
        FlatCompletionView flats = landingForm.requireView().findViewById(R.id.fcv_flats);
        // The flat adapter fills asynchronously; picking before it has items would match nothing.
        AppHarness.waitFor(() -> flats.getAdapter().getCount() > 0);
        for (String name : flatNames) {
            // Each name is matched against every adapter item by Flat.name; an unknown name adds
            // nothing, so the count check below is not met.
            for (int i = 0; i < flats.getAdapter().getCount(); i++) {
                Flat flat = (Flat) flats.getAdapter().getItem(i);
                if (name.equals(flat.name)) {
                    flats.addObject(flat);
                }
            }
        }
        // The picked chips may settle after addObject, so their count is waited for.
        AppHarness.waitFor(() -> flats.getObjects().size() == flatNames.length);
        click(landingForm, R.id.bNext);
        // The expected class states which page Next must open; find searches nested managers too.
        AppHarness.waitFor(() -> find(landing.getSupportFragmentManager(), form) != null);
        return find(landing.getSupportFragmentManager(), form);
    }

    /** The mobile (then leaving the field, as the guard moves on), the name and a category card. */
    static void fill(Fragment form, int mobileField, String mobile, int categoryCard) throws Exception {
        EditText mobileText = form.requireView().findViewById(mobileField);
        // Focus goes to the mobile field before the text is set and to the name field after, so
        // the mobile field loses focus once it holds the number.
        mobileText.requestFocus();
        mobileText.setText(mobile);
        ((EditText) form.requireView().findViewById(R.id.et_visitor_name)).setText("Victor Hale");
        form.requireView().findViewById(R.id.et_visitor_name).requestFocus();
        // The category card is tapped last, after both fields are set.
        click(form, categoryCard);
    }

    /** The camera app as the system runs it: it writes the photo where asked and answers RESULT_OK. */
    static void takePhoto(Fragment form, int imageView) throws Exception {
        Activity activity = form.requireActivity();
        click(form, imageView);
        ShadowActivity.IntentForResult capture;
        // Started activities are taken in order until the image-capture intent, skipping any the
        // tap started before it.
        do {
            capture = shadowOf(activity).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40x40 JPEG under ADDA_IMAGE_PATH, named by the last segment of the EXTRA_OUTPUT
        // uri.
        try (FileOutputStream stream = new FileOutputStream(new File(FilePaths.ADDA_IMAGE_PATH, out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        // RESULT_OK with an empty data intent, since the photo is already in the file.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // An always-true condition only lets the queued main-thread work run once.
        AppHarness.waitFor(() -> true);
    }

    /** A tap, then the main thread's queue run (ButterKnife takes one tap per frame). */
    static void click(Fragment fragment, int id) throws Exception {
        fragment.requireView().findViewById(id).performClick();
        AppHarness.waitFor(() -> true);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first over the manager's fragments: a matching added fragment is returned before
        // its children are searched, children of fragments that are not added are skipped, and
        // null means no match anywhere.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return (T) fragment;
            }
            // A fragment's children are searched before its next sibling.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
