/*
 * Starts a full sync about once a day near 3 a.m. local time. scheduleJob sets an inexact
 * repeating alarm that broadcasts "start_full_sync", and registerFullSyncAlarmReceiver turns each
 * such broadcast into a single unique WorkManager run of this worker. doWork clears
 * "sync_completed" and sends "start_full_sync" through LocalBroadcastManager. While that flag is
 * false, AutoSmallSyncService returns retry and GatekeeperPollingService skips its round.
 */
package com.bralenia.addagatekeeper.service.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.receiver.RxReceiver;

import java.util.Calendar;

import timber.log.Timber;

public class GcmFullSyncJob extends Worker {

    public static final String TASK_TAG = "GcmFullSyncJob";

    public GcmFullSyncJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void scheduleJob(Context context) {
        long currentTime = System.currentTimeMillis();

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTime);

        // Only the hour is changed, so the current minutes and seconds are kept. At 14:25:10 the
        // target is 03:25:10, which has passed, so it moves to tomorrow; at 02:10:00 it stays at
        // today's 03:10:00.
        now.set(Calendar.HOUR_OF_DAY, 3);

        if (now.getTimeInMillis() < currentTime) {
            now.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent("start_full_sync");
        // The same request code and action yield the same PendingIntent, so AlarmManager replaces
        // any earlier alarm instead of adding another. RTC does not wake a sleeping device.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 110, intent,
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setInexactRepeating(AlarmManager.RTC, now.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

        // Drops any full-sync run still queued from an earlier alarm.
        WorkManager.getInstance(context).cancelUniqueWork(TASK_TAG);

        Timber.d("Scheduled at %s", now.getTime());
    }

    public static void registerFullSyncAlarmReceiver(Context context) {
        RxReceiver.receives(context, new IntentFilter("start_full_sync"))
                .subscribe(intent -> {
                    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GcmFullSyncJob.class).build();
                    // KEEP ignores a broadcast that arrives while a full-sync run is still queued
                    // or running.
                    WorkManager.getInstance(context).enqueueUniqueWork(TASK_TAG, ExistingWorkPolicy.KEEP, request);
                });
    }

    @NonNull
    @Override
    public Result doWork() {
        Timber.d(" -------------- PERIODIC FULL SYNC STARTED ------------ ");

        // The flag is cleared even when there is no auth key, which leaves the small sync and
        // polling workers held back.
        PreferenceHelper.getInstance().saveBoolean("sync_completed", false);

        if (!UserDataHelper.getAuthKey().isEmpty()) {
            Intent intent = new Intent("start_full_sync");
            PreferenceHelper.getInstance().saveBoolean("should_refresh_visitor_out_data", true);
            LocalBroadcastManager.getInstance(GatekeeperApplication.getInstance()).sendBroadcast(intent);
        }
        return Result.success();
    }
}
