/*
 * Drives the Directory tab end to end. Each test starts a GateServer, logs in from the launcher
 * and opens the tab's first page, then acts through the views and checks either what the lists
 * show or what the server stored. idCardOfAlice reaches the ID card by answering the scanner's
 * started activity with the resident that QRCodeUtils builds from a code, and three tests share
 * that path. The tall h1600dp screen lets more list rows lay out at once, and the server is
 * stopped after every test.
 */
package com.bralenia.addagatekeeper.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.QRCodeUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.TabUtils.TabModule;
import com.bralenia.addagatekeeper.apartmentaddafragments.IdCardFragment;
import com.bralenia.addagatekeeper.directory.emergencyContact.EmergencyContactsFragment;
import com.bralenia.addagatekeeper.directory.resident.ui.ResidentFragment;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
 * The resident directory, ID card and emergency contacts from the Directory tab, logged in after
 * the first full sync against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DirectoryTest {

    private GateServer server;
    private Activity landing;

    @Before
    public void setUp() throws Exception {
        // Started before login, since the login and its first full sync talk to this server.
        server = AppHarness.startServer();
        landing = AppHarness.loginFromStart();
        // Index 0 of the Directory tab is the resident list. The emergency contacts page is index
        // 1.
        AppHarness.openTab(landing, TabModule.DIRECTORY, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void directoryListsResidentsAndFamilyAndSearchNarrowsIt() throws Exception {
        ResidentFragment page = AppHarness.fragment(landing, ResidentFragment.class);
        // Waits until the synced directory has filled the list. The row lookups that follow would
        // fail against a partly loaded list.
        AppHarness.waitFor(() -> AppHarness.rows(list(page)).size() > 3);
        AppHarness.row(list(page), "Brian Lee");
        // Rows are matched by their texts joined with '|', so a family member's row also carries
        // the flat and the (Family) tag.
        AppHarness.row(list(page), "Henry Carter|A - 101 (Family)");

        ((EditText) page.requireView().findViewById(R.id.search_field)).setText("Carter");
        // Runs main-looper work posted within the next 300 ms, so delayed search filtering can
        // take effect before the wait below.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Exactly three rows must remain, and the next line checks that each one contains the
        // search text.
        AppHarness.waitFor(() -> AppHarness.rows(list(page)).size() == 3);
        assertTrue(AppHarness.rows(list(page)).stream().allMatch(row -> row.contains("Carter")));
    }

    @Test
    public void aNoteOnAResidentReachesTheServer() throws Exception {
        ResidentFragment page = AppHarness.fragment(landing, ResidentFragment.class);
        AppHarness.waitFor(() -> AppHarness.rows(list(page)).size() > 3);
        // The row's note icon opens a dialog, which is added to the page's child fragment manager
        // under the tag resident_notes.
        AppHarness.row(list(page), "Brian Lee").findViewById(R.id.iv_note_info).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment notes = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("resident_notes");
        ((EditText) notes.requireView().findViewById(R.id.et_notes)).setText("Expecting a courier today");
        notes.requireView().findViewById(R.id.btn_submit).performClick();
        // Submitting the note is asynchronous, so the test polls the server's store until a note
        // appears.
        AppHarness.untilServerHas(() -> !server.store().objects("resident_notes").isEmpty());
        JsonObject note = server.store().objects("resident_notes").get(0);
        // 2002 is the server id of the resident whose row was clicked.
        assertEquals(2002, note.get("resident_id").getAsLong());
        assertEquals("Expecting a courier today", note.get("notes").getAsString());
    }

    @Test
    public void apartmentCheckInAndCheckOutFromTheScannedIdCardReachTheServer() throws Exception {
        idCardOfAlice().requireView().findViewById(R.id.btn_check_in).performClick();
        // Check-in must set the resident's apt_check_in_status to 1 on the server.
        AppHarness.untilServerHas(() -> server.store().resident(2001).get("apt_check_in_status").getAsInt() == 1);

        idCardOfAlice().requireView().findViewById(R.id.btn_check_out).performClick();
        // Check-out must set the same status back to 0.
        AppHarness.untilServerHas(() -> server.store().resident(2001).get("apt_check_in_status").getAsInt() == 0);
        List<JsonObject> entries = server.store().where("clubhouse_entries", e -> e.get("resident_id").getAsLong() == 2001);
        // Check-in and check-out each post one clubhouse entry for the resident. Both entries
        // share a local_id, which ties the check-out to its check-in.
        assertEquals(2, entries.size());
        assertEquals(entries.get(0).get("local_id"), entries.get(1).get("local_id"));
    }

    @Test
    public void idCardCarriesTheCodeOfTheResidentItShows() throws Exception {
        // Decodes the QR image the card draws, pixel by pixel, with ZXing. This checks the
        // rendered code itself, not just the text handed to the encoder.
        ImageView code = idCardOfAlice().requireView().findViewById(R.id.qr_code_img);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();

        // the app's own scanner reads it as hers
        assertEquals("Alice Carter", new QRCodeUtils(landing).scanResidentCode(text).getName());
    }

    @Test
    public void emergencyContactsListTheServersNumbers() throws Exception {
        AppHarness.openTab(landing, TabModule.DIRECTORY, 1);
        EmergencyContactsFragment page = AppHarness.fragment(landing, EmergencyContactsFragment.class);
        // The rows must appear in exactly this order, each as name|number.
        assertEquals(Arrays.asList("Fire Brigade|5550100901", "Ambulance|5550100902", "Police|5550100903",
                "Facility Manager|5550100904"), AppHarness.rows(page.requireView().findViewById(R.id.list)));
    }

    /** Scans Alice Carter's resident code from the directory and returns the ID card it opens. */
    private IdCardFragment idCardOfAlice() throws Exception {
        ResidentFragment page = AppHarness.fragment(landing, ResidentFragment.class);
        page.requireView().findViewById(R.id.scan_btn).performClick();
        // The scan button starts an activity for result. The test takes that started intent and
        // answers it directly, so no camera runs.
        ShadowActivity.IntentForResult scan = shadowOf(landing).getNextStartedActivityForResult();
        // What QRCodeActivity returns for her code (apartment x 7, resident id x 11, flat id x 13).
        Intent result = new Intent().putExtra("resident_data", new QRCodeUtils(landing).scanResidentCode("28707 22011 13013"));
        shadowOf(landing).receiveResult(scan.intent, Activity.RESULT_OK, result);
        // Idling runs the result handling that opens the ID card fragment.
        ShadowLooper.idleMainLooper();
        return AppHarness.fragment(landing, IdCardFragment.class);
    }

    private static RecyclerView list(Fragment page) {
        // general_list is the list view id on the resident page.
        return page.requireView().findViewById(R.id.general_list);
    }
}
