/*
 * Reacts to a database version change by setting preferences that request a full server sync, then
 * announcing it with a local broadcast. The old and new versions come from intent extras, default
 * to 0 when absent, and are only logged.
 */
package com.bralenia.addagatekeeper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralenia.addagatekeeper.helpers.PreferenceHelper;

import timber.log.Timber;

public class DbUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceHelper helper = new PreferenceHelper(context);
        int oldVersion = intent.getIntExtra("harsh.bralenia.database.old_version", 0);
        int newVersion = intent.getIntExtra("harsh.bralenia.database.new_version", 0);
        Timber.d("on upgrade + old version : %d  new version : %d", oldVersion, newVersion);
        //order a full sync with the server
        helper.saveBoolean("sync_completed", false);
        // Both flags are saved before the broadcast, so a listener that reads preferences when the
        // broadcast arrives sees the pending sync.
        helper.saveBoolean("sync_offline_data", true);
        Intent dbUpdateIntent = new Intent("com.bralenia.addagatekeeper.full_sync_receiver");
        LocalBroadcastManager.getInstance(context).sendBroadcast(dbUpdateIntent);
    }
}
