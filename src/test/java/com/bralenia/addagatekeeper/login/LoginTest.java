/*
 * Drives the login screen through Robolectric against a GateServer that is started fresh for each
 * test and stopped after it. Each test launches the app from the launcher, follows it to the login
 * activity, fills or taps the views, and then checks what the server received, the user data
 * stored on the device and the dialogs shown. tapLogin and askForReset build on AppHarness to
 * reach the screen. dialogAfter waits until the server's reply dialog has replaced the one before
 * it. The login request goes out only once the disclaimer's next button is tapped.
 */
package com.bralenia.addagatekeeper.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;

/**
 * The login screen the app opens at start, against the stand-in server: log in (after the
 * demo disclaimer), wrong and missing credentials, forgot password; and the server's session
 * check as the app meets it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private GateServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so every test starts from the server's initial data;
        // tearDown stops it so the next test can start its own.
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightCredentialsStoreTheGuardAndOpenTheLanding() throws Exception {
        Activity login = tapLogin(AppHarness.GUARD_EMAIL, AppHarness.GUARD_PASSWORD);
        // received("login_ver3") lists the requests for that endpoint, and it must still be empty
        // here because the disclaimer has not been accepted yet.
        assertTrue("the disclaimer comes before the call", server.received("login_ver3").isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_next).performClick();
        // The reply is handled off the main thread; once the login activity is finishing, the
        // reply has been processed and the next screen started.
        AppHarness.waitFor(login::isFinishing);

        // The auth key stored on the device must name a live session on the server, which ties the
        // stored key to this login and not to an earlier value.
        assertNotNull(server.session(UserDataHelper.getAuthKey()));
        assertEquals(9001L, UserDataHelper.getOwnerId());
        // The base URL saved under pref_base_url must be this test's server URL.
        assertEquals(server.baseUrl(), PreferenceHelper.getInstance().getString("pref_base_url", ""));
        assertEquals(GatekeeperLandingActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheLoginError() throws Exception {
        Activity login = tapLogin(AppHarness.GUARD_EMAIL, "not-the-password");
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        disclaimer.findViewById(R.id.button_next).performClick();
        // The disclaimer is still the latest dialog until the reply arrives, so waiting for a
        // different one yields the error dialog.
        AlertDialog error = dialogAfter(disclaimer);

        assertEquals("Unable to login", shadowOf(error).getTitle().toString());
        assertEquals("The e-mail id or password is incorrect.", shadowOf(error).getMessage().toString());
        assertFalse(login.isFinishing());
        // A refused login leaves the stored key as an empty string.
        assertEquals("", UserDataHelper.getAuthKey());
    }

    @Test
    public void emptyPasswordIsRefusedOnTheScreen() throws Exception {
        Activity login = tapLogin(AppHarness.GUARD_EMAIL, "");

        assertEquals(login.getString(R.string.msg_password_should_not_empty),
                ((EditText) login.findViewById(R.id.tv_password)).getError().toString());
        // The latest dialog has no button_next, so the disclaimer that carries it never came up
        // and no request was sent.
        assertNull("no disclaimer, no call", ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_next));
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() throws Exception {
        AlertDialog reply = askForReset(AppHarness.GUARD_EMAIL);

        assertEquals("A link to reset your password has been sent to " + AppHarness.GUARD_EMAIL + ".",
                ((TextView) reply.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheError() throws Exception {
        // An e-mail the server has no account for; the title below comes from the app's own
        // string, and the message comes from the server's reply.
        AlertDialog reply = askForReset("nobody@example.com");

        assertEquals(GatekeeperApplication.getInstance().getString(R.string.msg_unable_to_reset_password),
                shadowOf(reply).getTitle().toString());
        assertEquals("No gatekeeper account is registered with nobody@example.com.",
                shadowOf(reply).getMessage().toString());
    }

    /** From the launcher to the login screen, fills it in and taps Login. */
    private static Activity tapLogin(String email, String password) throws Exception {
        // launchFromLauncher opens the app as a launcher tap would, and followStarted moves on to
        // the activity it started, the login screen.
        Activity login = AppHarness.followStarted(AppHarness.launchFromLauncher());
        ((EditText) login.findViewById(R.id.tv_username)).setText(email);
        ((EditText) login.findViewById(R.id.tv_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Running the main looper lets the click's posted work finish, so the disclaimer or the
        // field error is in place before the caller looks.
        ShadowLooper.idleMainLooper();
        return login;
    }

    /** From the login screen's forgot-password link, asks a reset for the e-mail; the reply's dialog. */
    private static AlertDialog askForReset(String email) throws Exception {
        Activity login = AppHarness.followStarted(AppHarness.launchFromLauncher());
        login.findViewById(R.id.tv_forgot_password).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(popup).getView()).setText(email);
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The popup is passed in so that the wait skips both it and the loader that follows.
        return dialogAfter(popup);
    }

    /** The next dialog shown after the given one, once the server has answered (not the loader). */
    private static AlertDialog dialogAfter(AlertDialog before) throws InterruptedException {
        AppHarness.waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // This is an identity check, because the previous dialog stays the latest until the
            // reply shows. ProgressDialog is a subclass of AlertDialog, so the loading spinner has
            // to be excluded by type.
            return latest != before && !(latest instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
