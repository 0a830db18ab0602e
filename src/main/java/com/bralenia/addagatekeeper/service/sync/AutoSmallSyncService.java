/*
 * Asks the server for counts of checked-in and synced records, compares each count with the
 * matching local count, and starts a targeted upload or fetch only where the two differ.
 * schedulePeriodicSmallSyncJob enqueues several staggered periodic WorkManager requests, and each
 * of them runs doWork. doWork needs an auth key and the "sync_completed" preference;
 * GcmFullSyncJob clears that preference when a full sync begins, and until it is set again this
 * worker returns retry. The same response also carries the server clock, from which a time offset
 * is saved, and a queue-status polling interval.
 */
package com.bralenia.addagatekeeper.service.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;
import com.bralenia.addagatekeeper.Pojo.response.InCountResponse;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.assetMoveInOut.helpers.AssetGatePassHelper;
import com.bralenia.addagatekeeper.clubHouse.ClubHouseHelper;
import com.bralenia.addagatekeeper.clubHouse.FetchClubHouseDataService;
import com.bralenia.addagatekeeper.directory.resident.ResidentHelper;
import com.bralenia.addagatekeeper.helpers.GiftHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.moveInOut.MoveInOutHelper;
import com.bralenia.addagatekeeper.moveInOut.service.FetchMoveOutsService;
import com.bralenia.addagatekeeper.service.NetworkService;
import com.bralenia.addagatekeeper.staff.StaffHelper;
import com.bralenia.addagatekeeper.staff.pojo.BlacklistedStaff;
import com.bralenia.addagatekeeper.staticmembers.ExpectedVisitor;
import com.bralenia.addagatekeeper.tasks.GenericRequest;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;
import com.bralenia.addagatekeeper.utils.AppUtils;
import com.bralenia.addagatekeeper.utils.JsonUtils;
import com.bralenia.addagatekeeper.visitor.VisitorDataHelper;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import timber.log.Timber;

public class AutoSmallSyncService extends Worker {
    /**
     * Serves both as the tag on every staggered request and as the prefix of their unique work
     * names, TAG + index.
     */
    private static final String TAG = AutoSmallSyncService.class.getSimpleName() + ".background";
    public AutoSmallSyncService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * With a 300000 ms interval, jobs = ceil(900000 / 300000) = 3, each with period 900000 ms and
     * initial delays 0, 300000 and 600000, so together they fire about every 5 minutes. With
     * 400000, jobs = 3 and the period is 1200000. Because of the ceil, jobs * interval is never
     * below 900000, the WorkManager minimum for periodic work. The interval must be positive.
     */
    public static void schedulePeriodicSmallSyncJob(Context context, long jobIntervalInMillis, boolean cancelExisting) {

        // This cancels only unique work named exactly TAG; the staggered jobs below are named TAG
        // + index, so only the tag cancel below removes them.
        WorkManager.getInstance(context).cancelUniqueWork(TAG);

        // Without this, the KEEP policy below leaves any existing TAG + index job in place, and a
        // new interval takes effect only for indexes that did not exist yet.
        if (cancelExisting) {
            WorkManager.getInstance(context).cancelAllWorkByTag(TAG);
        }

        // spread staggered jobs over a 15 minute window so that one runs every interval
        int jobs = (int) Math.ceil(900000.0 / jobIntervalInMillis);
        Timber.d("small sync jobs = %d, interval = %d", jobs, jobIntervalInMillis);
        for (int i = 0; i < jobs; i++) {
            PeriodicWorkRequest request =
                    new PeriodicWorkRequest.Builder(AutoSmallSyncService.class, (jobIntervalInMillis * jobs), TimeUnit.MILLISECONDS)
                            .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                            .addTag(TAG)
                            .setInitialDelay(i * jobIntervalInMillis, TimeUnit.MILLISECONDS)
                            .build();

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(TAG + i, ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Timber.d("Small Sync Job triggered");

        // A device with no auth key has nothing to compare, so the run ends as a success rather
        // than being retried.
        if (UserDataHelper.getAuthKey().isEmpty()) {
            return Result.success();
        }

        if (!PreferenceHelper.getInstance().getBoolean("sync_completed")) {
            return Result.retry();
        }

        // The future is filled by Volley on its own thread, and get() below blocks this worker
        // thread until the response, an error or the 30-second timeout.
        RequestFuture<String> requestFuture = RequestFuture.newFuture();
        GenericRequest<String> request = new GenericRequest<>(Request.Method.POST, UrlHelper.getInstance().getInCount, new HashMap<>(),
                requestFuture, requestFuture);

        VolleySingleton.getInstance().addToRequestQueue(request);

        BaseResponse<InCountResponse> baseResponse = null;
        long localEpochAverage;
        try {
            long start = System.currentTimeMillis();
            String result = requestFuture.get(30, TimeUnit.SECONDS);

            // Takes the midpoint of send and receive times as the local moment the server stamped
            // its time. A start of 1000 and an end of 1400 give 1200.
            localEpochAverage = (start + System.currentTimeMillis()) / 2;

            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                try {
                    // Parsing runs in stages: first check that the body is a JSON object, then
                    // that its data field re-serialises to an object rather than an array or null,
                    // and only then do the typed parse. If any stage fails, baseResponse stays
                    // null and the run fails.
                    if (new JSONTokener(result).nextValue() instanceof JSONObject) {
                        BaseResponse<InCountResponse> res = gson.fromJson(result, BaseResponse.class);
                        String dataStr = gson.toJson(res.getData());

                        if (new JSONTokener(dataStr).nextValue() instanceof JSONObject) {
                            baseResponse = gson.fromJson(result, new TypeToken<BaseResponse<InCountResponse>>() {
                            }.getType());
                        }
                    }
                } catch (JSONException e) {
                    Timber.e(e);
                }
            }

        } catch (InterruptedException | TimeoutException | ExecutionException e) {
            // Volley errors arrive wrapped in ExecutionException. An auth failure raises the
            // app-wide logout flag, and every exception here ends the run with failure, not retry.
            if (e.getCause() != null && e.getCause() instanceof AuthFailureError) {
                GatekeeperApplication.getInstance().setShouldLogOut(true);
            }
            return Result.failure();
        }

        if (baseResponse == null) {
            return Result.failure();
        }

        InCountResponse response = baseResponse.data;

        // Handle Server Epoch Time
        if (response.serverEpochTime != 0) {
            // serverEpochTime is in seconds and the local times are in milliseconds. A server
            // value of 2000 s and a local average of 1999500 ms give an offset of +500 ms, meaning
            // the server is ahead.
            long offset = response.serverEpochTime * 1000L - localEpochAverage;
            Timber.d("Server time offset %d", offset);
            AppUtils.saveServerTimeOffset(offset);
        }

        // A zero value leaves the stored polling interval unchanged.
        if (response.queueStatusPollingInterval != 0) {
            PreferenceHelper.getInstance().saveLong("queue_status_refresh_time", response.queueStatusPollingInterval);
        }

        Context context = getApplicationContext();
        // All local counts are read before any sync starts, so every comparison below uses the
        // state from before this run.
        List<Integer> idsOnDevice = VisitorDataHelper.getAllRegularVisitorsId(context.getContentResolver());
        List<String> idsOfExpectedVisitorsOnDevice = new ExpectedVisitor().allExpectedVisitorNotCheckedInIds(context.getContentResolver());
        int visitorInCount = VisitorHelper.getVisitorInCount(context);
        int staffInCount = StaffHelper.getInStaffCount(context);
        int giftInCount = GiftHelper.getGiftCount(context);
        int moveOutCount = MoveInOutHelper.getSyncMoveOutCount(context);
        int clubhouseInCount = ClubHouseHelper.getCheckedInUserCount(context.getContentResolver());
        int residentInCount = ResidentHelper.getCheckedInUserCount();

        // if there is any pending sync, perform that before doing anything
        if (VisitorHelper.visitorSyncNeeded(context.getContentResolver())) {
            VisitorRequestHelper.syncWithServer(context, PreferenceHelper.getInstance(), context.getContentResolver(), 0, "ACTION_SMALL_SYNC", 1019);
        } else {
            // check if visitor count does not match, fetch latest in data from server
            if (visitorInCount != response.in_count.inVisitorCount || visitorInCount == 0) {
                VisitorRequestHelper.fetchVisitorFromServer(context);
            }
        }

        // Staff follows the same upload-first rule as visitors, but a fetch happens only on a
        // count mismatch.
        if (StaffHelper.staffSyncNeeded(context.getContentResolver())) {
            StaffHelper.syncStaffWithServer(context);
        } else {
            if (staffInCount != response.in_count.inStaffCount) {
                StaffHelper.fetchStaffData(context);
            }
        }

        if (giftInCount != response.in_count.giftCount) {
            GiftHelper.fetchGift(context);
        }

        if (moveOutCount != response.in_count.moveOutCount) {
            FetchMoveOutsService.Companion.enqueueWork(getApplicationContext(), new Intent(context, FetchMoveOutsService.class));
        }

        if (response.in_count.aptInResidentsCount != residentInCount) {
            ResidentHelper.syncCheckIns();
        }

        if (response.in_count.inResidentsCount != clubhouseInCount) {
            FetchClubHouseDataService.Companion.enqueueWork(getApplicationContext(), new Intent(context, FetchClubHouseDataService.class));
        }

        // The highest local regular-visitor id is passed to the fetch, or 0 when there are none.
        // Local ids [4, 9, 7] pass 9.
        if (response.in_count.regularVisitorCount != idsOnDevice.size()) {
            VisitorRequestHelper.fetchRegularVisitor(context, idsOnDevice.isEmpty() ? 0 : Collections.max(idsOnDevice));
        }

        if (baseResponse.data.in_count.expectedVisitorCount != idsOfExpectedVisitorsOnDevice.size()) {
            HashMap<String, String> data = new HashMap<>();
            // The expected visitors not yet checked in are sent as one comma-joined string of ids,
            // for example "a,b".
            data.put("device_visitors", TextUtils.join(",", idsOfExpectedVisitorsOnDevice));
            NetworkService.request(context, UrlHelper.getInstance().expectedVisitor, data, 1015, "ACTION_EXPECTED_VISITOR");
        }

        // blockingGet waits on the DAO result on this worker thread; only the list size is used.
        List<?> gatePasses = GatekeeperApplication.getInstance().getAppDatabase().assetGatePassDao().getAll().blockingGet();
        if (response.in_count.gatepassCount != gatePasses.size()) {
            AssetGatePassHelper.syncAssetGatePasses();
        }

        String blacklisted_staff = PreferenceHelper.getInstance().getString("blacklisted_staff", "[]");
        Type arrayType = new TypeToken<List<BlacklistedStaff>>() {
        }.getType();
        // The blacklist is stored as a JSON list in preferences, and its size is compared with the
        // server count. Until a list is saved it counts as empty.
        List<BlacklistedStaff> staffList = JsonUtils.getGsonAdapter().fromJson(blacklisted_staff, arrayType);

        if (response.in_count.blacklistedStaffCount != staffList.size()) {
            StaffHelper.syncBlackListedStaff();
        }

        // This timestamp is reached only after the count request succeeded and every comparison
        // ran.
        String updatedAt = DateUtils.getCurrentTimeStampString("dd MMM, hh:mm aa", DateUtils.Timezone.LOCAL);
        PreferenceHelper.getInstance().saveString("last_updated_at", updatedAt);

        return Result.success();
    }
}
