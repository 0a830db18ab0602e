/*
 * Covers the move tracker tab after a full login: a move-in is submitted with a camera photo, a
 * mobile number of the wrong length is refused, and a pending move-out from the server is recorded
 * with a photo and then drops off the list. Each outcome is checked in two places, the server's
 * store (its records and uploaded_files) and the local MoveInOutEntry provider. In the photo
 * tests, once a local row with sync_status = 1 appears, runRequestedSync makes the photo upload
 * show up on the server. setUp logs in, opens the tab and reports a camera, in that order, before
 * any test touches the forms.
 */
package com.bralenia.addagatekeeper.moveinout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.TabUtils;
import com.bralenia.addagatekeeper.customViews.FlatCompletionView;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.CursorRecyclerViewAdapter;
import com.bralenia.addagatekeeper.moveInOut.moveIn.MoveInFormFragment;
import com.bralenia.addagatekeeper.moveInOut.moveOut.MoveOutListFragment;
import com.bralenia.addagatekeeper.moveInOut.moveOut.dialog.MoveOutDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import harsh.bralenia.database.moveInOut.MoveInOutEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.GateServer;
import stubserver.Store;

/** The Shifting tab records move-ins and the pending move-outs, with their photos. */
@RunWith(RobolectricTestRunner.class)
public class MoveInOutTest {

    private GateServer server;
    private FragmentActivity landing;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        landing = (FragmentActivity) AppHarness.loginFromStart();
        AppHarness.openModule(landing, TabUtils.TabModule.MOVE_TRACKER);
        // Reports a camera feature on the device so that the image taps can start a capture, which
        // answerCamera then answers.
        shadowOf(landing.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMoveInWithAPhotoReachesTheServerWithItsImage() throws Exception {
        View form = fillMoveIn("9876543210");
        form.findViewById(R.id.fl_image).performClick();
        // answerCamera returns a captured image to the capture the tap started.
        AppHarness.answerCamera(landing);
        form.findViewById(R.id.action_move_in).performClick();
        // The move-in record reaches the server on its own first; its server id is what the photo
        // upload later refers to.
        AppHarness.waitFor(() -> server.store().list("move_ins").size() == 1);
        JsonObject moveIn = server.store().objects("move_ins").get(0);
        assertEquals("Ravi Kumar", Store.str(moveIn, "name"));
        // 1001 is the id of the first flat the completion list offered, the one fillMoveIn picks.
        assertEquals(1001, Store.num(moveIn, "flat_id", 0));
        assertEquals(1, Store.num(moveIn, "is_owner", 0));

        // The photo is not sent with the record: the row waits with sync_status 1 until the
        // requested sync runs, and then one upload with page gk_movein and the move-in's server id
        // as ref_id must appear.
        AppHarness.waitFor(() -> localRows("sync_status = 1") == 1);
        AppHarness.runRequestedSync();
        AppHarness.waitFor(() -> uploads("gk_movein", Store.num(moveIn, "id", 0)) == 1);
    }

    @Test
    public void aMobileNumberOfTheWrongLengthIsRefused() throws Exception {
        View form = fillMoveIn("98765");
        form.findViewById(R.id.action_move_in).performClick();
        // A condition that holds at once, so this only gives posted work and the form's validation
        // a chance to run before the assertions.
        AppHarness.waitFor(() -> true);
        assertEquals(landing.getString(R.string.enter_valid_mobile), ((EditText) form.findViewById(R.id.et_mobile_number)).getError());
        // A null selection counts every row, so nothing at all was stored locally.
        assertEquals(0, localRows(null));
    }

    @Test
    public void aPendingMoveOutIsListedRecordedWithAPhotoAndLeavesTheListAfterUpload() throws Exception {
        Fragment page = openMoveOuts();
        AppHarness.pullToRefresh(page.requireView().findViewById(R.id.refresh_out_visitor));
        AppHarness.waitFor(() -> rows(page).getAdapter().getItemCount() == 1);
        // the list is there again when the guard comes back to it
        CursorRecyclerViewAdapter<?> adapter = (CursorRecyclerViewAdapter<?>) rows(page).getAdapter();
        AppHarness.openModule(landing, TabUtils.TabModule.VISITOR);
        AppHarness.waitFor(() -> adapter.getCursor() == null);
        openMoveOuts();
        AppHarness.waitFor(() -> rows(page).getAdapter().getItemCount() == 1);

        RecyclerView list = rows(page);
        // Robolectric does not lay out the RecyclerView by itself; without measuring and laying it
        // out, getChildAt(0) would have no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).findViewById(R.id.btn_move_out).performClick();
        AppHarness.waitFor(() -> true);
        View dialog = AppHarness.fragment(landing, MoveOutDialog.class).requireView();
        ((EditText) dialog.findViewById(R.id.et_move_out_vehicle_number)).setText("KA01TR4455");
        dialog.findViewById(R.id.iv_move_out_truck_camera).performClick();
        AppHarness.answerCamera(landing);
        dialog.findViewById(R.id.btn_move_out_confirmation).performClick();
        // Confirming removes the row from the list right away, before any upload happens.
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 0);

        // Record 12001 is the pending move-out listed above. It is marked moved_out on the server,
        // and its photo is then uploaded under page gk_moveout with that id as ref_id.
        AppHarness.waitFor(() -> Store.bool(server.store().byId("move_outs", 12001), "moved_out", false));
        AppHarness.waitFor(() -> localRows("sync_status = 1") == 1);
        AppHarness.runRequestedSync();
        AppHarness.waitFor(() -> uploads("gk_moveout", 12001) == 1);
        assertEquals("KA01TR4455", Store.str(server.store().byId("move_outs", 12001), "vehicle"));
        AppHarness.pullToRefresh(page.requireView().findViewById(R.id.refresh_out_visitor));
        // A second move_outs request means the refresh reached the server; the server no longer
        // lists the move-out, so the local table ends up empty and the list shows nothing.
        AppHarness.waitFor(() -> server.received("move_outs").size() == 2 && localRows(null) == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private Fragment openMoveOuts() throws Exception {
        AppHarness.openModule(landing, TabUtils.TabModule.MOVE_TRACKER);
        // Tab index 1 of the sub-module tabs holds the move-out list.
        landing.<TabLayout>findViewById(R.id.sub_module_tab_layout).getTabAt(1).select();
        AppHarness.waitFor(() -> true);
        return AppHarness.fragment(landing, MoveOutListFragment.class);
    }

    private static RecyclerView rows(Fragment page) {
        return page.requireView().findViewById(R.id.general_list);
    }

    /** The move-in form with flat A-101, a name, the mobile number and a vehicle. */
    private View fillMoveIn(String mobile) throws Exception {
        View form = AppHarness.fragment(landing, MoveInFormFragment.class).requireView();
        FlatCompletionView flat = form.findViewById(R.id.fcv_unit_search);
        // The flats load into the completion view's adapter asynchronously, so the first one can
        // be picked only after at least one has arrived.
        AppHarness.waitFor(() -> flat.getAdapter().getCount() > 0);
        flat.addObject((Flat) flat.getAdapter().getItem(0));
        ((EditText) form.findViewById(R.id.et_owner_name)).setText("Ravi Kumar");
        ((EditText) form.findViewById(R.id.et_mobile_number)).setText(mobile);
        ((EditText) form.findViewById(R.id.et_vehicle_number)).setText("KA05MN1234");
        form.findViewById(R.id.moveinout_rb_owner).performClick();
        // The chosen flat may be applied after a post; the form is returned only once it holds
        // exactly that one flat.
        AppHarness.waitFor(() -> flat.getObjects().size() == 1);
        return form;
    }

    private int localRows(String selection) {
        try (Cursor cursor = landing.getContentResolver().query(MoveInOutEntry.CONTENT_URI, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Counts the server's uploaded files whose page and ref_id match, so the tests can check that
     * exactly one photo arrived for a record.
     */
    private int uploads(String page, long id) {
        return server.store().where("uploaded_files", f -> page.equals(Store.str(f, "page")) && Store.num(f, "ref_id", 0) == id).size();
    }
}
