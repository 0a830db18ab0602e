/*
 * Covers visitor check-ins started from a visitor code or from a flat's expected-visitor list. It
 * also covers a visitor for two flats answered flat by flat by the guard, and a parcel for two
 * flats sent through the app-to-app form. It reuses VisitorCheckInTest's static steps for login,
 * lock screen, flat picking and form filling. Its own helpers are enterCode for the code field,
 * openParcelConfirmation for the shared parcel path and row for laid-out list rows. Each test gets
 * a GateServer from setUp and logs in itself, and outcomes are checked on screen, in the local
 * providers and in the server's store.
 */
package com.bralenia.addagatekeeper.visitor;

import static com.bralenia.addagatekeeper.visitor.VisitorCheckInTest.click;
import static com.bralenia.addagatekeeper.visitor.VisitorCheckInTest.fill;
import static com.bralenia.addagatekeeper.visitor.VisitorCheckInTest.find;
import static com.bralenia.addagatekeeper.visitor.VisitorCheckInTest.openForm;
import static com.bralenia.addagatekeeper.visitor.VisitorCheckInTest.restart;
import static com.bralenia.addagatekeeper.visitor.VisitorCheckInTest.start;
import static com.bralenia.addagatekeeper.visitor.VisitorCheckInTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.utils.AsteriskTransformationMethod;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona.VisitorCheckInReverseVonaFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona.VisitorCheckInReverseVonaPresenter;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.dialogVisitors.VisitorListDisplayFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.form.VisitorCheckInFormFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.landing.VisitorInFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlats.VisitorCheckInVerificationConfirmationFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.Fragment.ParcelPhotoUploadFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel.ParcelCheckInMultipleFlatsFragment;
import com.bralenia.addagatekeeper.visitor.ui.company.CompanyDialogFragment;
import com.google.gson.JsonObject;

import harsh.bralenia.database.parcel.ParcelEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;
import stubserver.Store;

/** A visitor found by their code, and a parcel delivery to several flats. */
@RunWith(RobolectricTestRunner.class)
public class VisitorCodesAndFlatsTest {

    private GateServer server;
    private FragmentActivity landing;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void expectedVisitorInvitedAfterTheSyncIsFoundByOtp() throws Exception {
        landing = start(server, false);
        // a resident invites a plumber after the guard's sync: the code is not on the device yet
        JsonObject invite = new JsonObject();
        invite.addProperty("id", 7004);
        invite.addProperty("name", "Xavier Young");
        invite.addProperty("mobile", "5550100175");
        invite.addProperty("flat_id", 1002);
        invite.addProperty("otp", "735190");
        invite.addProperty("reason", "Home Service");
        invite.addProperty("notes", "Plumber");
        // Added after start, so only a lookup by the code at check-in time can find it.
        server.store().add("expected_visitors", invite);

        Fragment form = enterCode("735190");
        AppHarness.waitFor(() -> "Xavier Young".equals(text(form, R.id.et_visitor_name)));
        assertEquals("5550100175", text(form, R.id.et_visitor_number));
        // A visitor found by OTP has the number prefilled and locked.
        assertFalse(form.requireView().findViewById(R.id.et_visitor_number).isEnabled());

        click(form, R.id.visitor_check_in_btn);
        // The server marks invite 7004 checked in; Store.bool falls back to false while the field
        // is absent.
        AppHarness.waitFor(() -> Store.bool(server.store().byId("expected_visitors", 7004), "checked_in", false));
    }

    @Test
    public void selfRegisteredVisitorIsFoundByTheirThreeDigitCode() throws Exception {
        landing = start(server, false);
        // The same code field takes a three-digit code, and the matched visitor fills the form.
        Fragment form = enterCode("427");
        AppHarness.waitFor(() -> "Wendy Xu".equals(text(form, R.id.et_visitor_name)));
        // registered on their own phone: name and number locked, the number shown masked
        assertFalse(form.requireView().findViewById(R.id.et_visitor_name).isEnabled());
        EditText mobile = form.requireView().findViewById(R.id.et_visitor_number);
        assertEquals("5550100161", mobile.getText().toString());
        // The field holds the full number while AsteriskTransformationMethod masks it on screen.
        assertTrue(mobile.getTransformationMethod() instanceof AsteriskTransformationMethod);
    }

    @Test
    public void flatsExpectedVisitorOfTodayIsPickedFromTheList() throws Exception {
        landing = start(server, false);
        VisitorInFragment landingForm = find(landing.getSupportFragmentManager(), VisitorInFragment.class);
        // For this flat Next opens VisitorListDisplayFragment rather than the form, and it is
        // searched for under the landing's child manager.
        openForm(landing, VisitorListDisplayFragment.class, "A-101");
        VisitorListDisplayFragment picker = find(landingForm.getChildFragmentManager(), VisitorListDisplayFragment.class);
        ListView visitors = picker.requireView().findViewById(R.id.visitors_list_view);
        assertEquals(1, visitors.getAdapter().getCount());
        // getView builds a row outside the list; clicking its btn_tv chooses that visitor.
        visitors.getAdapter().getView(0, null, visitors).findViewById(R.id.btn_tv).performClick();

        AppHarness.waitFor(() -> find(landing.getSupportFragmentManager(), VisitorCheckInFormFragment.class) != null);
        Fragment form = find(landing.getSupportFragmentManager(), VisitorCheckInFormFragment.class);
        AppHarness.waitFor(() -> "Olivia Park".equals(text(form, R.id.et_visitor_name)));
        // the flat's intercom (A-101's is 1101) on the approval page
        AppHarness.waitFor(() -> "Call Intercom: 1101".equals(((TextView) form.requireView().findViewById(R.id.intercom_text_view)).getText().toString()));
        click(form, R.id.visitor_check_in_btn);
        // The server marks invite 7001 checked in.
        AppHarness.waitFor(() -> Store.bool(server.store().byId("expected_visitors", 7001), "checked_in", false));
    }

    @Test
    public void visitorForTwoFlatsIsLetInByOneAndTurnedAwayByTheOther() throws Exception {
        landing = start(server, false);
        Fragment form = openForm(landing, VisitorCheckInFormFragment.class, "A-102", "B-102");
        fill(form, R.id.et_visitor_number, "5550107799", R.id.guest_select_card);
        // btn_checkin_next, not the check-in button, leads to the per-flat confirmation when two
        // flats are picked.
        click(form, R.id.btn_checkin_next);

        // without app approval the guard answers for each flat on the confirmation screen
        AppHarness.waitFor(() -> find(landing.getSupportFragmentManager(), VisitorCheckInVerificationConfirmationFragment.class) != null);
        Fragment confirmation = find(landing.getSupportFragmentManager(), VisitorCheckInVerificationConfirmationFragment.class);
        RecyclerView rows = confirmation.requireView().findViewById(R.id.rvFlats);
        // Row 0 is allowed and row 1 denied.
        row(rows, 0).findViewById(R.id.rbAllow).performClick();
        row(rows, 1).findViewById(R.id.rbDeny).performClick();
        click(confirmation, R.id.btnCheckInVisitor);

        try (Cursor visit = landing.getContentResolver().query(VisitorEntry.CONTENT_URI, null, "mobile = '5550107799'", null, null)) {
            assertTrue(visit.moveToFirst());
            // to_visit keeps only the allowed flat, 1002, while flat_approval_status keeps one
            // comma-separated value per row in order: 2 for the allowed row, -2 for the denied
            // one.
            assertEquals("1002", visit.getString(visit.getColumnIndexOrThrow("to_visit")));
            assertEquals("2,-2", visit.getString(visit.getColumnIndexOrThrow("flat_approval_status")));
        }
        // The visit still reaches the server.
        AppHarness.waitFor(() -> server.store().first("visitors", v -> "5550107799".equals(Store.str(v, "mobile"))) != null);
    }

    @Test
    public void backLeavesAParcelConfirmationWhoseFlatsAreAllApproved() throws Exception {
        openParcelConfirmation();

        // Both flats are approved on entry, so nothing is pending and back closes the screen.
        landing.onBackPressed();
        // Back is expected to remove the parcel screen when no flat's approval is pending.
        AppHarness.waitFor(() -> find(landing.getSupportFragmentManager(), ParcelCheckInMultipleFlatsFragment.class) == null);
    }

    /** A parcel from QuickShip for A-101 and B-101, through the app-to-app form to its confirmation. */
    private Fragment openParcelConfirmation() throws Exception {
        // With the queue off, the app-to-app form leads to the parcel confirmation rather than the
        // queue.
        server.store().section("settings").addProperty("should_allow_visitor_queue", false);
        start(server, true);
        landing = restart();
        Fragment form = openForm(landing, VisitorCheckInReverseVonaFragment.class, "A-101", "B-101");
        // The delivery card opens CompanyDialogFragment as the form's child fragment.
        fill(form, R.id.user_mobile, "5550107788", R.id.deliveryCategoryCardView);
        // QuickShip: A-101 leaves its parcels at the gate (blanket approval), B-101 expects one
        CompanyDialogFragment companies = find(form.getChildFragmentManager(), CompanyDialogFragment.class);
        GridView grid = companies.requireView().findViewById(R.id.companyGridView);
        // The first grid item's view is built and clicked, which puts the company name into the
        // notes field.
        grid.getAdapter().getView(0, null, grid).performClick();
        AppHarness.waitFor(() -> "QuickShip".equals(text(form, R.id.et_visitor_notes)));
        // the company's parcel and blanket approval are matched to the flats off the main thread
        Field presenter = VisitorCheckInReverseVonaFragment.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        VisitorCheckInReverseVonaPresenter<?> matches = (VisitorCheckInReverseVonaPresenter<?>) presenter.get(form);
        AppHarness.waitFor(() -> matches.getFlatApprovalState(1004L).isApprovedByUser());
        // Next is tapped only once flat 1004 is approved.
        click(form, R.id.btnNext);

        AppHarness.waitFor(() -> find(landing.getSupportFragmentManager(), ParcelCheckInMultipleFlatsFragment.class) != null);
        return find(landing.getSupportFragmentManager(), ParcelCheckInMultipleFlatsFragment.class);
    }

    /** The list's row at this position, once laid out. */
    private static View row(RecyclerView rows, int position) throws Exception {
        // Row views appear only as the looper runs, so each poll idles 20 ms before looking for
        // the holder.
        AppHarness.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        // The view holder is looked up again after the wait.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void parcelForTwoFlatsStoresTwoParcels() throws Exception {
        Fragment confirmation = openParcelConfirmation();
        // Each flat gets its own photo page in turn, so the loop takes a photo and checks a parcel
        // in twice.
        click(confirmation, R.id.btn_check_in_visitor);
        for (int flat = 0; flat < 2; flat++) {
            AppHarness.waitFor(() -> find(landing.getSupportFragmentManager(), ParcelPhotoUploadFragment.class) != null);
            Fragment photo = find(landing.getSupportFragmentManager(), ParcelPhotoUploadFragment.class);
            takePhoto(photo, R.id.imageViewParcelCamera);
            click(photo, R.id.parcel_in);
        }

        // Parcels with sync_status -1 and the sender name set by fill, ordered by flat_id so 1001
        // comes before 1004.
        try (Cursor parcels = landing.getContentResolver().query(ParcelEntry.CONTENT_URI, null,
                "sync_status = -1 AND parcel_from = 'Victor Hale'", null, "flat_id")) {
            assertEquals(2, parcels.getCount());
            parcels.moveToFirst();
            assertEquals(1001, parcels.getLong(parcels.getColumnIndexOrThrow("flat_id")));
            // The photo taken on the upload page is stored as a .jpg path.
            assertTrue(parcels.getString(parcels.getColumnIndexOrThrow("check_in_image")).endsWith(".jpg"));
            parcels.moveToNext();
            assertEquals(1004, parcels.getLong(parcels.getColumnIndexOrThrow("flat_id")));
        }
    }

    /** A visitor code on the Visitor tab's first page, then Next: the check-in form opens. */
    private Fragment enterCode(String code) throws Exception {
        VisitorInFragment landingForm = find(landing.getSupportFragmentManager(), VisitorInFragment.class);
        ((EditText) landingForm.requireView().findViewById(R.id.etVisitorCode)).setText(code);
        // Next with a code opens the check-in form.
        click(landingForm, R.id.bNext);
        AppHarness.waitFor(() -> find(landing.getSupportFragmentManager(), VisitorCheckInFormFragment.class) != null);
        return find(landing.getSupportFragmentManager(), VisitorCheckInFormFragment.class);
    }

    /**
     * Reads an EditText's current text by view id.
     */
    private static String text(Fragment fragment, int id) {
        return ((EditText) fragment.requireView().findViewById(id)).getText().toString();
    }
}
