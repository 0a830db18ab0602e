package com.bralenia.addagatekeeper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.Executor;

/**
 * The app under Robolectric, which neither merges the libraries' manifests nor starts their
 * providers: does what FirebaseInitProvider and WorkManagerInitializer do at an Android start
 * (WorkManager running its work at once, on the calling thread, as its test helper does), clears
 * the singletons a previous test left in the sandbox, then starts the app as it is, and keeps the
 * camera's files folder valid for this test (AppHarness.linkFilesFolder).
 */
public class TestGatekeeperApplication extends GatekeeperApplication {

    private static final Executor NOW = Runnable::run;

    @Override
    public void onCreate() {
        try {
            AppHarness.resetSingletons();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        Configuration configuration = new Configuration.Builder().setExecutor(NOW).setTaskExecutor(NOW).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration, new WorkManagerTaskExecutor(NOW), true));
        super.onCreate();
        try {
            AppHarness.linkFilesFolder(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
