/*
 * Exercises the visitor queue from a logged-in landing against a GateServer whose queued_visitors
 * entries the tests add to its store. setUp sets the queue status polling interval in the server's
 * settings before any test logs in. A test stores an entry, opens the Queue tab and pulls to
 * refresh. It then writes a flat's answer into the entry's responses object, and the app's status
 * polling changes the row's action button. The row helpers lay the RecyclerView out at a fixed
 * size so its child rows exist before they are read. The FCM push runs the listener on its own
 * thread, which the test joins.
 */
package com.bralenia.addagatekeeper.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.queue.multiFlat.Fragments.MultiFlatQueueFragment;
import com.bralenia.addagatekeeper.queue.view.QueueFragment;
import com.bralenia.addagatekeeper.service.ADDAFcmListener;
import com.bralenia.addagatekeeper.visitorout.VisitorOutTest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import harsh.bralenia.database.visitor.VisitorEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;
import stubserver.QueueArea;

/**
 * The queue from the app's start, with the queue enabled (the data file's setting): a visitor
 * sent for the residents' approval at another gate reaches the Queue page and a refresh keeps it
 * once; the server's status polling moves it to approved (Check In stores the visitor and ends the
 * entry on both sides) or denied; with no answer the VONA deadline moves it to no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private GateServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // Added before any test logs in, so the value is already in the server's settings when the
        // landing starts.
        server.store().section("settings").addProperty("queue_status_polling_interval", 5000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void queuedVisitorAppearsOnceWithItsBadge() throws Exception {
        Activity landing = VisitorOutTest.loggedIn();
        Fragment page = queuePage(landing);

        // The push comes after the page is open, so this row comes from the message and not from a
        // refresh.
        push(queue(16001, "Dev Mehta", 10));
        AppHarness.waitFor(() -> names(page).equals(List.of("Dev Mehta")));
        // Tab index 2 is Queue (Check In, Check Out, Queue, as ShellTest checks). Its badge counts
        // the single queued visitor.
        TextView badge = ((TabLayout) landing.findViewById(R.id.sub_module_tab_layout)).getTabAt(2)
                .getCustomView().findViewById(R.id.unread_notification_count);
        assertEquals("1", badge.getText().toString());

        // The refresh fetches the same entry from the server. The list must still show it once,
        // not a second copy beside the pushed row.
        refresh(page);
        Thread.sleep(1000); // the refresh stores the server's rows off the main thread
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Dev Mehta"), names(page));
    }

    @Test
    public void approvalOnTheServerThenCheckInStoresTheVisitor() throws Exception {
        // Stored before login and refreshed into the list, so this row comes from the server's
        // list.
        JsonObject queued = queue(16001, "Dev Mehta", 10);
        Fragment page = queuePage(VisitorOutTest.loggedIn());
        refresh(page);

        // Flat 1003 answers 1. The app learns of it only through polling, hence the wait on the
        // button text rather than an immediate check.
        answer(queued, 1);
        AppHarness.waitFor(() -> "CHECK IN".equals(action(page).getText().toString()));
        action(page).performClick();

        AppHarness.waitFor(() -> names(page).isEmpty());
        // Exactly one local VisitorEntry row with that name and flat A-201 shows that Check In
        // stored the visitor once.
        try (Cursor stored = page.requireContext().getContentResolver().query(VisitorEntry.CONTENT_URI, null,
                "name = ? AND flat = ?", new String[]{"Dev Mehta", "A-201"}, null)) {
            assertEquals(1, stored.getCount());
        }
        // On the server side, the queued entry goes away and a visitors record with the name
        // appears.
        AppHarness.waitFor(() -> server.store().objects("queued_visitors").isEmpty());
        assertTrue(server.store().objects("visitors").stream().anyMatch(v -> "Dev Mehta".equals(v.get("name").getAsString())));
    }

    @Test
    public void denialRemovesTheEntryOnBothSides() throws Exception {
        JsonObject queued = queue(16001, "Dev Mehta", 10);
        Fragment page = queuePage(VisitorOutTest.loggedIn());
        refresh(page);

        // -1 is the denial. The row's button turns to DENY, and clicking it clears the entry
        // locally and on the server.
        answer(queued, -1);
        AppHarness.waitFor(() -> "DENY".equals(action(page).getText().toString()));
        action(page).performClick();

        AppHarness.waitFor(() -> names(page).isEmpty());
        AppHarness.waitFor(() -> server.store().objects("queued_visitors").isEmpty());
    }

    @Test
    public void vonaTimeoutWithoutAnswerMovesToNoAnswer() throws Exception {
        // Sent 58 seconds ago against the 60 s wait, which leaves about 2 s. With no responses
        // recorded, the row must reach NO ANSWER once the deadline passes.
        queue(16001, "Dev Mehta", 58);
        Fragment page = queuePage(VisitorOutTest.loggedIn());
        refresh(page);

        AppHarness.waitFor(() -> "NO ANSWER".equals(action(page).getText().toString()));
        // Shows that the app asked the server for the status during that time, rather than
        // reaching NO ANSWER without polling.
        assertTrue(server.received("getVisitorStatus").size() > 0);
    }


    @Test
    public void multiFlatVisitorIsCheckedInFromItsDetail() throws Exception {
        // Two flats, 1003 and 1005, each need an answer.
        JsonObject queued = queue(16001, "Dev Mehta", 10, 1003, 1005);
        Activity landing = VisitorOutTest.loggedIn();
        Fragment page = queuePage(landing);
        refresh(page);
        // Tapping the multi-flat row opens MultiFlatQueueFragment, and the check-in happens there,
        // not from the list button.
        rows(page).get(0).performClick();
        ShadowLooper.idleMainLooper();
        View detail = ((FragmentActivity) landing).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MultiFlatQueueFragment).findFirst().get().requireView();
        View checkIn = detail.findViewById(R.id.button_checkin);
        // Check In is disabled while no flat has answered. Here it becomes enabled once 1003
        // approves and 1005 denies, both reached through polling.
        assertFalse(checkIn.isEnabled());

        answer(queued, 1003, 1);
        answer(queued, 1005, -1);
        AppHarness.waitFor(checkIn::isEnabled);
        checkIn.performClick();

        AppHarness.waitFor(() -> server.store().objects("queued_visitors").isEmpty());
        // After the check-in, the row also leaves the Queue page.
        AppHarness.waitFor(() -> names(page).isEmpty());
    }

    // ---- helpers ----

    /**
     * A visitor waiting for the flats' answers (A-201 when none given), as
     * send_app_to_app_verification_ver4 in queue mode stores it, sent secondsAgo seconds ago (the
     * gate's wait is 60 s).
     */
    private JsonObject queue(long id, String name, long secondsAgo, long... flatIds) {
        JsonObject queued = new JsonObject();
        queued.addProperty("id", id);
        queued.addProperty("verification_key", "vk-" + id);
        queued.addProperty("name", name);
        queued.addProperty("mobile", "5550100888");
        queued.addProperty("reason", "Guest");
        queued.addProperty("type", "VISITOR");
        JsonArray flats = new JsonArray();
        // An empty varargs array falls back to flat 1003 alone, the flat that the two-argument
        // answer() writes to.
        for (long flatId : flatIds.length == 0 ? new long[]{1003} : flatIds) {
            flats.add(flatId);
        }
        queued.add("flat_ids", flats);
        // An empty responses object means no flat has answered yet.
        queued.add("responses", new JsonObject());
        // queue_start_time is in epoch seconds. For example, secondsAgo 10 gives now minus 10,
        // which leaves 50 of the 60 s wait.
        queued.addProperty("queue_start_time", System.currentTimeMillis() / 1000 - secondsAgo);
        server.store().add("queued_visitors", queued);
        // Returned so the test can later write answers into this same object through answer().
        return queued;
    }

    /** The resident's answer, as the server records it. */
    private void answer(JsonObject queued, int state) {
        // Single-flat tests use flat 1003, the default in queue().
        answer(queued, 1003, state);
    }

    private void answer(JsonObject queued, long flatId, int state) {
        // The write is made while holding the store's monitor. The key is the flat id as a string,
        // so flat 1003 becomes "1003" with value 1 or -1.
        synchronized (server.store()) {
            queued.getAsJsonObject("responses").addProperty(String.valueOf(flatId), state);
        }
    }

    /** The server's add_queued_visitor push, handled as FCM does, off the main thread. */
    private void push(JsonObject queued) throws Exception {
        // The body is the JSON that QueueArea.queuedVisitor builds from the entry and the store,
        // under message_body, with the action add_queued_visitor.
        RemoteMessage message = new RemoteMessage.Builder("gatekeeper@fcm.example").setData(Map.of(
                "action", "add_queued_visitor",
                "message_body", QueueArea.queuedVisitor(queued, server.store()).toString())).build();
        // Robolectric builds and creates the service so onMessageReceived has a service context.
        ADDAFcmListener listener = Robolectric.buildService(ADDAFcmListener.class).create().get();
        Thread thread = new Thread(() -> listener.onMessageReceived(message));
        thread.start();
        // join makes sure the message is fully handled before the test starts polling the page.
        thread.join();
    }

    private static Fragment queuePage(Activity landing) {
        ((TabLayout) landing.findViewById(R.id.sub_module_tab_layout)).getTabAt(2).select();
        // Drains the looper so the QueueFragment is attached. get() throws if no QueueFragment is
        // found.
        ShadowLooper.idleMainLooper();
        return ((FragmentActivity) landing).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QueueFragment).findFirst().get();
    }

    private static void refresh(Fragment page) throws Exception {
        // Triggers the pull-to-refresh through VisitorOutTest.pullToRefresh and waits until
        // isRefreshing turns false.
        SwipeRefreshLayout refresh = VisitorOutTest.pullToRefresh(page, R.id.refreshLayout);
        AppHarness.waitFor(() -> !refresh.isRefreshing());
    }

    private static List<View> rows(Fragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        // Under Robolectric the RecyclerView has no child rows until it is measured and laid out,
        // so each call lays it out at 720 by 1280. Only rows that fit in that height are returned,
        // which covers the one-row cases here.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(Fragment page) {
        List<String> names = new ArrayList<>();
        for (View row : rows(page)) {
            // The visitor name of each laid-out row, in list order.
            names.add(((TextView) row.findViewById(R.id.textViewVisitorName)).getText().toString());
        }
        return names;
    }

    /** The first row's action button. */
    private static Button action(Fragment page) {
        // Throws IndexOutOfBoundsException on an empty list, so callers use it only while a row is
        // expected.
        return rows(page).get(0).findViewById(R.id.buttonAction);
    }
}
