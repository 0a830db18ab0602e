/*
 * Delivers push actions to ADDAFcmListener after a real login. Each message is a RemoteMessage
 * carrying an action and a message_body, handed to onMessageReceived on a thread of its own. push
 * blocks until the handler returns, so anything it writes synchronously can be asserted at once,
 * while asynchronous effects are polled with AppHarness.waitFor. Room reads go through io, which
 * runs them on the RxJava io scheduler. Results are read from the content provider, the Room DAOs,
 * the preferences or the activities the app started.
 */
package com.bralenia.addagatekeeper.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.gatekeeperActivity.AlertActivity;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.service.ADDAFcmListener;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import harsh.bralenia.database.flat.FlatBlanketApprovalEntry;
import harsh.bralenia.database.gift.GiftEntry;
import harsh.bralenia.database.resident.ResidentEntry;
import harsh.bralenia.database.staff.StaffEntry;
import harsh.bralenia.database.visitor.ExpectedVisitorEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.GateServer;

/**
 * Each group of push actions, delivered as Firebase delivers them (a RemoteMessage handed to
 * the app's messaging service on a worker thread) to a logged-in app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private GateServer server;
    private Application app;
    /**
     * A single service instance handles every push in a test, so state the listener keeps carries
     * from one push to the next.
     */
    private ADDAFcmListener listener;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        AppHarness.loginFromStart();
        app = ApplicationProvider.getApplicationContext();
        // The service is created but never bound; the tests call its methods directly.
        listener = Robolectric.buildService(ADDAFcmListener.class).create().get();
        // Activities started during the login are cleared, so the alert test sees only what the
        // push starts.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void checkpointsAndNewTokenAreSaved() throws Exception {
        // The checkpoint list is expected to be saved as the raw JSON array text.
        push("sync_guard_patrol_checkpoints", "{\"configuredCheckPoints\":[\"4101-9-GYM\"]}");
        listener.onNewToken("token-2");
        assertEquals("[\"4101-9-GYM\"]", PreferenceHelper.getInstance().getString("configured_check_points"));
        assertEquals("token-2", PreferenceHelper.getInstance().getString("gcm_token"));
    }

    @Test
    public void blanketApprovalsAreAddedAndRemoved() throws Exception {
        // Blanket approval 14003 is added for flat 1002, then approval 14001 is removed by its id
        // alone.
        push("blanket_approval_added", "{\"blanket_id\":14003,\"flat_id\":1002,\"owner_id\":\"2002\",\"reason\":\"Delivery\",\"company\":\"QuickShip\",\"delivery_type\":1}");
        push("blanket_approval_removed", "{\"blanket_id\":14001}");
        assertEquals(1, count(FlatBlanketApprovalEntry.CONTENT_URI, "blanket_id = 14003 AND flat_id = 1002"));
        assertEquals(0, count(FlatBlanketApprovalEntry.CONTENT_URI, "blanket_id = 14001"));
    }

    @Test
    public void residentAndStaffStatusChange() throws Exception {
        // One resident check-in arrives with an empty checkout list, and resident 2002 must end
        // with apt_check_in_status 1.
        push("resident_check_in_out", "{\"checkin_data\":[{\"resident_id\":\"2002\",\"facilities\":\"da8bff59c152643d29baed8833f1f753\","
                + "\"local_id\":\"55\",\"checkedin_id\":\"55\",\"flat_id\":\"1002\"}],\"checkout_data\":[]}");
        // Staff 4002 arrives with staff_status 0, which is expected to be stored as status 0.
        push("gkapp_staff_check_in", "{\"staff_id\":4002,\"staff_status\":0}");
        assertEquals(1, count(ResidentEntry.CONTENT_URI, "_id = 2002 AND apt_check_in_status = 1"));
        assertEquals(1, count(StaffEntry.CONTENT_URI, "staff._id = 4002 AND staff.status = 0"));
    }

    @Test
    public void queueActionsAddAnswerUpdateAndRemoveQueuedVisitor() throws Exception {
        addQueuedVisitor();
        // The IVR answer is matched to the queued visitor by its verification key, and the flat
        // approval status is expected to become 1.
        push("ivr_response", "{\"ivr_visitor_verification_key\":\"key-501\",\"ivr_phone_call_status\":112,\"ivr_flat_id\":1001}");
        AppHarness.waitFor(() -> queued().getFlatApprovalStatus() == 1);
        // The photo update finds the queued visitor by server id 501 and stores the URL as its
        // first photo.
        push("update_queued_visitor_image", "{\"queued_visitor_server_id\":501,\"visitor_photo_1\":\"http://img/501.jpg\",\"visitor_file_id\":9,\"file_index\":0}");
        AppHarness.waitFor(() -> "http://img/501.jpg".equals(queued().getVisitorPhoto1()));
        // Removing the visitor also names expected visitor 7001, so both the queue row and that
        // expected visitor have to go.
        push("remove_queued_visitor", "{\"queued_visitor_server_id\":501,\"matched_expected_visitor_ids\":\"7001\"}");
        // The DAO count is unboxed to int for the comparison.
        assertEquals(0, (int) io(() -> GatekeeperApplication.getInstance().getAppDatabase().queueDAO().checkIfRecordAlreadyExistsUsingServerId(501).blockingGet()));
        assertEquals(0, count(ExpectedVisitorEntry.CONTENT_URI, "_id = 7001"));
    }

    @Test
    public void appToAppAnswerUpdatesQueuedVisitor() throws Exception {
        addQueuedVisitor();
        // The app-to-app answer finds the visitor by the same key and sets the flat approval
        // status to the responded value, -1.
        push("alert_gatekeeper_app_to_app", "{\"vis_id\":\"key-501\",\"vis_verification_id\":1,\"visitor_responded_status\":-1,\"flat_id\":1001}");
        AppHarness.waitFor(() -> queued().getFlatApprovalStatus() == -1);
    }

    @Test
    public void expectedVisitorsAreAddedAndDeleted() throws Exception {
        // Expected visitor 7010 is added, then 7002 is deleted by its id.
        push("add_expected_visitor", "{\"_id\":7010,\"name\":\"Nia Park\",\"mobile\":\"5550100199\",\"toVisit\":\"1001\",\"expected_visitor_otp\":\"4321\"}");
        push("delete_expected_visitor", "{\"visitor_id\":7002}");
        assertEquals(1, count(ExpectedVisitorEntry.CONTENT_URI, "_id = 7010"));
        assertEquals(0, count(ExpectedVisitorEntry.CONTENT_URI, "_id = 7002"));
    }

    @Test
    public void visitorPhotoUpdateStoresServerImage() throws Exception {
        // The photo URL for visitor 10001 is written asynchronously, so the test polls for the
        // server_img value.
        push("alert_gatekeeper_visitor_photo_update", "{\"visitor_id\":10001,\"s3url\":\"http://img/10001.jpg\",\"index\":0}");
        AppHarness.waitFor(() -> count(VisitorEntry.CONTENT_URI, "visitor._id = 10001 AND visitor.server_img = 'http://img/10001.jpg'") == 1);
    }

    @Test
    public void visitorsCheckedInAndOutAtAnotherGate() throws Exception {
        // Status 1 with full details inserts visitor 10005, and the next push, with status 2,
        // removes visitor 10001.
        push("alert_gatekeeper_visitor_checkin_out", "{\"status\":1,\"vdetails\":{\"_id\":10005,\"name\":\"Lee Chen\",\"mobile\":\"5550100195\","
                + "\"timeIn\":\"2026-01-01 10:00:00\",\"toVisit\":\"1002\",\"flats\":\"A-102\"}}");
        push("alert_gatekeeper_visitor_checkin_out", "{\"status\":2,\"vdetails\":{\"_id\":10001,\"name\":\"Uma Vance\",\"mobile\":\"5550100191\"}}");
        assertEquals(1, count(VisitorEntry.CONTENT_URI, "visitor._id = 10005"));
        assertEquals(0, count(VisitorEntry.CONTENT_URI, "visitor._id = 10001"));
    }

    @Test
    public void giftPassIsAdded() throws Exception {
        // The gift's block_flat is expected to be built from flat_block and flat_aptno as "A-101".
        push("alert_gatekeeper_gift_pass_added", "{\"gift_id\":6005,\"gift_staff_id\":4001,\"flat_block\":\"A\",\"flat_aptno\":\"101\",\"owner_id\":2001,"
                + "\"owner_firstname\":\"Alice\",\"gift_comment\":\"Festival sweets\"}");
        assertEquals(1, count(GiftEntry.CONTENT_URI, "_id = 6005 AND block_flat = 'A-101'"));
    }

    @Test
    public void blacklistedStaffOpensAlert() throws Exception {
        push("blacklisted_staff_check_in", "{\"staff_name\":\"Vic Stone\",\"staff_subject\":\"Driver\",\"staff_phone_no\":\"5550100144\"}");
        // The push must start AlertActivity with alert_type set to blacklisted.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("blacklisted", started.getStringExtra("alert_type"));
    }

    @Test
    public void gatePassesAreUpdatedAndDeleted() throws Exception {
        // Gate pass 13002 is updated and 13001 deleted, so the DAO list must be exactly [13002].
        push("gatepass_update", "{\"gatepass_id\":13002,\"gatepass_asset_name\":\"Bicycle\",\"gatepass_for\":\"visitor\",\"gatepass_staff_visitor_id\":\"10001\"}");
        push("gatepass_delete", "{\"gatepass_id\":13001}");
        assertEquals("[13002]", io(() -> GatekeeperApplication.getInstance().getAppDatabase().assetGatePassDao().getAll().blockingGet()
                .stream().map(p -> p.getId()).collect(java.util.stream.Collectors.toList()).toString()));
    }

    /** The server queues a visitor at another gate and pushes it. */
    private void addQueuedVisitor() throws Exception {
        // The server's store gets the same visitor id and key as the push, with the start time in
        // seconds, so later calls the app makes about visitor 501 find it.
        server.store().add("queued_visitors", JsonParser.parseString("{\"id\":501,\"verification_key\":\"key-501\",\"name\":\"Ravi Kumar\","
                + "\"mobile\":\"5550100177\",\"flat_ids\":[1001],\"responses\":{\"1001\":9},\"queue_start_time\":" + System.currentTimeMillis() / 1000 + "}").getAsJsonObject());
        push("add_queued_visitor", "{\"queued_visitor_server_id\":501,\"visitor_name\":\"Ravi Kumar\",\"visitor_mobile_no\":\"5550100177\","
                + "\"queue_to_visit_and_responses\":[{\"flat_id\":1001,\"response\":-1}],\"visitor_verification_key\":\"key-501\",\"queue_start_time\":" + System.currentTimeMillis() / 1000 + "}");
        // The push handler's write to the queue is awaited before the tests send further actions
        // for this visitor.
        AppHarness.waitFor(() -> io(() -> GatekeeperApplication.getInstance().getAppDatabase().queueDAO().checkIfRecordAlreadyExistsUsingServerId(501).blockingGet()) == 1);
    }

    /**
     * Looks the queued visitor up by key-501 on the io scheduler.
     */
    private QueuedVisitor queued() {
        return io(() -> GatekeeperApplication.getInstance().getAppDatabase().queueDAO().queryQueuedVisitorUsingVerificationKey("key-501"));
    }

    /**
     * Builds a message addressed to "gk" that carries only the action and message_body data
     * entries.
     */
    private void push(String action, String body) throws Exception {
        push(new RemoteMessage.Builder("gk").addData("action", action).addData("message_body", body).build());
    }

    /** Firebase hands each message to the service on a worker thread of its own. */
    private void push(RemoteMessage message) throws Exception {
        // done is set in finally so the wait ends even if the handler throws; the exception then
        // only ends the worker thread.
        AtomicBoolean done = new AtomicBoolean();
        new Thread(() -> {
            try {
                listener.onMessageReceived(message);
            } finally {
                done.set(true);
            }
        }).start();
        AppHarness.waitFor(done::get);
    }

    /**
     * Runs the read on the RxJava io scheduler and blocks for its value, which keeps Room queries
     * off the main thread, where Room refuses them by default.
     */
    private static <T> T io(Callable<T> read) {
        return Single.fromCallable(read).subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Returns -1 if the query gives no cursor and the row count otherwise.
     */
    private int count(Uri uri, String selection) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, selection, null, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }
}
