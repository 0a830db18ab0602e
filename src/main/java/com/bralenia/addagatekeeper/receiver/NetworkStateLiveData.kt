/*
 * Publishes the active network's NetworkInfo whenever a connectivity broadcast arrives,
 * registering for it only while there are observers. The ConnectivityManager is fetched once when
 * the object is built and then queried on each broadcast.
 */
package com.bralenia.addagatekeeper.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.lifecycle.LiveData
import com.bralenia.addagatekeeper.GatekeeperApplication

class NetworkStateLiveData : LiveData<NetworkInfo>() {

    private val connectivityManager = GatekeeperApplication.getInstance()
        .run { getSystemService(Context.CONNECTIVITY_SERVICE) } as ConnectivityManager

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // activeNetworkInfo is null when no network is connected, so observers must handle a
            // null value.
            value = connectivityManager.activeNetworkInfo
        }
    }

    override fun onActive() {
        GatekeeperApplication.getInstance()
            .registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onInactive() {
        GatekeeperApplication.getInstance().unregisterReceiver(receiver)
    }
}
