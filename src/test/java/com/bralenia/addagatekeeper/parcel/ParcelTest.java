/*
 * Exercises parcels in both directions. keep() writes a parcel through ParcelDataProvider as the
 * visitor check-in does, and the requested sync sends it and its photo to the server.
 * openCollectDialog and collect drive the Parcel tab's collect dialog with an OTP and a camera
 * photo, and push messages into the FCM listener add and remove rows. row() reads one column of
 * the local ParcelEntry provider and gives "" when there is no value, so waiting for an empty _id
 * means waiting for the row to be gone. Login happens inside each test, so a test can change the
 * server's data first.
 */
package com.bralenia.addagatekeeper.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.TabUtils;
import com.bralenia.addagatekeeper.parcel.pojo.Parcel;
import com.bralenia.addagatekeeper.parcel.ui.collect.CollectParcelFragment;
import com.bralenia.addagatekeeper.service.ADDAFcmListener;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import harsh.bralenia.database.parcel.ParcelEntry;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.GateServer;
import stubserver.Store;

/** Parcels kept at the gate reach the server; the Parcel tab collects them with OTP and photo. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private GateServer server;
    private FragmentActivity landing;

    @Before
    public void setUp() throws Exception {
        // Only the server starts here; each test logs in itself, after any change to the server's
        // data it needs, such as the apartment setting below.
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aKeptParcelReachesTheServerAndGetsItsOtp() throws Exception {
        landing = (FragmentActivity) AppHarness.loginFromStart();
        // keep returns the row's local_id, the key that finds the row both before and after the
        // upload.
        long localId = keep(1002);
        AppHarness.runRequestedSync();
        // The row's sync_status becomes "0" once the parcel has been sent.
        AppHarness.waitFor(() -> row("local_id", localId, "sync_status").equals("0"));

        // After the upload the row's _id holds the server's id, which then finds the server's copy
        // of the parcel.
        JsonObject kept = server.store().byId("pending_parcels", Long.parseLong(row("local_id", localId, "_id")));
        // The server's OTP array is stored on the row as its JSON text, so the two strings must
        // match exactly.
        assertEquals(Store.array(kept, "owner_otps").toString(), row("local_id", localId, "owner_otps"));
        assertEquals(2, Store.array(kept, "owner_otps").size());
        // The parcel's image is a URL under this server's /files/, which shows the photo was
        // uploaded and linked.
        assertTrue(Store.str(kept, "image").startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void collectingWithTheRightOtpAndAPhotoRemovesItOnBothSides() throws Exception {
        openCollectDialog("5521");
        // null keeps the OTP the dialog was opened with, which here is the right one.
        collect(null);
        // Checking out sets the local status to "2" first; only the sync that follows removes the
        // row.
        AppHarness.waitFor(() -> row("_id", 11001, "parcel_status").equals("2"));
        AppHarness.runRequestedSync();
        AppHarness.waitFor(() -> row("_id", 11001, "_id").isEmpty());

        JsonObject parcel = server.store().byId("pending_parcels", 11001);
        assertTrue(Store.bool(parcel, "collected", false));
        assertEquals(2001, Store.num(parcel, "collected_by", 0));
        assertTrue(Store.str(parcel, "image_out").startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void aWrongOrEmptyOtpIsRefused() throws Exception {
        openCollectDialog("A101");
        collect("0000");
        AppHarness.waitFor(() -> "Please enter a valid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast record stops the second wait from passing on the first refusal's
        // toast.
        ShadowToast.reset();
        collect("");
        AppHarness.waitFor(() -> "Please enter a valid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // Both refusals leave the parcel at status "1", as it was before the collect.
        assertEquals("1", row("_id", 11001, "parcel_status"));
    }

    @Test
    public void anEmptyOtpIsAcceptedWhenTheSettingAllowsIt() throws Exception {
        // Makes the OTP optional in the server's apartment data before openCollectDialog logs in.
        server.store().section("apartment").addProperty("parcel_otp_optional", true);
        openCollectDialog("A101");
        collect("");
        // The checks need no wait here, because collect has already run the posted work after the
        // tap.
        assertEquals("Parcel checked out successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2", row("_id", 11001, "parcel_status"));
    }

    @Test
    public void aRefreshTakesTheServersParcelsButKeepsOneNotYetUploaded() throws Exception {
        landing = (FragmentActivity) AppHarness.loginFromStart();
        AppHarness.openModule(landing, TabUtils.TabModule.PARCEL);
        CollectParcelFragment page = AppHarness.fragment(landing, CollectParcelFragment.class);
        // Parcel 11002 is marked collected on the server, so the refresh must drop its local row.
        server.store().byId("pending_parcels", 11002).addProperty("collected", true);
        AppHarness.pullToRefresh(page.requireView().findViewById(R.id.refresh_layout));
        AppHarness.waitFor(() -> row("_id", 11002, "_id").isEmpty());

        // This parcel is kept locally but never synced, so it is not yet on the server when the
        // next refresh arrives.
        long localId = keep(1003);
        server.store().byId("pending_parcels", 11001).addProperty("collected", true);
        AppHarness.pullToRefresh(page.requireView().findViewById(R.id.refresh_layout));
        // The second refresh is known to have finished once a second get_all_pending_parcels
        // broadcast has been sent, one for each refresh.
        AppHarness.waitFor(() -> shadowOf(landing.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "get_all_pending_parcels".equals(i.getAction())).count() == 2);
        // The unsent parcel survives the refresh with sync_status still "-1", even though the
        // server's list does not contain it.
        assertEquals("-1", row("local_id", localId, "sync_status"));
    }

    @Test
    public void parcelPushesAddAndRemoveParcels() throws Exception {
        landing = (FragmentActivity) AppHarness.loginFromStart();
        JsonObject parcel = new JsonObject();
        parcel.addProperty("id", 11003);
        parcel.addProperty("flat_id", 1004);
        parcel.addProperty("in_minutes_ago", 1);
        server.store().add("pending_parcels", parcel);
        // Builds and creates the listener as a service, so its callbacks can be called directly.
        ADDAFcmListener listener = Robolectric.buildService(ADDAFcmListener.class).create().get();

        // The parcel-in push makes the app fetch parcel 11003 and store it with the flat name the
        // server gives for flat 1004.
        listener.onMessageReceived(push("alert_gatekeeper_visitor_parcel_in"));
        AppHarness.waitFor(() -> row("_id", 11003, "flat_name").equals("B-101"));
        listener.onMessageReceived(push("alert_gatekeeper_visitor_parcel_out"));
        AppHarness.waitFor(() -> row("_id", 11003, "_id").isEmpty());
    }

    private static RemoteMessage push(String action) {
        // The body is a JSON array naming the parcel added to the store in the test.
        return new RemoteMessage.Builder("gatekeeper").addData("action", action)
                .addData("message_body", "[{\"parcel_id\":11003}]").build();
    }

    /** Keeps a parcel for the flat as the visitor check-in does, with a photo file. */
    private long keep(long flatId) throws Exception {
        // A real 8x8 JPEG written at quality 90, so the upload has an actual image file to read.
        File photo = new File(landing.getFilesDir(), "parcel.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Status "1" is the state the collect tests see on a parcel that has not been collected.
        Parcel parcel = new Parcel(flatId, "2024-01-01 10:00:00", "Main Gate", Uri.fromFile(photo).toString());
        parcel.setStatus("1");
        parcel.setDeliveredBy("QuickShip");
        return ParcelDataProvider.keepParcel(landing, parcel);
    }

    /** The Parcel tab, searched for the query, with the collect dialog of the first row open. */
    private void openCollectDialog(String query) throws Exception {
        landing = (FragmentActivity) AppHarness.loginFromStart();
        AppHarness.openModule(landing, TabUtils.TabModule.PARCEL);
        CollectParcelFragment page = AppHarness.fragment(landing, CollectParcelFragment.class);
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        ((EditText) page.requireView().findViewById(R.id.search_field)).setText(query);
        // The search filter applies asynchronously, and the helpers below assume it leaves exactly
        // one row.
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The list is measured and laid out by hand so that its first row exists as a child view.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).findViewById(R.id.parcel_collect).performClick();
        AppHarness.waitFor(() -> true);
        // A camera has to be reported before the camera tap, or there is no capture for
        // answerCamera to answer.
        shadowOf(landing.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AppHarness.fragment(landing, ParcelCollectDialog.class).requireView().findViewById(R.id.parcel_camera).performClick();
        AppHarness.answerCamera(landing);
    }

    /** Types the OTP (null keeps the one the dialog was given) and taps check-out. */
    private void collect(String otp) throws Exception {
        ParcelCollectDialog dialog = AppHarness.fragment(landing, ParcelCollectDialog.class);
        if (otp != null) {
            ((EditText) dialog.requireView().findViewById(R.id.otp_view)).setText(otp);
        }
        dialog.requireView().findViewById(R.id.btn_checkout_parcel).performClick();
        AppHarness.waitFor(() -> true);
    }

    /** A column of the local parcel row whose key column has the value ("" when there is none). */
    private String row(String key, long value, String column) {
        try (Cursor cursor = landing.getContentResolver().query(ParcelEntry.CONTENT_URI, null,
                key + " = ?", new String[]{String.valueOf(value)}, null)) {
            // Returns "" both when no row matches and when the column is null.
            return cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex(column))
                    ? cursor.getString(cursor.getColumnIndex(column)) : "";
        }
    }
}
