package com.bralenia.addagatekeeper.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.customViews.FlatCompletionView;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.staticmembers.FilePaths;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.form.VisitorCheckInFormFragment;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.landing.VisitorInFragment;
import com.cie.btp.CieBluetoothPrinter;
import com.google.gson.JsonObject;

import harsh.bralenia.database.fileRequest.FileRequestEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.GateServer;
import stubserver.Store;

/** J11-J13, J35: visitor check-in from the Visitor tab's first page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitorCheckInTest {

    private GateServer server;
    private FragmentActivity landing;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        CieBluetoothPrinter.INSTANCE.clearPrintedLines();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void visitorCheckedInToOneFlatIsStoredPrintedAndSynced() throws Exception {
        PreferenceHelper.getInstance().saveString("printer_name", "CIE BT Printer");
        PreferenceHelper.getInstance().saveString("printer_address", "00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        server.store().section("apartment").addProperty("is_app_to_app_notification_enabled", 0);
        long t0 = System.currentTimeMillis();
        landing = (FragmentActivity) AppHarness.loginFromStart();
        System.out.println("LOGIN " + (System.currentTimeMillis() - t0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("IDLE " + (System.currentTimeMillis() - t0));
        AppHarness.capture(landing, "visitor-landing");
        VisitorCheckInFormFragment form = openForm("A-102");
        AppHarness.capture(landing, "visitor-form");
        EditText mobile = form.requireView().findViewById(R.id.et_visitor_number);
        mobile.setText("5550107777");
        ((EditText) form.requireView().findViewById(R.id.et_visitor_name)).setText("Victor Hale");
        click(form, R.id.guest_select_card);
        takePhoto(form, R.id.iv_visitor_image1);
        AppHarness.capture(landing, "visitor-form-filled");
        click(form, R.id.visitor_check_in_btn);
        AppHarness.waitFor(() -> server.store().first("visitors", v -> "5550107777".equals(Store.str(v, "mobile"))) != null);
        JsonObject stored = server.store().first("visitors", v -> "5550107777".equals(Store.str(v, "mobile")));
        assertEquals("Victor Hale", Store.str(stored, "name"));
        // the photo waits in the upload queue under the server's id for the visitor
        AppHarness.waitFor(() -> count(FileRequestEntry.CONTENT_URI, "ref_id = ? AND type = 'VISITOR'", Store.str(stored, "id")) == 1);
        try (Cursor c = landing.getContentResolver().query(VisitorEntry.CONTENT_URI, null, "mobile = ?", new String[]{"5550107777"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Victor Hale", c.getString(c.getColumnIndexOrThrow("name")));
        }
        AppHarness.waitFor(() -> CieBluetoothPrinter.INSTANCE.getPrintedLines().contains("Name : VICTOR HALE"));
    }

    /** From the Visitor tab's first page: the flat picked in the flat field, then Next. */
    private VisitorCheckInFormFragment openForm(String flatName) throws Exception {
        VisitorInFragment landingForm = find(landing.getSupportFragmentManager(), VisitorInFragment.class);
        FlatCompletionView flats = landingForm.requireView().findViewById(R.id.fcv_flats);
        AppHarness.waitFor(() -> flats.getAdapter().getCount() > 0);
        for (int i = 0; i < flats.getAdapter().getCount(); i++) {
            Flat flat = (Flat) flats.getAdapter().getItem(i);
            if (flatName.equals(flat.name)) {
                flats.addObject(flat);
            }
        }
        AppHarness.waitFor(() -> !flats.getObjects().isEmpty());
        System.out.println("TOKENS " + flats.getObjects() + " count " + flats.getAdapter().getCount());
        landingForm.requireView().findViewById(R.id.bNext).performClick();
        AppHarness.waitFor(() -> true);
        AppHarness.capture(landing, "visitor-after-next");
        AppHarness.waitFor(() -> find(landing.getSupportFragmentManager(), VisitorCheckInFormFragment.class) != null);
        return find(landing.getSupportFragmentManager(), VisitorCheckInFormFragment.class);
    }

    /** The camera app as the system would run it: it writes the photo and answers RESULT_OK. */
    private void takePhoto(Fragment form, int imageView) throws Exception {
        shadowOf(landing.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        click(form, imageView);
        ShadowActivity.IntentForResult capture;
        do {
            capture = shadowOf(landing).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        android.net.Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(FilePaths.ADDA_IMAGE_PATH, out.getLastPathSegment());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream stream = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, stream);
        }
        shadowOf(landing).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        AppHarness.waitFor(() -> true);
    }

    private int count(android.net.Uri uri, String selection, String... args) {
        try (Cursor c = landing.getContentResolver().query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    /** A tap, then the main thread's queue run (ButterKnife takes one tap per frame). */
    private static void click(Fragment fragment, int id) throws Exception {
        fragment.requireView().findViewById(id).performClick();
        AppHarness.waitFor(() -> true);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return (T) fragment;
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
