/*
 * On each broadcast it asks NetworkUtils whether the connection is fast. It then rebroadcasts that
 * boolean in the "status" extra with a global sendBroadcast.
 */
package com.bralenia.addagatekeeper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean status = NetworkUtils.isConnectionFast(context);
        Intent networkIntent = new Intent("com.adda.gatekeeper.network");
        networkIntent.putExtra("status", status);
        context.sendBroadcast(networkIntent);
    }
}
