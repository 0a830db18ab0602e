/*
 * Runs delayed request timeouts and a repeating status refresh on one shared scheduled executor.
 * The Vona and IVR paths each keep a synchronized list of request ids. An id stays in its list
 * from scheduling until its task fires, which blocks a second timeout for that id. The refresh
 * starts only when none is running. cancelScheduledRefresh stops it, and the cancelled future then
 * reports isDone, so a later scheduleStatusRefresh starts a new one.
 */
package com.bralenia.addagatekeeper.queue

import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.utils.AppUtils

import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import timber.log.Timber

object VerificationTimeoutScheduler {

    /**
     * The pool has a single thread, so all timeouts and refreshes run one after another, and a
     * slow task delays the rest.
     */
    private val executorService = Executors.newScheduledThreadPool(1)
    /**
     * An id is held from scheduling until its timeout has run, so a requestId has at most one
     * pending timeout at a time.
     */
    private val ivrCallbackRegisteredIds: MutableList<Long> = Collections.synchronizedList(mutableListOf())
    /**
     * This list works like the IVR list, but for Vona timeouts.
     */
    private val vonaCallbackRegisteredIds: MutableList<Long> = Collections.synchronizedList(mutableListOf())
    private var scheduledRefresh: ScheduledFuture<*>? = null

    fun scheduleVonaTimeoutFor(requestId: Long, timeOutTimestamp: Long, runnable: Runnable) {
        if (vonaCallbackRegisteredIds.contains(requestId)) {
            Timber.w("Duplicate timeout schedule attempted")
            return
        }

        vonaCallbackRegisteredIds.add(requestId)
        // The task fires one second after the server-side timeout. For example, a timeout at 10000
        // with server time 7000 gives a 4000 ms delay. A timestamp already past gives a
        // non-positive delay, and the task then runs at once.
        val delay = timeOutTimestamp - AppUtils.getServerTimeMillis() + 1000

        // The id is removed before the runnable runs, so the runnable can schedule a new timeout
        // for the same id.
        executorService.schedule(Runnable { vonaCallbackRegisteredIds.remove(requestId); runnable.run() }, delay, TimeUnit.MILLISECONDS)
    }

    fun scheduleIvrTimeoutFor(requestId: Long, timeOutTimestamp: Long, runnable: Runnable) {
        if (ivrCallbackRegisteredIds.contains(requestId)) {
            Timber.w("Duplicate timeout schedule attempted")
            return
        }

        ivrCallbackRegisteredIds.add(requestId)
        val delay = timeOutTimestamp - AppUtils.getServerTimeMillis() + 1000

        executorService.schedule(Runnable { ivrCallbackRegisteredIds.remove(requestId); runnable.run() }, delay, TimeUnit.MILLISECONDS)
    }

    fun scheduleStatusRefresh(runnable: Runnable) {
        // The interval is never below 5000 ms, so a stored 2000 becomes 5000.
        val refreshTimerInterval =
            PreferenceHelper.getInstance().getLong("queue_status_refresh_time").coerceAtLeast(5000)
        if (scheduledRefresh == null || scheduledRefresh?.isDone == true) {
            scheduledRefresh = executorService.scheduleAtFixedRate(
                runnable,
                refreshTimerInterval,
                refreshTimerInterval,
                TimeUnit.MILLISECONDS
            )
        }
    }

    fun cancelScheduledRefresh() {
        // Passing false lets a refresh that is already running finish without being interrupted.
        scheduledRefresh?.cancel(false)
    }
}
