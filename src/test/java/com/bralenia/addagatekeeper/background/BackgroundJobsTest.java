package com.bralenia.addagatekeeper.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import com.bralenia.addagatekeeper.AppHarness;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.networkRequestSync.GatekeeperSyncService;
import com.bralenia.addagatekeeper.tasks.PrinterSingleton;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.form.GatePassPrinterTask;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageUploadUtil;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.service.FileUploadService;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.staticmembers.Staff;
import com.bralenia.addagatekeeper.tasks.GenericRequest;
import com.google.gson.JsonObject;

import harsh.bralenia.database.fileRequest.FileRequestEntry;
import harsh.bralenia.database.staff.StaffEntry;
import harsh.bralenia.database.staffRequest.StaffRequestEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.GateServer;

/**
 * J32, J34, J35, J37 as the system drives them, against the stand-in server: the periodic jobs the
 * landing schedules (started by id as the system's job service starts them), the sync adapter
 * bound and told to sync as the sync manager does, and the printer the landing connects to over
 * Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static final String PRINTER = "00:11:22:33:44:55";

    private GateServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        app = ApplicationProvider.getApplicationContext();
        // a paired printer, which the landing connects to at its start
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PreferenceHelper.getInstance().saveString("printer_address", PRINTER);
        AppHarness.loginFromStart();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void pollingJobUploadsPendingStaffEntryAndImage() throws Exception {
        try (Cursor staff = app.getContentResolver().query(StaffEntry.buildStaffUri(4001), null, "staff._id = ?", new String[]{"4001"}, null)) {
            staff.moveToFirst();
            new Staff(app).checkIn(new StaffData(staff), true, "");
        }
        ImageUploadUtil.upload(app, 10001, Uri.fromFile(photo()).toString(), FileUploadService.FileUploadPageType.visitor.name(), GenericRequest.RequestType.VISITOR);

        runScheduled("polling_job_tag");

        AppHarness.waitFor(() -> count(StaffRequestEntry.CONTENT_URI, null) == 0 && count(FileRequestEntry.CONTENT_URI, null) == 0);
        assertTrue(server.store().staff(4001).get("inside").getAsBoolean());
        String url = server.store().objects("uploaded_files").get(0).get("url").getAsString();
        assertEquals(1, count(VisitorEntry.CONTENT_URI, "visitor._id = 10001 AND visitor.server_img = '" + url + "'"));
    }

    @Test
    public void smallSyncPullsVisitorTheAppLacks() throws Exception {
        JsonObject visitor = new JsonObject();
        visitor.addProperty("id", 10002);
        visitor.addProperty("name", "Omar Reyes");
        visitor.addProperty("mobile", "5550100192");
        visitor.add("flat_ids", com.google.gson.JsonParser.parseString("[1004]"));
        visitor.addProperty("reason", "Guest");
        visitor.addProperty("in_minutes_ago", 5);
        server.store().add("visitors", visitor);
        PreferenceHelper.getInstance().saveString("last_updated_at", "");

        runScheduled("AutoSmallSyncService.background0");

        AppHarness.waitFor(() -> count(VisitorEntry.CONTENT_URI, "visitor._id = 10002") == 1);
        assertFalse(PreferenceHelper.getInstance().getString("last_updated_at", "").isEmpty());
    }

    @Test
    public void contentChangeReachesUploadThroughSyncAdapter() throws Exception {
        Account account = new Account(app.getString(R.string.app_name), app.getString(R.string.sync_account_type));
        ImageUploadUtil.upload(app, 10001, Uri.fromFile(photo()).toString(), FileUploadService.FileUploadPageType.visitor.name(), GenericRequest.RequestType.VISITOR);
        Bundle extras = ShadowContentResolver.getStatus(account, "com.bralenia.gatekeeper").syncExtras;

        IBinder binder = Robolectric.buildService(GatekeeperSyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter"));
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls in
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
            }
        }, "com.bralenia.gatekeeper", account, extras);

        AppHarness.waitFor(() -> count(FileRequestEntry.CONTENT_URI, null) == 0);
        assertEquals(1, count(VisitorEntry.CONTENT_URI, "visitor._id = 10001 AND visitor.server_img LIKE 'http%'"));
    }

    @Test
    public void gatePassPrintedOverBluetoothCarriesNameAndBarcode() throws Exception {
        AppHarness.waitFor(() -> PrinterSingleton.getInstance().isConnected());
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER).createRfcommSocketToServiceRecord(UUID.randomUUID());
        PipedInputStream printed = shadowOf(socket).getOutputStreamSink();

        new GatePassPrinterTask(VisitorHelper.getVisitorsIn(app).get(0)).execute();

        StringBuilder text = new StringBuilder();
        AppHarness.waitFor(() -> {
            try {
                while (printed.available() > 0) {
                    text.append((char) printed.read());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return text.indexOf("UMA VANCE") >= 0;
        });
        assertTrue(text.toString(), text.indexOf("\u001dkI" + (char) 15 + "{B   5550100191") >= 0);
    }

    private File photo() throws IOException {
        File photo = File.createTempFile("visitor", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return photo;
    }

    /** Starts the scheduled work as the system's job service does. */
    private void runScheduled(String uniqueName) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        for (WorkInfo info : workManager.getWorkInfosForUniqueWork(uniqueName).get()) {
            workManager.startWork(info.getId().toString());
        }
    }

    private int count(Uri uri, String selection) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, selection, null, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }
}
