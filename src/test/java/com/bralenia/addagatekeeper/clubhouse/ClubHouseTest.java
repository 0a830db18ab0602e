/*
 * Drives club house check-in and check-out after a real login, on a tall screen so that list rows
 * fit. setUp turns on the club house module preference, rebuilds the landing's tabs so the Club
 * House tab exists, and opens its check-in list as tab 0. A check-in dialog is opened from a
 * resident's row and filled in, or a check-out is confirmed from the tab 1 list. The resulting
 * requests wait in ClubHouseRequestEntry until AppHarness.runRequestedSync sends them, after which
 * the resident's club house record on the server is checked.
 */
package com.bralenia.addagatekeeper.clubhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.TabUtils.TabModule;
import com.bralenia.addagatekeeper.clubHouse.checkIn.ClubHouseInListFragment;
import com.bralenia.addagatekeeper.clubHouse.checkIn.dialog.FacilityCompleteView;
import com.bralenia.addagatekeeper.clubHouse.checkOut.ClubHouseOutListFragment;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.staticmembers.PrefConstants;
import com.google.gson.JsonObject;

import harsh.bralenia.database.clubHouse.ClubHouseRequestEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;

/**
 * Club house check-in and check-out from the Club House tab, which the guard turns on in the
 * module settings, logged in after the first full sync against the stand-in server (Emma Foster
 * is in the club house).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ClubHouseTest {

    private GateServer server;
    private Activity landing;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        landing = AppHarness.loginFromStart();
        // What saving the module settings with the club house switched on does.
        PreferenceHelper.getInstance().saveBoolean(PrefConstants.ENABLE_CLUB_MODULE_MODULE, true);
        ((GatekeeperLandingActivity) landing).refreshTab();
        // Tab 0 of the Club House module is the check-in list.
        AppHarness.openTab(landing, TabModule.CLUB_HOUSE, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkInWithTwoFacilitiesAndGuestsMovesToCheckOutAndReachesTheServer() throws Exception {
        Dialog dialog = openCheckIn("Brian Lee");
        FacilityCompleteView facilities = dialog.findViewById(R.id.fcv_facilities);
        // Two facilities are added in order and are expected to reach the server joined by a comma
        // in that order.
        facilities.addObject("Gym");
        facilities.addObject("Tennis Court");
        // The main looper is idled so the view processes the added facilities before the other
        // fields are set.
        ShadowLooper.idleMainLooper();
        ((Spinner) dialog.findViewById(R.id.sp_guest_count)).setSelection(3);
        ((EditText) dialog.findViewById(R.id.et_notes)).setText("Birthday party");
        // A valid check-in closes the dialog, which the next line waits for.
        dialog.findViewById(R.id.btn_check_in).performClick();
        AppHarness.waitFor(() -> !dialog.isShowing());

        // After check-in the resident should show up in the tab 1 check-out list.
        AppHarness.openTab(landing, TabModule.CLUB_HOUSE, 1);
        AppHarness.waitFor(() -> AppHarness.rows(list(AppHarness.fragment(landing, ClubHouseOutListFragment.class))).toString().contains("Brian Lee"));
        // The queued request is sent, and the empty request table shows it went out.
        AppHarness.runRequestedSync();
        AppHarness.waitFor(() -> pendingRequests() == 0);
        JsonObject visit = server.store().resident(2002).getAsJsonObject("clubhouse");
        assertEquals("Gym,Tennis Court", visit.get("facilities").getAsString());
        // Spinner position 3 is expected to arrive on the server as 2 guests.
        assertEquals(2, visit.get("guests").getAsInt());
        assertEquals("Birthday party", visit.get("notes").getAsString());
    }

    @Test
    public void checkOutMovesTheResidentBackAndReachesTheServer() throws Exception {
        AppHarness.openTab(landing, TabModule.CLUB_HOUSE, 1);
        ClubHouseOutListFragment out = AppHarness.fragment(landing, ClubHouseOutListFragment.class);
        AppHarness.waitFor(() -> AppHarness.rows(list(out)).toString().contains("Emma Foster"));
        // Each idle lets the confirmation dialog appear, and then lets the confirmation take
        // effect.
        AppHarness.row(list(out), "Emma Foster").findViewById(R.id.tv_check_out).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        AppHarness.openTab(landing, TabModule.CLUB_HOUSE, 0);
        AppHarness.waitFor(() -> AppHarness.rows(list(AppHarness.fragment(landing, ClubHouseInListFragment.class))).toString().contains("Emma Foster"));
        AppHarness.runRequestedSync();
        AppHarness.waitFor(() -> pendingRequests() == 0);
        // Once checked out, the resident's club house record on the server is JSON null.
        assertTrue(server.store().resident(2005).get("clubhouse").isJsonNull());
    }

    @Test
    public void theFacilityFieldRefusesAnEmptyChoice() throws Exception {
        // Only the guest count is set, with no facility, so the check-in must be refused.
        Dialog dialog = openCheckIn("Brian Lee");
        ((Spinner) dialog.findViewById(R.id.sp_guest_count)).setSelection(1);
        dialog.findViewById(R.id.btn_check_in).performClick();
        ShadowLooper.idleMainLooper();

        // The dialog stays open with an error on the facility field, and no request is queued.
        assertTrue(dialog.isShowing());
        assertNotNull(((FacilityCompleteView) dialog.findViewById(R.id.fcv_facilities)).getError());
        assertEquals(0, pendingRequests());
    }

    private Dialog openCheckIn(String name) throws Exception {
        ClubHouseInListFragment in = AppHarness.fragment(landing, ClubHouseInListFragment.class);
        AppHarness.waitFor(() -> AppHarness.rows(list(in)).toString().contains(name));
        // The row's iv_call view opens the check-in dialog, which is returned as the latest
        // dialog.
        AppHarness.row(list(in), name).findViewById(R.id.iv_call).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.general_list);
    }

    /**
     * Counts the club house requests still waiting to be sent; the test expects the query to
     * return a cursor.
     */
    private int pendingRequests() {
        try (Cursor cursor = landing.getContentResolver().query(ClubHouseRequestEntry.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
