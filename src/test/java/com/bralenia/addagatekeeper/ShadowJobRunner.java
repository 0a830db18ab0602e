package com.bralenia.addagatekeeper;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * Robolectric's JobScheduler only records jobs. The app's JobIntentServices (uploads, syncs) need
 * them run as the system would: this one starts the service and hands the enqueued intent to its
 * onHandleWork on a worker thread. Registered in robolectric.properties.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowJobRunner extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static volatile ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Each test gets a runner of its own: work a previous test left may still wait for an answer
     * its main thread will no longer deliver, and would hold up this test's work.
     */
    static void reset() {
        worker.shutdownNow();
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem work) {
        int result = super.enqueue(job, work);
        Intent intent = work.getIntent();
        Runnable start = () -> {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(job.getService().getClassName());
                Service service = Robolectric.buildService(type).create().get();
                Method onHandleWork = findOnHandleWork(type);
                worker.execute(() -> {
                    try {
                        onHandleWork.invoke(service, intent);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        };
        // Services are created on the main thread, as the system does.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
        return result;
    }

    private static Method findOnHandleWork(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onHandleWork", Intent.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalStateException(type + " has no onHandleWork");
    }
}
