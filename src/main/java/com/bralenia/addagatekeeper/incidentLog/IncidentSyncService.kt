/*
 * Runs the incident sync as a background job only when the network is connected and working.
 * Otherwise it broadcasts failure immediately, using the same action and flag as
 * IncidentLogHelper, so listeners get an answer either way. The work finishes once the request is
 * queued, not when the server replies.
 */
package com.bralenia.addagatekeeper.incidentLog

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils

class IncidentSyncService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        if (!NetworkUtils.isActiveNetworkConnectedAndWorking(this)) {
            val resultIntent = Intent("com.bralenia.addagatekeeper.IncidentLogHelper")
            resultIntent.putExtra("com.bralenia.addagatekeeper.is_success", false)
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent)
            return
        }
        IncidentLogHelper.syncIncidentLogs()
    }

    companion object {
        fun enqueueWork(context: Context, intent: Intent) {
            // JobIntentService expects the same job id for every enqueue of this service class.
            JobIntentService.enqueueWork(context, IncidentSyncService::class.java, 1012, intent)
        }
    }

}
