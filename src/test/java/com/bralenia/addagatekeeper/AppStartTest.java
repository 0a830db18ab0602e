package com.bralenia.addagatekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralenia.addagatekeeper.login.LoginActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.GateServer;

/**
 * The app starts from its launcher entry. With nobody logged in the splash screen routes to
 * the login screen. The README's start command runs this test: it leaves the screenshot and the
 * screen's texts in target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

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
    public void launcherShowsLoginWhenNobodyIsLoggedIn() throws Exception {
        Activity splash = AppHarness.launchFromLauncher();
        assertTrue(splash.isFinishing());
        Activity login = AppHarness.followStarted(splash);
        assertEquals(LoginActivity.class, login.getClass());
        assertNotNull(login.findViewById(R.id.btn_login));
        List<String> texts = AppHarness.capture(login, "start");
        assertTrue(texts.toString(), texts.contains(login.getString(R.string.login)));
    }
}
