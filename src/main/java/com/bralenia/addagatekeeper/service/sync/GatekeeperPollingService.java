/*
 * On a periodic schedule while a network is connected, starts one round of background sync tasks.
 * Most are enqueued as JobIntentService work; a guard-patrol worker is enqueued through
 * WorkManager, and ResidentHelper.uploadRecords is called directly. schedulePeriodicPollingJob
 * registers the single periodic request, and doWork dispatches the round once a user is signed in
 * and a full sync has completed.
 */
package com.bralenia.addagatekeeper.service.sync;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bralenia.addagatekeeper.clubHouse.ClubHouseSyncService;
import com.bralenia.addagatekeeper.directory.resident.ResidentHelper;
import com.bralenia.addagatekeeper.guardPatrolling.RecordGuardPatrolWorker;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.incidentLog.IncidentSyncService;
import com.bralenia.addagatekeeper.moveInOut.service.MoveInService;
import com.bralenia.addagatekeeper.moveInOut.service.MoveOutService;
import com.bralenia.addagatekeeper.staff.StaffAttendanceService;

import java.util.concurrent.TimeUnit;

public class GatekeeperPollingService extends Worker {


    public GatekeeperPollingService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void schedulePeriodicPollingJob(Context context) {
        // WorkManager raises any periodic interval under 15 minutes to 15 minutes, so this request
        // repeats at that minimum. The first run waits one minute.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(GatekeeperPollingService.class, 5, TimeUnit.MINUTES)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInitialDelay(1, TimeUnit.MINUTES)
                .build();

        // KEEP means a repeat call, for example on each app start, leaves the existing schedule
        // untouched instead of restarting it.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("polling_job_tag", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @NonNull
    @Override
    public Result doWork() {

        // For periodic work, failure ends only this run, and the next period still fires. Before
        // the first full sync completes, the round is skipped and reported as a success.
        if (UserDataHelper.getAuthKey().isEmpty()) {
            return Result.failure();
        }

        if (!PreferenceHelper.getInstance().getBoolean("sync_completed", false)) {
            return Result.success();
        }

        MoveInService.Companion.enqueueWork(getContext(), new Intent(getContext(), MoveInService.class));
        MoveOutService.Companion.enqueueWork(getContext(), new Intent(getContext(), MoveOutService.class));
        FetchAtHomeNumberService.enqueueWork(getContext(), new Intent(getContext(), FetchAtHomeNumberService.class));

        ClubHouseSyncService.Companion.enqueueWork(getContext(), new Intent(getContext(), ClubHouseSyncService.class));

        SyncImageService.enqueueWork(getContext(), new Intent(getContext(), SyncImageService.class));

        StaffAttendanceService.Companion.enqueueWork(getContext(), new Intent(getContext(), StaffAttendanceService.class));

        IncidentSyncService.Companion.enqueueWork(getContext(), new Intent(getContext(), IncidentSyncService.class));

        OneTimeWorkRequest recordGuardPatrolWorker = new OneTimeWorkRequest.Builder(RecordGuardPatrolWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        // The unique name with KEEP keeps at most one patrol upload queued; while one is still
        // waiting for a network, new requests are dropped.
        WorkManager.getInstance(getContext()).enqueueUniqueWork("recordGuardPatrol", ExistingWorkPolicy.KEEP, recordGuardPatrolWorker);

        // This call runs directly on the worker thread, not as separate queued work.
        ResidentHelper.uploadRecords();

        return Result.success();
    }

    private Context getContext() {
        return getApplicationContext();
    }
}
