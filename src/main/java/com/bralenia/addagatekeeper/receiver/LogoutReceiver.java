/*
 * Ends the user session when broadcast. It shows an optional error message, clears analytics data,
 * resets user and app data on the application singleton and wipes stored data. Only then does it
 * relaunch the launch activity and finish the current task's activities, so the new screen starts
 * from cleared state.
 */
package com.bralenia.addagatekeeper.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bralenia.addagatekeeper.GatekeeperApplicationCompat;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.helpers.MixpanelHelper;

/**
 * Clears data and restarts the launch activity
 * since the user session is invalidated here
 */

public class LogoutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            Bundle extra = intent.getExtras();
            // The toast appears only when the extras carry an "error" key.
            if (extra != null && extra.containsKey("error")) {
                Toast.makeText(context, extra.getString("error"), Toast.LENGTH_LONG).show();
            }
            MixpanelHelper.clearSuperProperties();
            GatekeeperApplicationCompat.getInstance().resetUserData();
            GatekeeperApplicationCompat.getInstance().resetAppData();
            //clear from prefs too
            Utilities.clearAllData(context);
            //start the launch activity and finish the current activity's task
            Activity activity = GatekeeperApplicationCompat.getInstance().getActivityListener().getCurrentActivity();
            Intent intentStart = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // getLaunchIntentForPackage can return null. In that case nothing is started, but the
            // current activity is still finished.
            if (intentStart != null) {
                intentStart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentStart);
            }
            // finishAffinity closes this activity and those below it in its task. It is skipped if
            // the activity is already finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.finishAffinity();
            }
        }
    }
}
