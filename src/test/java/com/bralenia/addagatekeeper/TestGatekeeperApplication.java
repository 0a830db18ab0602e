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
 * (WorkManager on a background thread of its own), clears the singletons (and the static finals
 * that hold the Application's files and databases) a previous test left in the sandbox, then
 * starts the app as it is, and keeps the camera's files folder valid for this test
 * (AppHarness.linkFilesFolder).
 */
public class TestGatekeeperApplication extends GatekeeperApplication {

    @Override
    public void onCreate() {
        try {
            AppHarness.resetSingletons();
            AppHarness.resetAppStatics(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Crashlytics hands uncaught exceptions on to the handler it found; a device has one. Each
        // test's app is a new process on a device: its Crashlytics wraps this one, not the handler
        // an earlier test's Crashlytics left (a chain of them, each waiting on its own report).
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        Executor background = Executors.newSingleThreadExecutor();
        Configuration configuration = new Configuration.Builder().setExecutor(background).setTaskExecutor(background).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration, new WorkManagerTaskExecutor(background), true));
        super.onCreate();
        try {
            AppHarness.linkFilesFolder(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
