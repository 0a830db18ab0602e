/*
 * Runs a periodic WorkManager job that backs up visitor records through the file-system data
 * source. schedulePeriodicBackUpJob registers the worker, and WorkManager later calls doWork on a
 * background thread. doWork reads unsynced visitors from the content resolver and hands them to
 * VisitorFileOperation, or calls FileOperation.delete when the query returns null. A backup only
 * happens for a user whose auth key is non-empty.
 */
package com.bralenia.addagatekeeper.service.sync.file;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bralenia.addagatekeeper.dataSource.fileSystem.FileOperation;
import com.bralenia.addagatekeeper.dataSource.fileSystem.visitor.VisitorFileOperation;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.visitor.VisitorDataHelper;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class BackUpService extends Worker {

    /**
     * Also used as the unique work name, so at most one periodic job is registered under this key.
     */
    public static final String TASK_TAG = BackUpService.class.getSimpleName();

    public BackUpService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void schedulePeriodicBackUpJob(final Context context) {

        // The job repeats every 30 minutes, may run within the last 5 minutes of each period, and
        // only runs while a network connection is available.
        PeriodicWorkRequest backUpWorkRequest = new PeriodicWorkRequest.Builder(
                BackUpService.class, 30, TimeUnit.MINUTES, 5, TimeUnit.MINUTES)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .build();

        // KEEP leaves an already enqueued job untouched, so calling this on every start does not
        // reset the period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                TASK_TAG, ExistingPeriodicWorkPolicy.KEEP, backUpWorkRequest);
    }

    @Override
    public Result doWork() {

        Timber.d("File Backup service started");

        String authKey = UserDataHelper.getAuthKey();
        // Without an auth key the run ends as a failure, and nothing is read or written.
        if (authKey.isEmpty()) {
            return Result.failure();
        }

        if (!UserDataHelper.getAuthKey().isEmpty()) {
            Timber.d(" -------------- FILE BACKUP STARTED ------------ ");
            VisitorFileOperation visitorFileOperation = new VisitorFileOperation();
            List<Visitor> visitors = VisitorDataHelper.getAllUnSyncedVisitor(
                    getApplicationContext().getContentResolver(),
                    PreferenceHelper.getInstance(),
                    0);
            // A non-null list, even an empty one, goes to postDatas; only a null result takes the
            // delete branch.
            if (visitors != null) {
                visitorFileOperation.postDatas(visitors);
            } else {
                FileOperation fileOperation = new FileOperation();
                fileOperation.delete("");
            }
            Timber.d(" -------------- FILE BACKUP COMPLETED WITH VISITOR COUNT : " + (visitors != null ? visitors.size() : 0) + " ------------ ");

        }

        Timber.d("File Backup service completed");
        // Success is reported whichever branch ran.
        return Result.success();
    }
}
