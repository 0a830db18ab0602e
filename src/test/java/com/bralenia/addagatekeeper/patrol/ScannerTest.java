/*
 * Logs in, opens a scanner screen and feeds it a decoded code, then checks where the app went: an
 * ID card, a filled check-in form, or a "resident not found" dialog. Each test gets its own
 * GateServer from setUp, which tearDown stops. The scan helpers click a button and follow the
 * scanner activity it starts. decode waits until the scanner view holds a result handler and calls
 * that handler directly. scan then waits for the scanner to finish and gives its result to the
 * landing by hand. The remaining helpers search fragments, tabs and the view tree for the values
 * the assertions read.
 */
package com.bralenia.addagatekeeper.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.TabUtils;
import com.bralenia.addagatekeeper.apartmentaddafragments.IdCardFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;

/**
 * Codes scanned with the landing's scanner (codeScanner) and the pages' scanner
 * (QRCodeActivity) lead where the app routes them. There is no camera: the test hands the decoded
 * code to the scanner view's result handler, as the view does after decoding a frame.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * Started before each test and stopped after it.
     */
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
    public void residentCodeOpensIdCard() throws Exception {
        // The cast is needed because visible() reads the support fragment manager.
        FragmentActivity landing = (FragmentActivity) AppHarness.loginFromStart();
        // Alice Carter (2001) of flat 1001 in apartment 4101, by the apartment's encoders 7, 11, 13
        scanFromLanding(landing, "28707 22011 13013");

        // The ID card opens only after the result reaches the landing, so the test polls for a
        // visible IdCardFragment before it reads the name from that fragment's view.
        AppHarness.waitFor(() -> visible(landing, IdCardFragment.class) != null);
        assertEquals("Alice Carter", ((TextView) visible(landing, IdCardFragment.class).requireView().findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void expectedVisitorQrOpensFilledCheckInForm() throws Exception {
        FragmentActivity landing = (FragmentActivity) AppHarness.loginFromStart();
        // The code's fields are separated by "##". The test checks only that the check-in list
        // then shows the matching visitor's name and mobile.
        scanFromLanding(landing, "visitor##7001##482913");

        // The form fills after the result arrives, so the test waits until some TextView under
        // item_reports contains the name, then looks for the mobile number in the same subtree.
        AppHarness.waitFor(() -> containsText(landing.findViewById(R.id.item_reports), "Olivia Park"));
        assertTrue(containsText(landing.findViewById(R.id.item_reports), "5550100171"));
    }

    @Test
    public void unknownCodeShowsInvalidDialog() throws Exception {
        FragmentActivity landing = (FragmentActivity) AppHarness.loginFromStart();
        // scanOnResidentsPage passes no result back to the landing, so the dialog read here is
        // whichever one was shown last after the decode.
        scanOnResidentsPage(landing, "1234 5678 9012");

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(landing.getString(R.string.resident_not_found), message.getText().toString());
    }

    @Test
    public void wordsThatAreNoCodeShowTheInvalidDialog() throws Exception {
        FragmentActivity landing = (FragmentActivity) AppHarness.loginFromStart();
        // Plain words take the same path as an unknown numeric code and must give the same
        // resident_not_found message.
        scanOnResidentsPage(landing, "gate pass card");

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(landing.getString(R.string.resident_not_found), message.getText().toString());
    }

    /** The Directory tab's Residents page opens the scanner, which decodes the code. */
    private static void scanOnResidentsPage(FragmentActivity landing, String code) throws Exception {
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS); // the full-sync screen closes
        selectTab(landing.findViewById(R.id.module_tab_layout), TabUtils.TabModule.DIRECTORY.getName());
        selectTab(landing.findViewById(R.id.sub_module_tab_layout), "Residents");
        // Empties the queue of started intents so it holds only what the scan button starts.
        shadowOf(landing).clearNextStartedActivities();
        landing.findViewById(R.id.scan_btn).performClick();
        // Unlike scan, this neither waits for the scanner to finish nor returns its result,
        // because these tests check only the dialog.
        decode(AppHarness.followStarted(landing), code);
    }

    /** The landing's Scan (visitor page) opens the scanner, which decodes the code; its result goes back. */
    private static void scanFromLanding(FragmentActivity landing, String code) throws Exception {
        // fl_scan is the landing's Scan control that opens the scanner.
        scan(landing, landing.findViewById(R.id.fl_scan), code);
    }

    /** The button opens the landing's scanner, which decodes the code; its result goes back. */
    static void scan(FragmentActivity landing, View button, String code) throws Exception {
        shadowOf(landing).clearNextStartedActivities();
        button.performClick();
        Activity scanner = AppHarness.followStarted(landing);
        decode(scanner, code);
        // The scanner finishes on its own after it handles the code. Its result code and intent
        // are read only once it is finishing, so they are final.
        AppHarness.waitFor(scanner::isFinishing);
        // Robolectric does not route a finished activity's result to its caller, so the scanner's
        // result code and data go to the landing by hand. The scanner's own intent identifies
        // which request they answer.
        shadowOf(landing).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Runs whatever the landing's result handling posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The view calls the private mResultHandler only after it decodes a camera frame, and there is
     * no camera, so reflection reaches the field and calls it directly.
     */
    static void decode(Activity scanner, String code) throws Exception {
        ZXingScannerView view = scanner.findViewById(R.id.scanner_view);
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        // The handler may be registered after the scanner activity is returned, so the test polls
        // until it is set. A failed reflective read becomes an AssertionError because the lambda
        // cannot throw checked exceptions.
        AppHarness.waitFor(() -> {
            try {
                return handler.get(view) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        ((ZXingScannerView.ResultHandler) handler.get(view)).handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        // Lets the scanner's reaction to the result run before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first added fragment of the given type that is visible, or null. A hidden
     * instance of that type is skipped.
     */
    private static Fragment visible(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static void selectTab(TabLayout tabs, String title) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Matches against the tabTitle TextView in each tab's custom view, so a tab without a
            // custom view would throw. Every tab with that title gets selected.
            if (title.contentEquals(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabTitle)).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // Drains the looper so the page switch is done before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    private static boolean containsText(View view, String text) {
        // A depth-first search over the view and all its descendants. Any TextView matches,
        // EditText included, when its text contains the string.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
