/*
 * Covers guard patrolling, which needs a location fix. setUp grants fine location and gives the
 * LocationManager a GPS fix, and ShadowLocationServices, installed through @Config, makes Play
 * services' fused client and settings client answer from that fix. A checkpoint is configured from
 * Settings by decoding a code on the configure screen; patrol rounds are recorded by scanning from
 * the landing screen and from the success screen's continue button. Results are checked in the
 * server's store (checkpoints, patrol_rounds) and in how many requests each endpoint received.
 */
package com.bralenia.addagatekeeper.patrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.guardPatrolling.ConfigurePatrollingSuccessFragment;
import com.bralenia.addagatekeeper.guardPatrolling.GuardPatrollingSuccessFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;

/**
 * A guard configures a checkpoint from Settings and records a patrol round from the landing's
 * scanner; both take a location fix (the device's GPS fix, through the Play services stand-in
 * below).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PatrolTest.ShadowLocationServices.class, instrumentedPackages = "com.google.android.gms.location")
public class PatrolTest {

    private GateServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        Context app = GatekeeperApplication.getInstance();
        // The permission is granted on the application, so location requests from any screen pass
        // the check.
        shadowOf(GatekeeperApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setAccuracy(4);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix becomes the GPS provider's last known location, which the fused client
        // proxy below returns.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void configuringKnownCheckpointShowsItsName() throws Exception {
        FragmentActivity landing = (FragmentActivity) AppHarness.loginFromStart();
        Activity configure = openConfigure(landing);

        // Hands the code to the configure screen as if it had been scanned.
        ScannerTest.decode(configure, "4101-1-LOBBY");
        AppHarness.waitFor(configure::isFinishing);
        // The configure screen's result is passed back to the landing by hand, so the landing can
        // show the checkpoint it configured.
        shadowOf(landing).receiveResult(configure.getIntent(), shadowOf(configure).getResultCode(), shadowOf(configure).getResultIntent());
        ShadowLooper.idleMainLooper();

        TextView name = landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .requireView().findViewById(R.id.tv_checkpoint_name);
        assertEquals("Tower A lobby", name.getText().toString());
        // The configured checkpoint carries the latitude of the GPS fix from setUp, checked to
        // 1e-9.
        assertEquals(12.9716, server.store().first("checkpoints", c -> c.has("configured_by")).get("lat").getAsDouble(), 1e-9);
    }

    @Test
    public void configuringUnknownCheckpointShowsTheErrorEachTime() throws Exception {
        Activity configure = openConfigure((FragmentActivity) AppHarness.loginFromStart());
        String error = configure.getString(R.string.error_configure_guard_patrol);

        ScannerTest.decode(configure, "4101-9-GARDEN");
        assertEquals(error, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick(); // try again
        ShadowLooper.idleMainLooper();
        // Resetting the dialog record makes the next getLatestDialog return the dialog from the
        // second scan, not the first.
        ShadowDialog.reset();
        ScannerTest.decode(configure, "4101-9-GARDEN");
        assertEquals(error, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // An unknown checkpoint is refused on both tries without any configure request reaching
        // the server.
        assertEquals(0, server.received("configure_guard_patrol").size());
    }

    @Test
    public void recordedPatrolReachesServerOnce() throws Exception {
        FragmentActivity landing = (FragmentActivity) AppHarness.loginFromStart();
        ScannerTest.scan(landing, landing.findViewById(R.id.fl_scan), "4101-2-POOL");
        AppHarness.waitFor(() -> landing.getSupportFragmentManager().findFragmentById(R.id.item_reports) instanceof GuardPatrollingSuccessFragment);
        // untilServerHas waits for the server's own state rather than for a view.
        AppHarness.untilServerHas(() -> server.store().objects("patrol_rounds").size() == 1);

        // the success screen's continue opens the scanner for the next checkpoint
        ScannerTest.scan(landing, landing.findViewById(R.id.ll_next), "4101-1-LOBBY");
        // Two record requests, one for each scan, so neither round was sent twice.
        AppHarness.untilServerHas(() -> server.received("record_guard_patrol").size() == 2);
        // The rounds are stored in scan order, each with the name of its checkpoint.
        assertEquals(List.of("Swimming pool", "Tower A lobby"), server.store().objects("patrol_rounds").stream()
                .map(r -> r.get("checkpoint_name").getAsString()).collect(Collectors.toList()));
    }

    /** Settings (side menu) > Configure patrolling. */
    private static Activity openConfigure(FragmentActivity landing) throws Exception {
        AppHarness.openMenu(landing, "Setting");
        // Clearing earlier started activities, such as the landing opened by the login, makes
        // followStarted pick up the configure screen.
        shadowOf(landing).clearNextStartedActivities();
        landing.findViewById(R.id.option_configure_patrolling).performClick();
        return AppHarness.followStarted(landing);
    }

    /**
     * Google Play services' location on the device: the fused provider reports the device's GPS
     * fix (the LocationManager's last one), and the location settings are satisfied.
     */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            LocationManager manager = context.getSystemService(LocationManager.class);
            // A dynamic proxy implements the client, and only the three calls handled below are
            // answered.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        // The fix is read on every call, so it is whatever was last simulated on
                        // the LocationManager.
                        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        switch (method.getName()) {
                            case "getLastLocation":
                                return Tasks.forResult(fix);
                            case "requestLocationUpdates":
                                // args[1] and args[2] are the callback and the looper passed in.
                                // One result with the fix is posted to that looper, so the
                                // callback runs on the caller's thread rather than inside the
                                // call.
                                new Handler((Looper) args[2]).post(() -> ((LocationCallback) args[1]).onLocationResult(LocationResult.create(List.of(fix))));
                                return Tasks.forResult(null);
                            case "removeLocationUpdates":
                                return Tasks.forResult(null);
                            default:
                                // Any other call fails loudly, so app code that starts using
                                // another client method shows up as an exception instead of a
                                // silent null.
                                throw new UnsupportedOperationException(method.getName());
                        }
                    });
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Context context) {
            return (SettingsClient) Proxy.newProxyInstance(SettingsClient.class.getClassLoader(),
                    new Class<?>[]{SettingsClient.class}, (proxy, method, args) -> Tasks.forResult(null));
        }
    }
}
