package com.bralenia.addagatekeeper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app under Robolectric, which neither merges the libraries' manifests nor starts their
 * providers: does what FirebaseInitProvider and WorkManagerInitializer do at an Android start
 * (WorkManager on a background thread of its own), clears the singletons a previous test left in
 * the sandbox, then starts the app as it is.
 */
public class TestGatekeeperApplication extends GatekeeperApplication {

    @Override
    public void onCreate() {
        try {
            AppHarness.resetSingletons();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // Crashlytics hands uncaught exceptions on to the handler it found; a device has one.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        Executor background = Executors.newSingleThreadExecutor();
        Configuration configuration = new Configuration.Builder().setExecutor(background).setTaskExecutor(background).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration, new WorkManagerTaskExecutor(background), true));
        super.onCreate();
    }
}
