/*
 * Logs the user out. invokeLogout shows a blocking progress dialog, cancels pending Volley traffic
 * and calls the server logout endpoint; only once a response arrives does logout wipe local state
 * and restart the app. If the call fails, the dialog closes, a toast asks the user to retry and
 * local data is left as it was.
 */
package com.bralenia.addagatekeeper.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.dataSource.database.DatabaseManager;
import com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper;
import com.bralenia.addagatekeeper.service.ADDASmsListener;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;
import com.bralenia.addagatekeeper.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutHelper {
    public static void invokeLogout(Context context) {
        final ProgressDialog progressBarDialog = new ProgressDialog(context);
        // Non-cancelable, so the user cannot act while the logout call is pending.
        progressBarDialog.setCancelable(false);
        progressBarDialog.setMessage("Logging out..");
        progressBarDialog.show();

        AnalyticsHelper.getInstance().track("logout_clicked");
        VolleySingleton.getInstance().cancelAllPendingRequest();
        VolleySingleton.getInstance().cancelAllPendingImageRequest();
        Call<JsonElement> logoutCall = GatekeeperApplication.getInstance().getComponent().getNetworkService().logout(new JsonObject());
        logoutCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                progressBarDialog.dismiss();
                logout();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressBarDialog.dismiss();
                Toast.makeText(progressBarDialog.getContext(), "Logout failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Can also be called directly to log out without contacting the server. Data is reset before
     * the app restarts.
     */
    public static void logout() {
        resetData();
        AppUtils.startApp();
        ADDASmsListener.disable();
    }

    private static void resetData() {
        // Analytics tags are cleared first, then app data, preferences, the database and queued
        // visitors are wiped. The refresh flag is saved last so that the preference clear above
        // does not erase it.
        AnalyticsHelper.getInstance().clearSuperProperties();
        GatekeeperApplication.getInstance().resetAppData();
        PreferenceHelper.getInstance().clearData();
        DatabaseManager.truncateDatabase();
        QueueHelper.removeQueuedVisitors();
        PreferenceHelper.getInstance().saveBoolean("should_refresh_visitor_out_data", true);
    }
}
