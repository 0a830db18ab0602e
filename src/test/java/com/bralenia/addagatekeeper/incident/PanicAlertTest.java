/*
 * Covers the panic alert from both delivery routes: an FCM data message handed straight to
 * ADDAFcmListener, and, with no active network, an SMS Retriever broadcast. Either route must
 * start PanicActivity. assertAlertShownAndStored checks the shown name and number and the incident
 * log row keyed by the alert id. acknowledge presses Done and waits for the server to record the
 * acknowledgement. The first test then completes the stored alert as an incident from the log, and
 * the third shows that a push without phone_no still opens the screen.
 */
package com.bralenia.addagatekeeper.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.panicAlert.ui.PanicActivity;
import com.bralenia.addagatekeeper.service.ADDAFcmListener;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import harsh.bralenia.database.incidentLog.IncidentLogEntry;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;

/**
 * A resident's panic alert, by push or (offline) by SMS, opens the alert screen with the
 * resident's details and stores the alert in the incident log; Done acknowledges it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PanicAlertTest {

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
    public void panicPushOpensAlertStoresItAndDoneAcknowledges() throws Exception {
        Activity landing = AppHarness.loginFromStart();
        // Robolectric builds and creates the service, and onMessageReceived is called directly
        // with a data-only RemoteMessage, as a data push would arrive.
        Robolectric.buildService(ADDAFcmListener.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("gatekeeper@fcm.googleapis.com").setData(Map.of(
                        "action", "alert_panic_button_pressed", "alert_id", "17001", "owner_id", "2001",
                        "resident_name", "Alice Carter", "flat_no", "A-101", "phone_no", "[\"5550100111\"]",
                        "intercom_no", "1101", "created_at", "2026-01-05 10:00:00", "lat", "12.9716", "long", "77.5946")).build());

        // Returns the activity that the push handling started.
        Activity panic = AppHarness.followStarted(landing);
        // phone_no arrives as a JSON array string, and the screen shows the number with a leading
        // +.
        assertAlertShownAndStored(panic, 17001, "Alice Carter", "+5550100111");
        // The first press of Done sends the acknowledgement and turns the button into Dismiss. The
        // second press below must finish the screen.
        acknowledge(panic, 17001);
        panic.findViewById(R.id.ack_panic).performClick(); // Dismiss
        ShadowLooper.idleMainLooper();
        assertTrue(panic.isFinishing());

        // In the incident log, "Add details" on the alert completes it as an incident
        AppHarness.openMenu(landing, "Incident Report");
        // The alert's row in the incident log offers an Add details action. Clicking it opens the
        // form, and the text typed there is appended after the flat line in the description that
        // reaches the server.
        AppHarness.waitFor(() -> AppHarness.clickText(landing.findViewById(R.id.rv_incident_list), landing.getString(R.string.incident_action_add)));
        ((EditText) landing.findViewById(R.id.et_incident_detail)).setText("Resident had fallen; ambulance called");
        landing.findViewById(R.id.tv_submit).performClick();
        AppHarness.waitFor(() -> !server.store().objects("incidents").isEmpty());
        JsonObject incident = server.store().objects("incidents").get(0);
        // The completed incident keeps the Panic Alert category.
        assertEquals("Panic Alert", incident.get("category").getAsString());
        assertTrue(incident.get("description").getAsString().endsWith("Flat A-101 \n\nResident had fallen; ambulance called"));
    }

    @Test
    public void panicSmsWhileOfflineOpensAlertStoresItAndDoneAcknowledges() throws Exception {
        Activity landing = AppHarness.loginFromStart();
        ConnectivityManager connectivity = landing.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the app must take the alert from the SMS route.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // name,flat#alert#apt#owner x panic encoder (29)#flat#lat#long, then the app's hash
        String sms = "<#> Panic Alert from Chloe Davis,A-201#17002#96433#58087#1003#12.9716#77.5946 Ab1Cd2Ef3Gh";
        // The broadcast is shaped as the SMS Retriever delivers it: a successful Status plus the
        // message text in the extras.
        landing.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
        // The SMS receiver runs on the main looper, so the looper is idled before the started
        // activity is looked for.
        ShadowLooper.idleMainLooper();

        Activity panic = AppHarness.followStarted(landing);
        JsonObject stored = assertAlertShownAndStored(panic, 17002, "Chloe Davis", "+5550100123");
        // The coordinates carried by the SMS are kept in the row's ref_data JSON.
        assertEquals(12.9716, stored.get("latitude").getAsDouble(), 1e-9);
        assertEquals(77.5946, stored.get("longitude").getAsDouble(), 1e-9);
        shadowOf(connectivity).setActiveNetworkInfo(online); // back online for the acknowledgement
        acknowledge(panic, 17002);
    }

    @Test
    public void panicPushWithoutAPhoneNumberStillOpensTheAlert() throws Exception {
        Activity landing = AppHarness.loginFromStart();
        // The same push as the first test, without the phone_no field.
        Robolectric.buildService(ADDAFcmListener.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("gatekeeper@fcm.googleapis.com").setData(Map.of(
                        "action", "alert_panic_button_pressed", "alert_id", "17001", "owner_id", "2001",
                        "resident_name", "Alice Carter", "flat_no", "A-101", "intercom_no", "1101",
                        "created_at", "2026-01-05 10:00:00", "lat", "12.9716", "long", "77.5946")).build());

        Activity panic = AppHarness.followStarted(landing);
        assertEquals("Alice Carter", ((TextView) panic.findViewById(R.id.R_name)).getText().toString());
        acknowledge(panic, 17001);
    }

    private static JsonObject assertAlertShownAndStored(Activity panic, long alertId, String name, String phone) {
        assertEquals(PanicActivity.class, panic.getClass());
        assertEquals(name, ((TextView) panic.findViewById(R.id.R_name)).getText().toString());
        assertEquals(phone, ((TextView) panic.findViewById(R.id.R_number)).getText().toString());
        assertEquals("Done", ((TextView) panic.findViewById(R.id.ack_panic)).getText().toString());
        // The row is found by ref_id, which holds the alert id, and must carry the PANIC_ALERT
        // category. Its ref_data JSON is returned for further checks.
        try (Cursor row = panic.getContentResolver().query(IncidentLogEntry.CONTENT_URI, null, "ref_id = ?",
                new String[]{String.valueOf(alertId)}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(IncidentLogEntry.IncidentType.PANIC_ALERT.toString(), row.getString(row.getColumnIndexOrThrow("category")));
            return JsonParser.parseString(row.getString(row.getColumnIndexOrThrow("ref_data"))).getAsJsonObject();
        }
    }

    private void acknowledge(Activity panic, long alertId) throws Exception {
        panic.findViewById(R.id.ack_panic).performClick();
        TextView button = panic.findViewById(R.id.ack_panic);
        // Polls until the button reads Dismiss before counting what the server stored.
        AppHarness.waitFor(() -> "Dismiss".contentEquals(button.getText()));
        // Exactly one acknowledgement must exist for this alert. For every route, its owner_id is
        // 9001, not the owner id carried by the alert.
        assertEquals(1, server.store().count("panic_acknowledgements",
                a -> a.get("alert_id").getAsLong() == alertId && a.get("owner_id").getAsLong() == 9001));
    }
}
