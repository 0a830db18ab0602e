/*
 * Opens the Broadcast module after login and waits for the two broadcasts from the full sync to
 * appear in BroadcastFragment's list. One test adds a third broadcast on the server, pulls to
 * refresh and filters the list through the search field. The other sends a broadcast from a row's
 * action button, confirms the dialog, and checks the server's stored send and the snackbar text.
 * company lays the list out so that rows exist as child views before they are read or clicked.
 */
package com.bralenia.addagatekeeper.broadcast;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.TabUtils;
import com.bralenia.addagatekeeper.gkBroadcast.ui.BroadcastFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.GateServer;

/** The Broadcast tab lists the broadcasts of the full sync, refreshes, searches and sends them. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    private GateServer server;
    private FragmentActivity landing;
    private BroadcastFragment page;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        landing = (FragmentActivity) AppHarness.loginFromStart();
        // The module has to be open before the fragment and its list can be looked up.
        AppHarness.openModule(landing, TabUtils.TabModule.BROADCAST);
        page = AppHarness.fragment(landing, BroadcastFragment.class);
        list = page.requireView().findViewById(R.id.recycler_view);
        // The list starts with the two broadcasts the login's full sync brought in.
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void broadcastsAreListedRefreshedAndSearchable() throws Exception {
        JsonObject added = new JsonObject();
        added.addProperty("id", 15003);
        added.addProperty("company_name", "CityGas");
        added.addProperty("category", "Utility");
        // The broadcast exists only on the server, so it can only appear in the list through the
        // refresh.
        server.store().add("gk_broadcasts", added);
        AppHarness.pullToRefresh(page.requireView().findViewById(R.id.refresh_layout));
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 3);

        EditText search = page.requireView().findViewById(R.id.search_field);
        // A lower-case term is expected to match the company name regardless of case, leaving one
        // row.
        search.setText("city");
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("CityGas", company(0));

        // A term that matches nothing, then a shorter one: the search widens again.
        search.setText("cityx");
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 0);
        search.setText("city");
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aSendReachesTheServerAndShowsItsMessage() throws Exception {
        send(0);
        // Exactly one send is stored on the server.
        assertEquals(1, server.store().list("gk_broadcast_sends").size());
        // The snackbar message names the company of the row that was sent.
        assertEquals("Broadcast from " + company(0) + " sent to the residents", snackbar());
    }

    private String company(int row) {
        // Measuring and laying out at 720×1280 makes the RecyclerView create its child views.
        // getChildAt indexes those visible children, so the row must fit on that screen.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return ((TextView) list.getChildAt(row).findViewById(R.id.broadcast_company_name)).getText().toString();
    }

    private void send(int row) throws Exception {
        // company is called only for its layout, so the row's button exists before it is clicked.
        company(row);
        list.getChildAt(row).findViewById(R.id.button_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait needs both the server's sendGkBroadcast request and a snackbar on the landing.
        AppHarness.waitFor(() -> server.received("sendGkBroadcast").size() == 1 && snackbar() != null);
    }

    private String snackbar() {
        // The view is null while no snackbar is showing, and the method then returns null.
        TextView text = landing.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
