/*
 * Drives the staff check-in and check-out pages end to end under Robolectric, as a guard would use
 * them. Each test starts the local GateServer through AppHarness and logs in from the launcher. It
 * then opens a page of the Staff tab by index (0 for check-in, 1 for check-out) and taps list
 * rows, dialogs and activities started for result. Results are checked on the device (lists,
 * StaffDataHelper, GiftHelper, the staff request provider) and in the server's store. The server
 * started in setUp is stopped in tearDown.
 */
package com.bralenia.addagatekeeper.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.QRCodeUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.TabUtils.TabModule;
import com.bralenia.addagatekeeper.helpers.GiftHelper;
import com.bralenia.addagatekeeper.staff.ui.StaffDataHelper;
import com.bralenia.addagatekeeper.staff.ui.checkIn.StaffCheckInFragment;
import com.bralenia.addagatekeeper.staff.ui.checkOut.StaffCheckOutFragment;
import com.bralenia.addagatekeeper.staticmembers.FilePaths;
import com.google.gson.JsonObject;

import harsh.bralenia.database.staffRequest.StaffRequestEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;

/**
 * Staff check-in, check-out and status from the Staff tab, logged in after the first full sync
 * against the stand-in server (Kavya Rao is inside with a gift pass; Leo Martin and Maya Nolan are
 * outside).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StaffTest {

    /**
     * Started before each test and stopped after it; tests both seed it through store() and read
     * back what the app sent to it.
     */
    private GateServer server;
    private Activity landing;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // The activity shown after login; every tab switch and fragment lookup in the tests goes
        // through it.
        landing = AppHarness.loginFromStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkedInStaffShowsOnCheckOutAndTheServerRecordsItOnce() throws Exception {
        AppHarness.openTab(landing, TabModule.STAFF, 0);
        StaffCheckInFragment in = AppHarness.fragment(landing, StaffCheckInFragment.class);
        // AppHarness.row finds the row by its visible name; the accept tap opens a confirmation
        // dialog that only exists once the main looper has run.
        AppHarness.row(list(in), "Leo Martin").findViewById(R.id.btn_staff_accept).performClick();
        ShadowLooper.idleMainLooper();
        // get(0) relies on the confirmation dialog being the check-in page's only child fragment
        // at this point.
        DialogFragment confirm = (DialogFragment) in.getChildFragmentManager().getFragments().get(0);
        confirm.requireView().findViewById(R.id.tv_check_in).performClick();
        ShadowLooper.idleMainLooper();

        // Finding the row on the check-out page shows the check-in moved the staff member locally,
        // before any sync.
        AppHarness.openTab(landing, TabModule.STAFF, 1);
        AppHarness.row(list(AppHarness.fragment(landing, StaffCheckOutFragment.class)), "Leo Martin");

        // The check-in was queued as a staff request row; waiting until that table is empty proves
        // the sync delivered it before the server's store is read.
        AppHarness.runRequestedSync();
        AppHarness.waitFor(() -> pendingRequests() == 0);
        // Exactly one attendance record for staff 4002 shows the queued request was sent only
        // once.
        List<JsonObject> records = server.store().where("staff_attendance", r -> r.get("staff_id").getAsLong() == 4002);
        assertEquals(1, records.size());
        assertEquals("in", records.get(0).get("status").getAsString());
        assertTrue(server.store().staff(4002).get("inside").getAsBoolean());
    }

    @Test
    public void staffOnTheDefaultPhotoArePhotographedBeforeTheyCheckIn() throws Exception {
        // With a camera reported, accepting a staff member still on the default photo launches the
        // camera instead of the confirmation dialog.
        shadowOf(landing.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AppHarness.openTab(landing, TabModule.STAFF, 0);
        StaffCheckInFragment in = AppHarness.fragment(landing, StaffCheckInFragment.class);
        AppHarness.row(list(in), "Maya Nolan").findViewById(R.id.btn_staff_accept).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes its photo where the app asked it to.
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The JPEG is written under FilePaths.ADDA_IMAGE_PATH, named by the last segment of the
        // EXTRA_OUTPUT uri, so the app finds a real image file where it expects the capture.
        try (OutputStream photo = new FileOutputStream(new File(FilePaths.ADDA_IMAGE_PATH, target.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, photo);
        }
        // RESULT_OK with no data intent, as a camera that wrote to EXTRA_OUTPUT answers, makes the
        // page show the dialog tagged displayObtainedPhoto.
        shadowOf(landing).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        DialogFragment photo = (DialogFragment) in.getChildFragmentManager().findFragmentByTag("displayObtainedPhoto");
        photo.requireDialog().findViewById(R.id.check_in).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) in.getChildFragmentManager().findFragmentByTag("")).requireView().findViewById(R.id.tv_check_in).performClick();
        ShadowLooper.idleMainLooper();

        AppHarness.openTab(landing, TabModule.STAFF, 1);
        AppHarness.row(list(AppHarness.fragment(landing, StaffCheckOutFragment.class)), "Maya Nolan");
        // The stored image of staff 4003 ends with the captured file name, so the new photo
        // replaced the default one.
        assertTrue(StaffDataHelper.INSTANCE.getStaffData(4003).getStaff_image().endsWith(target.getLastPathSegment()));
    }

    @Test
    public void scannedCheckOutWithGiftPassMarksTheGiftUsed() throws Exception {
        AppHarness.openTab(landing, TabModule.STAFF, 1);
        StaffCheckOutFragment out = AppHarness.fragment(landing, StaffCheckOutFragment.class);
        // The scan button starts the QR scanner for result, and the request must carry
        // qr_scan_type 3.
        out.requireView().findViewById(R.id.scan_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(3, scan.intent.getIntExtra("qr_scan_type", -1));
        // What QRCodeActivity returns for Kavya Rao's badge code (apartment x 17, staff id x 19).
        Intent result = new Intent().putExtra("staff_out_data", new QRCodeUtils(landing).scanStaffData("69717 76019", 0));
        // The intent built with QRCodeUtils.scanStaffData under the staff_out_data key is
        // delivered as the scanner's answer.
        shadowOf(landing).receiveResult(scan.intent, Activity.RESULT_OK, result);
        // The dialog tagged staff_checkout is added asynchronously after the result, so it is
        // polled for rather than read after a single looper idle.
        AppHarness.waitFor(() -> out.getChildFragmentManager().findFragmentByTag("staff_checkout") != null);
        DialogFragment passes = (DialogFragment) out.getChildFragmentManager().findFragmentByTag("staff_checkout");
        passes.requireView().findViewById(R.id.checkout_staff_view).performClick();
        ShadowLooper.idleMainLooper();

        // Checking out with the gift pass marks it used: GiftHelper returns no gift for staff
        // 4001, and the staff member is listed on the check-in page again.
        assertTrue(GiftHelper.getGiftByStaffId(landing, 4001).isEmpty());
        AppHarness.openTab(landing, TabModule.STAFF, 0);
        AppHarness.row(list(AppHarness.fragment(landing, StaffCheckInFragment.class)), "Kavya Rao");
    }

    @Test
    public void searchFindsStaffByBadge() throws Exception {
        AppHarness.openTab(landing, TabModule.STAFF, 0);
        StaffCheckInFragment in = AppHarness.fragment(landing, StaffCheckInFragment.class);
        ((EditText) in.requireView().findViewById(R.id.search_field)).setText("MC-103");
        // The search filters the list by badge; waiting for exactly one row makes sure the filter
        // has run before that row's text is checked.
        AppHarness.waitFor(() -> AppHarness.rows(list(in)).size() == 1);
        assertTrue(AppHarness.rows(list(in)).get(0).contains("Maya Nolan"));
    }

    @Test
    public void refreshAfterTheServerChangedAStatusMovesTheRow() throws Exception {
        // The server's record for staff 4003 is changed before the refresh, so only a pull to
        // refresh can bring the new status to the device.
        server.store().staff(4003).addProperty("inside", true);
        AppHarness.openTab(landing, TabModule.STAFF, 0);
        StaffCheckInFragment in = AppHarness.fragment(landing, StaffCheckInFragment.class);
        AppHarness.pullToRefresh(in.requireView().findViewById(R.id.refresh_layout));
        // The name's absence from the joined row texts means the row has left the check-in list.
        AppHarness.waitFor(() -> !AppHarness.rows(list(in)).toString().contains("Maya Nolan"));

        AppHarness.openTab(landing, TabModule.STAFF, 1);
        AppHarness.row(list(AppHarness.fragment(landing, StaffCheckOutFragment.class)), "Maya Nolan");
        // The refresh also asks the server for gifts.
        assertFalse(server.received("getGifts").isEmpty());
    }

    /**
     * Both staff pages use general_list as their row list.
     */
    private static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.general_list);
    }

    /**
     * Counts rows in the staff request table; zero means no queued request is left to send.
     */
    private int pendingRequests() {
        try (Cursor cursor = landing.getContentResolver().query(StaffRequestEntry.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
