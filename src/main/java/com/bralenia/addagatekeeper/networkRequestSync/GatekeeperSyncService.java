package com.bralenia.addagatekeeper.networkRequestSync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import timber.log.Timber;

// Binds the sync adapter for the content provider authority to the sync framework.
public class GatekeeperSyncService extends Service {

    // One adapter for the process, created under the lock so concurrent creations share it.
    private static final Object sSyncAdapterLock = new Object();
    private static GatekeeperSyncAdapter sSyncAdapter = null;

    @Override
    public void onCreate() {
        Timber.d("Service created");
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new GatekeeperSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
