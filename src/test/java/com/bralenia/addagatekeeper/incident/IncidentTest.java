/*
 * Drives the incident form, opened from the side menu, and checks what reaches the GateServer and
 * the local incident log. The first test fills in a category, details, an audio clip and a photo,
 * and submits. It then waits until the local row has a server id and the sync adapter has uploaded
 * both files, and finally opens the row's details from the list. The second test submits without
 * details and checks that nothing is stored or sent. recorderOf reaches GkMediaRecorder's private
 * mRecorder by reflection so the shadow's output path can be filled with bytes.
 */
package com.bralenia.addagatekeeper.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.incidentLog.IncidentDetailsFragment;
import com.bralenia.addagatekeeper.incidentLog.create.CreateIncidentFragment;
import com.bralenia.addagatekeeper.incidentLog.media.recorder.GkMediaRecorder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import harsh.bralenia.database.incidentLog.IncidentLogEntry;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;

/**
 * Incidents logged from the side menu's "Incident Report" reach the server with their files;
 * the form refuses an incident without details.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentTest {

    private GateServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void incidentWithTextAudioAndPhotoReachesServerWithBothFiles() throws Exception {
        // On the opened form, index 2 of the title spinner yields the category that is sent as
        // Fire below.
        FragmentActivity landing = openCreateForm();
        ((Spinner) landing.findViewById(R.id.sp_incident_title)).setSelection(2);
        ((EditText) landing.findViewById(R.id.et_incident_detail)).setText("Gate barrier hit by a van");

        // The same button starts and stops recording.
        landing.findViewById(R.id.playPauseButton).performClick(); // record
        ShadowLooper.idleMainLooper();
        // The path is the one the app set on the MediaRecorder inside the form's GkMediaRecorder,
        // reached through recorderOf.
        File audio = new File(shadowOf(recorderOf(landing)).getOutputPath());
        Files.write(audio.toPath(), new byte[2048]); // what the recorder writes; its shadow writes nothing
        landing.findViewById(R.id.playPauseButton).performClick(); // stop
        ShadowLooper.idleMainLooper();

        // Reporting a camera and clearing earlier started activities lets answerCamera reply to
        // the intent that the next click starts.
        shadowOf(landing.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(landing).clearNextStartedActivities();
        landing.findViewById(R.id.take_image_1).performClick();
        AppHarness.answerCamera(landing);

        landing.findViewById(R.id.tv_submit).performClick();
        // The local row gains a non-zero server_id once the create request has been answered.
        AppHarness.waitFor(() -> serverIdOfIncident(landing) != 0);
        AppHarness.waitFor(() -> { // the queued audio and photo go up through the sync adapter's upload service
            AppHarness.runRequestedSync();
            return server.received("uploadFile").size() == 2;
        });

        // The create request carries the incident as JSON in its info field, as the first entry of
        // an incidents array.
        JsonObject sent = JsonParser.parseString(server.received("incident_create").get(0).field("info"))
                .getAsJsonObject().getAsJsonArray("incidents").get(0).getAsJsonObject();
        assertEquals("Fire", sent.get("category").getAsString());
        assertEquals("Gate barrier hit by a van", sent.get("description").getAsString());
        long serverId = server.store().objects("incidents").get(0).get("id").getAsLong();
        // Upload calls are tied to the incident by its server id. Their page fields tell the audio
        // (incident_file) from the photo (incident_image), and sorting makes the check independent
        // of upload order.
        List<String> pages = server.received("uploadFile").stream()
                .filter(c -> String.valueOf(serverId).equals(c.field("incident_id")))
                .map(c -> c.field("page")).sorted().collect(Collectors.toList());
        assertEquals(List.of("incident_file", "incident_image"), pages);
        // The local row's server_id must equal the id the server assigned.
        assertEquals(serverId, serverIdOfIncident(landing));

        // the list shows it; the row opens its details
        AppHarness.waitFor(() -> AppHarness.clickText(landing.findViewById(R.id.rv_incident_list), "Fire"));
        // Clicking the row must replace fragment_container's content with the details fragment.
        AppHarness.waitFor(() -> landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof IncidentDetailsFragment);
        View details = landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        assertEquals("Gate barrier hit by a van", ((TextView) details.findViewById(R.id.tv_incident_detail)).getText().toString());
    }

    @Test
    public void incidentWithoutDetailsIsRefused() throws Exception {
        FragmentActivity landing = openCreateForm();
        ((Spinner) landing.findViewById(R.id.sp_incident_title)).setSelection(1);

        // Only a category has been chosen, so the empty details field is what the form must
        // reject.
        landing.findViewById(R.id.tv_submit).performClick();
        ShadowLooper.idleMainLooper();

        EditText detail = landing.findViewById(R.id.et_incident_detail);
        // The form marks the details field with an error instead of submitting.
        assertNotNull(detail.getError());
        try (Cursor rows = landing.getContentResolver().query(IncidentLogEntry.CONTENT_URI, null, null, null, null)) {
            // No local row and no create request may exist after the refusal.
            assertEquals(0, rows.getCount());
        }
        assertTrue(server.received("incident_create").isEmpty());
    }

    private static long serverIdOfIncident(Activity activity) {
        // Returns 0 both when no row exists yet and when the row's server_id is unset or zero. The
        // waits above treat either case as not yet synced.
        try (Cursor row = activity.getContentResolver().query(IncidentLogEntry.CONTENT_URI, null, null, null, null)) {
            return row.moveToFirst() ? row.getLong(row.getColumnIndexOrThrow("server_id")) : 0;
        }
    }

    /** Logs in from the launcher, picks "Incident Report" in the side menu, then Add. */
    private static FragmentActivity openCreateForm() throws Exception {
        FragmentActivity landing = (FragmentActivity) AppHarness.loginFromStart();
        AppHarness.openMenu(landing, "Incident Report");
        landing.findViewById(R.id.b_add_incident).performClick();
        ShadowLooper.idleMainLooper();
        return landing;
    }

    private static MediaRecorder recorderOf(FragmentActivity landing) throws Exception {
        for (Fragment f : landing.getSupportFragmentManager().getFragments()) {
            if (f instanceof CreateIncidentFragment) {
                // mRecorder is private in GkMediaRecorder, so it is read by reflection from the
                // form's recorder.
                Field field = GkMediaRecorder.class.getDeclaredField("mRecorder");
                field.setAccessible(true);
                return (MediaRecorder) field.get(((CreateIncidentFragment) f).getMRecorder());
            }
        }
        // Reached only when no CreateIncidentFragment is attached, meaning the form did not open.
        throw new AssertionError("no incident form");
    }
}
