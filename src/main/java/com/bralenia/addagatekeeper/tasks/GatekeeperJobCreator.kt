/*
 * Maps a job tag to a new instance of the matching polling, sync or backup job for the android-job
 * scheduler.
 */
package com.bralenia.addagatekeeper.tasks

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.bralenia.addagatekeeper.service.sync.AutoSmallSyncService
import com.bralenia.addagatekeeper.service.sync.GatekeeperPollingService
import com.bralenia.addagatekeeper.service.sync.GcmFullSyncJob
import com.bralenia.addagatekeeper.service.sync.file.BackUpService

class GatekeeperJobCreator : JobCreator {

    override fun create(tag: String): Job? {
        // Each call builds a fresh job, and an unknown tag returns null, which tells the job
        // manager that this creator cannot handle it.
        return when (tag) {
            "polling_job_tag" -> GatekeeperPollingService()
            AutoSmallSyncService.TASK_TAG -> AutoSmallSyncService()
            BackUpService.TASK_TAG -> BackUpService()
            GcmFullSyncJob.TASK_TAG -> GcmFullSyncJob()
            else -> null
        }
    }

}
