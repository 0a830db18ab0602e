/*
 * Robolectric tests that drive the app through its screens against a stub GateServer, which is
 * started before each test and stopped after it. Each test logs in with loggedIn, opens the
 * check-out page with outPage, reads the drawn list with names and acts on the first row through
 * checkOutFirstRow. The test edits server state straight through server.store() and then waits for
 * the effect to show up in the server's visitor record, the app's content provider or the drawn
 * list. The helpers lay views out at 720x1280 by hand so that lists bind and draw their rows.
 */
package com.bralenia.addagatekeeper.visitorout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.dialog.VisitorCheckoutDialog;
import com.bralenia.addagatekeeper.twoLevelArchitecture.towerSelection.TowerSelectionFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import harsh.bralenia.database.fileRequest.FileRequestEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;
import stubserver.Store;

/**
 * From the app's start, the Visitor tab's check-out page lists the visitors inside
 * (the full sync brings the data file's Uma Vance), searches them, checks one out with or without a
 * photo (the server records the out time; the photo waits in the upload queue), and a refresh pulls
 * who other gates checked in and out. A visitor another gate let out leaves the device at check-out;
 * an asset gate pass the small sync brings shows in the check-out dialog. Two-level: the towers
 * chosen in Settings filter the list.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorOutTest {

    /**
     * There is one server per test; every test reads and edits its store directly.
     */
    private GateServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkOutWithoutPhotoReachesTheServer() throws Exception {
        Fragment out = outPage(loggedIn());
        // Right after login the list holds exactly one row, and later steps act on row 0 as Uma.
        assertEquals(List.of("Uma Vance"), names(out));

        // This is the plain check-out button, so no capture intent is involved.
        checkOutFirstRow(out).requireView().findViewById(R.id.checkout_visitor).performClick();

        JsonObject uma = server.store().byId("visitors", 10001);
        // The server side counts as done once Uma's stored time_out is non-empty; only then is the
        // row's removal from the list awaited.
        AppHarness.waitFor(() -> !Store.str(uma, "time_out").isEmpty());
        AppHarness.waitFor(() -> names(out).isEmpty());
    }

    @Test
    public void checkOutWithPhotoQueuesItsUpload() throws Exception {
        Activity landing = loggedIn();
        Fragment out = outPage(landing);
        // From here on the shadow package manager reports a camera, and the with-image path below
        // expects a capture activity to have been started.
        shadowOf(landing.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        VisitorCheckoutDialog dialog = checkOutFirstRow(out);

        dialog.requireView().findViewById(R.id.checkout_visitor_with_image).performClick();
        // This is the intent the app started for a result; if no activity was started, the call
        // gives null and the next line fails.
        Intent capture = shadowOf(landing).getNextStartedActivityForResult().intent;
        // The picture must exist at the intent's output path before the result is delivered.
        takePhoto(capture);
        shadowOf(landing).receiveResult(capture, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        // The second click on the same button, now with a photo taken, is what submits the
        // check-out.
        dialog.requireView().findViewById(R.id.checkout_visitor_with_image).performClick();

        // Synced, the out photo waits in the app's upload queue as Uma's check-out image.
        AppHarness.waitFor(() -> !Store.str(server.store().byId("visitors", 10001), "time_out").isEmpty());
        AppHarness.waitFor(() -> {
            // The query filters on Uma's id and the visitor_checkout post URL, and exactly one
            // queued row must match; try-with-resources closes the cursor on every poll.
            try (Cursor queued = landing.getContentResolver().query(FileRequestEntry.CONTENT_URI, null,
                    "ref_id = 10001 AND post_url = 'visitor_checkout'", null, null)) {
                return queued.getCount() == 1;
            }
        });
    }

    @Test
    public void checkOutOfAVisitorAnotherGateLetOutDropsTheDevicesCopy() throws Exception {
        Activity landing = loggedIn();
        Fragment out = outPage(landing);
        synchronized (server.store()) {
            // Only the server's record gains out_minutes_ago, so the app's copy still lists Uma as
            // inside when the check-out is sent.
            server.store().byId("visitors", 10001).addProperty("out_minutes_ago", 1);
        }

        checkOutFirstRow(out).requireView().findViewById(R.id.checkout_visitor).performClick();

        // Success means the app's provider has no visitor row with _id 10001 left.
        AppHarness.waitFor(() -> {
            try (Cursor uma = landing.getContentResolver().query(VisitorEntry.CONTENT_URI, null, "visitor._id = 10001", null, null)) {
                return uma.getCount() == 0;
            }
        });
    }

    @Test
    public void gatePassTheSmallSyncBringsShowsAtCheckOut() throws Exception {
        Fragment out = outPage(loggedIn());
        JsonObject pass = new JsonObject();
        // The pass is tied to Uma through for and for_id, and for_id is stored as a string.
        pass.addProperty("id", 13003);
        pass.addProperty("asset_name", "Floor lamp");
        pass.addProperty("for", "visitor");
        pass.addProperty("for_id", "10001");
        pass.add("images", com.google.gson.JsonParser.parseString("[\"https://images.example.com/gatepass/13003-1.jpg\"]"));
        server.store().add("asset_gatepasses", pass);

        // This runs the small sync job that is scheduled under this name.
        AppHarness.runScheduled("AutoSmallSyncService.background0");
        // The count reaches 3 (the two passes from the full sync plus this one) only once the new
        // pass is stored; blockingGet runs the DAO query on the io scheduler.
        AppHarness.waitFor(() -> GatekeeperApplication.getInstance().getAppDatabase().assetGatePassDao().getAll().subscribeOn(Schedulers.io()).blockingGet().size() == 3);

        // Uma's two passes, the data file's and the new one, page in the check-out dialog
        View dialog = checkOutFirstRow(out).requireView();
        // The page number becomes visible only once the dialog has loaded the passes.
        AppHarness.waitFor(() -> dialog.findViewById(R.id.tv_page_number).getVisibility() == View.VISIBLE);
        assertEquals(2, ((ViewPager2) dialog.findViewById(R.id.checkout_gate_pass_viewpager)).getAdapter().getItemCount());
    }

    @Test
    public void searchFindsByNameAndMobile() throws Exception {
        // Raj is added before login, so the full sync brings him along with Uma.
        addServerVisitor(10002, "Raj Patel", "5550100777", 1005);
        Fragment out = outPage(loggedIn());
        EditText search = out.requireView().findViewById(R.id.search_field);

        search.setText("Raj");
        AppHarness.waitFor(() -> names(out).equals(List.of("Raj Patel")));
        // 0191 is not part of Raj's number, so a match on mobile should leave only Uma.
        search.setText("0191");
        AppHarness.waitFor(() -> names(out).equals(List.of("Uma Vance")));
        search.setText("");
        // An empty query brings both rows back.
        AppHarness.waitFor(() -> names(out).size() == 2);
    }

    @Test
    public void refreshPullsWhoOtherGatesCheckedInAndOut() throws Exception {
        Fragment out = outPage(loggedIn());
        // Raj and Uma's out time are both added after login, so only the refresh can bring them to
        // the device.
        addServerVisitor(10002, "Raj Patel", "5550100777", 1005);
        synchronized (server.store()) {
            server.store().byId("visitors", 10001).addProperty("out_minutes_ago", 1);
        }

        SwipeRefreshLayout refresh = pullToRefresh(out, R.id.refresh_out_visitor);

        // Uma has gone out and Raj has come in, and the spinner must also have stopped.
        AppHarness.waitFor(() -> names(out).equals(List.of("Raj Patel")) && !refresh.isRefreshing());
    }

    @Test
    public void twoLevelTowersChosenInSettingsFilterTheList() throws Exception {
        // Two-level mode is switched on in the apartment section before login, so the full sync
        // brings it.
        server.store().section("apartment").addProperty("has_two_level_check_in_architecture", true);
        addServerVisitor(10002, "Raj Patel", "5550100777", 1005);
        Activity landing = loggedIn();

        ((DrawerLayout) landing.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        // This taps the drawer entry whose text is Setting.
        tap(landing.findViewById(R.id.right_drawer_listview), "Setting");
        // With null, the view itself (or its nearest clickable parent) is clicked.
        tap(landing.findViewById(R.id.option_tower_selection), null);
        View towers = ((FragmentActivity) landing).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TowerSelectionFragment).findFirst().get().requireView();
        // The later assertion expects only Raj, so his flat 1005 must lie in tower B and Uma's
        // flat must not.
        tap(towers.findViewById(R.id.recycler_view), "B");
        ((Toolbar) towers.findViewById(R.id.toolbar_towerSelection)).getMenu().findItem(R.id.update).getActionView().performClick();
        ShadowLooper.idleMainLooper();
        // Going back returns to the landing screen that holds the tabs.
        landing.onBackPressed();
        ShadowLooper.idleMainLooper();

        Fragment out = outPage(landing);
        // The refresh makes the list load again under the chosen towers.
        pullToRefresh(out, R.id.refresh_out_visitor);
        AppHarness.waitFor(() -> names(out).equals(List.of("Raj Patel")));

        checkOutFirstRow(out).requireView().findViewById(R.id.checkout_visitor).performClick();
        // The first row is now Raj, so his record 10002 is the one that must gain a time_out.
        AppHarness.waitFor(() -> !Store.str(server.store().byId("visitors", 10002), "time_out").isEmpty());
        AppHarness.waitFor(() -> names(out).isEmpty());
    }

    // ---- helpers ----

    /**
     * Logged in from the launcher; the full sync screen finishes (its progress, then the settings
     * and tabs it refreshes) and the guard unlocks the lock screen with passcode 1234.
     */
    public static Activity loggedIn() throws Exception {
        Activity landing = AppHarness.loginFromStart();
        // This idles the main looper for up to 15 seconds of its clock so that the full sync
        // screen can finish.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        // The lock screen is looked up by its tag; if it is missing, lock is null and the clicks
        // below fail.
        Fragment lock = ((FragmentActivity) landing).getSupportFragmentManager().findFragmentByTag("lock");
        // The digits are pressed in order, entering 1234.
        for (int key : new int[]{R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four}) {
            lock.requireView().findViewById(key).performClick();
        }
        ShadowLooper.idleMainLooper();
        return landing;
    }

    /** The Visitor tab's second page, opened from its sub-tab. */
    static Fragment outPage(Activity landing) {
        TabLayout tabs = landing.findViewById(R.id.sub_module_tab_layout);
        // Index 1 is the second sub-tab; if there are fewer tabs, getTabAt gives null.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // The first fragment, in manager order, whose view holds general_list is taken as the
        // check-out page.
        for (Fragment fragment : ((FragmentActivity) landing).getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.general_list) != null) {
                return fragment;
            }
        }
        throw new AssertionError("no check-out page");
    }

    /** The visitor names on the page's list, as drawn. */
    static List<String> names(Fragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.general_list);
        // Without a measure and layout the RecyclerView has no children; only the rows that fit in
        // 1280 pixels are drawn and counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_visitor_name);
            // Rows without tv_visitor_name fall back to R.id.name; a row with neither fails here.
            name = name != null ? name : list.getChildAt(i).findViewById(R.id.name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** What a pull on the list does: the spinner shows and the page's refresh listener runs. */
    public static SwipeRefreshLayout pullToRefresh(Fragment page, int id) throws Exception {
        SwipeRefreshLayout refresh = page.requireView().findViewById(id);
        // setRefreshing alone shows the spinner but does not call the refresh listener, so
        // AppHarness.pullToRefresh is called as well.
        refresh.setRefreshing(true);
        AppHarness.pullToRefresh(refresh);
        return refresh;
    }

    /** Lays the view out and clicks the clickable view holding the text (or the view itself, for null). */
    static void tap(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View found = text == null ? root : find(root, text);
        // The search climbs parents until it reaches a clickable view, because the text view found
        // is often not the clickable one.
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        found.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        // The search is depth-first and returns the first view, in child order, whose text equals
        // the given text; with no match it gives null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static VisitorCheckoutDialog checkOutFirstRow(Fragment page) {
        // Calling names lays the list out, so child 0 exists before it is read.
        names(page);
        RecyclerView list = page.requireView().findViewById(R.id.general_list);
        // Visitor rows use btn_visitor; other row layouts fall back to btnStaff.
        View button = list.getChildAt(0).findViewById(R.id.btn_visitor);
        (button != null ? button : list.getChildAt(0).findViewById(R.id.btnStaff)).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is taken to be the page's first child fragment.
        return (VisitorCheckoutDialog) page.getChildFragmentManager().getFragments().get(0);
    }

    /** What the camera does: writes a picture to the file the capture intent names. */
    static void takePhoto(Intent capture) throws Exception {
        // EXTRA_OUTPUT is the Uri where the app expects the picture to be written.
        android.net.Uri target = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        // Only the Uri's last segment is used, and the file is placed under ADDA_IMAGE_PATH.
        java.io.File file = new java.io.File(com.bralenia.addagatekeeper.staticmembers.FilePaths.ADDA_IMAGE_PATH, target.getLastPathSegment());
        try (java.io.OutputStream stream = new java.io.FileOutputStream(file)) {
            // A 40x30 bitmap is written as a JPEG at quality 80.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, stream);
        }
    }

    /** A visitor another gate checked in, as the server stores it. */
    void addServerVisitor(long id, String name, String mobile, long flatId) {
        // With in_minutes_ago set and no out fields, the record stands for a visitor who is still
        // inside.
        JsonObject visitor = new JsonObject();
        visitor.addProperty("id", id);
        visitor.addProperty("name", name);
        visitor.addProperty("mobile", mobile);
        JsonArray flats = new JsonArray();
        flats.add(flatId);
        visitor.add("flat_ids", flats);
        visitor.addProperty("reason", "Guest");
        // The visitor came in through gate 2, not the device's own gate.
        visitor.addProperty("gate_in", 2);
        visitor.addProperty("in_minutes_ago", 10);
        server.store().add("visitors", visitor);
    }
}
