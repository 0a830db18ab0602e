/*
 * Sends the server an MD5 digest of the non-empty at-home numbers stored in the local flat table.
 * When the server answers with status "success" and an object payload, the returned numbers are
 * passed to FlatHelper.updateFlatHomeNumber. It runs as a JobIntentService with job id 1003 and is
 * enqueued by GatekeeperPollingService on each polling round. onHandleWork builds the request body
 * with getAtHomePostData, blocks on the Volley future and then parses the reply.
 */
package com.bralenia.addagatekeeper.service.sync;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;
import com.bralenia.addagatekeeper.Pojo.response.AtHomeNumberResponse;
import com.bralenia.addagatekeeper.flat.FlatHelper;
import com.bralenia.addagatekeeper.helpers.CryptUtil;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.staff.NotificationUtils;
import com.bralenia.addagatekeeper.tasks.GenericRequest;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;
import com.bralenia.addagatekeeper.utils.CursorUtils;

import harsh.bralenia.database.flat.FlatEntry;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import timber.log.Timber;

public class FetchAtHomeNumberService extends JobIntentService {

    private static final String LOG_TAG = "FetchAtHomeNumberService";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, FetchAtHomeNumberService.class, 1003, work);
    }
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Timber.d("FetchAtHomeNumberService started");
        try {
            // The service stays in the foreground for the blocking request. The catch blocks below
            // let control reach stopForeground after a failed or timed-out request.
            startForeground(1003, NotificationUtils.buildForegroundNotification(this));
            RequestFuture<String> requestFuture = RequestFuture.newFuture();
            GenericRequest<String> request = new GenericRequest<>(Request.Method.POST,
                    UrlHelper.getInstance().getAtHomeNumber, getAtHomePostData(), requestFuture, requestFuture);

            VolleySingleton.getInstance().addToRequestQueue(request);
            // If no reply arrives within 30 seconds, a TimeoutException goes to the outer catch
            // and nothing is updated.
            String result = requestFuture.get(30, TimeUnit.SECONDS);

            try {
                // The flat table is updated only when all of these hold: the body is non-empty,
                // the top level is an object, status is "success" and data is an object. Malformed
                // JSON from either parser is logged and skipped.
                if (!TextUtils.isEmpty(result) && new JSONTokener(result).nextValue() instanceof JSONObject) {
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
                    if ("success".equals(baseResponse.status) &&
                            new JSONTokener(gson.toJson(baseResponse.data)).nextValue() instanceof JSONObject) {
                        BaseResponse<AtHomeNumberResponse> response = new Gson().fromJson(result, new TypeToken<BaseResponse<AtHomeNumberResponse>>() {}.getType());
                        FlatHelper.updateFlatHomeNumber(this, response.getData().athome_primary_numbers);
                    }
                }
            } catch (JSONException | JsonParseException e) {
                Timber.e(e);
            }

        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // An auth failure sets the app-wide logout flag. Other failures are only logged, and
            // this service does not retry them.
            if (e.getCause() != null && e.getCause() instanceof AuthFailureError) {
                GatekeeperApplication.getInstance().setShouldLogOut(true);
            }
            Timber.e(e);
        }

        stopForeground(true);
    }

    private Map<String,String> getAtHomePostData() {
        // Only rows with a non-empty at_home_number are selected, and ordering by _id keeps the
        // joined string, and so the digest, the same for the same data.
        String selection = "at_home_number NOT NULL AND at_home_number != ''";
        String[] projection = new String[]{"_id", "at_home_number"};

        Cursor cursor = getContentResolver().query(FlatEntry.CONTENT_URI, projection, selection, null, "_id ASC");

        List<String> athomeData = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = CursorUtils.getString(cursor,"at_home_number","");
                // Values read back empty are dropped a second time, so they never add empty
                // entries between the commas.
                if(!TextUtils.isEmpty(number)){
                    athomeData.add(number);
                }
            }
            cursor.close();
        }

        // If MD5 is unavailable, the hash is sent as an empty string instead of aborting.
        String hash = "";
        try {
            hash = CryptUtil.md5(TextUtils.join(",", athomeData));
        } catch (NoSuchAlgorithmException ignored) {}

        Map<String, String> data = new HashMap<>();
        try {
            // The body is a single form field "info" holding JSON of the form
            // {"md5_device_athome_numbers": hash}. For numbers "123" and "456", the digest covers
            // "123,456".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("md5_device_athome_numbers", hash);
            data.put("info", jsonObject.toString());

        } catch (JSONException ignored) {}
        return data;
    }
}
