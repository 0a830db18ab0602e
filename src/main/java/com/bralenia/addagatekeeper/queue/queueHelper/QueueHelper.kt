package com.bralenia.addagatekeeper.queue.queueHelper

import android.bluetooth.BluetoothAdapter
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.helpers.UserDataHelper
import com.bralenia.addagatekeeper.queue.CheckVisitorStatus
import com.bralenia.addagatekeeper.queue.QueueCRUD
import com.bralenia.addagatekeeper.queue.VerificationTimeoutScheduler
import com.bralenia.addagatekeeper.queue.model.CheckVisitorStatusResponse
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor
import com.bralenia.addagatekeeper.queue.multiFlat.QueueMultiFlatHelper
import com.bralenia.addagatekeeper.queue.multiFlat.checkVisitorStatus.MultiFlatVisitorResponse
import com.bralenia.addagatekeeper.staticmembers.ExpectedVisitor
import com.bralenia.addagatekeeper.staticmembers.NormalVisitor
import com.bralenia.addagatekeeper.staticmembers.RegularVisitor
import com.bralenia.addagatekeeper.tasks.AppExecutors
import com.bralenia.addagatekeeper.tasks.CIEBluetoothPrinterSingleton
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper
import com.bralenia.addagatekeeper.utils.JsonUtils
import com.bralenia.addagatekeeper.visitor.VisitorHelper
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper
import com.bralenia.addagatekeeper.visitor.pojo.Visitor
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState
import com.bralenia.addagatekeeper.visitor.ui.checkIn.form.GatePassPrinterTask
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorApproval
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Helper class used for creating, updating and fetching queued visitors as well as making api calls to refresh the
 * list.
 */
object QueueHelper : CheckVisitorStatus.VisitorStatusReceived,
        CheckVisitorStatus.VisitorStatusReceivedForMultipleFlats {

    private val queuedVisitorList: Flowable<List<QueuedVisitor>>

    /**
     * Built once when the object is first used. Every subscriber shares this DAO stream.
     */
    init {
        queuedVisitorList = GatekeeperApplication.getInstance().appDatabase
                .queueDAO()
                .getAllQueuedVisitors()
    }

    @JvmStatic
    fun getQueuedVisitorList(): Flowable<List<QueuedVisitor>> {
        return queuedVisitorList
    }

    /**
     * Subscription to the queued visitor list used to schedule the timeout callbacks.
     */
    private var queueSubscriptionDisposable: Disposable? = null

    /**
     * Registers a queue change listener to schedule timeout callbacks when the vona or ivr time elapse.
     */
    @JvmStatic
    fun registerQueueChangeListener() {
        // Both branches end with exactly one live subscription. A repeat call disposes the old one
        // first, so timeouts are never scheduled twice per emission.
        if (queueSubscriptionDisposable == null || queueSubscriptionDisposable!!.isDisposed) {
            queueSubscriptionDisposable = queuedVisitorList
                    .subscribe({ queuedVisitors -> scheduleTimeoutCallbacks(queuedVisitors) }, { Timber.e(it) })
        } else {
            queueSubscriptionDisposable!!.dispose()
            queueSubscriptionDisposable = queuedVisitorList
                    .subscribe({ queuedVisitors -> scheduleTimeoutCallbacks(queuedVisitors) }, { Timber.e(it) })
        }
    }

    /**
     * List of approval keys of queued visitors waiting for verification for which callbacks are to be scheduled.
     */
    private val pendingVerificationKeys = ArrayList<String>()

    /**
     * Runs on every emission of the whole queue. The keys are rebuilt from scratch each time, so
     * they only ever hold visitors awaiting a response in the latest list.
     */
    private fun scheduleTimeoutCallbacks(list: List<QueuedVisitor>) {
        pendingVerificationKeys.clear()
        for (visitor in list) {
            if (visitor.isAwaitingResponse) {
                Timber.d("Visitor Awaiting Response %s", visitor.logInfo)
                // The uid is captured rather than the visitor, so the timeout handlers re-query
                // the row when they fire. They then act on its current state, not on this
                // snapshot.
                val uid = visitor.uid
                pendingVerificationKeys.add(visitor.visitorVerificationKey)
                if (VisitorApprovalState.WAITING_FOR_VONA_RESPONSE.state == visitor.flatApprovalStatus) {
                    VerificationTimeoutScheduler.scheduleVonaTimeoutFor(visitor.uid, visitor.vonaEndTime) {
                        handleTimeoutForVona(queryQueuedVisitorUsingLocalId(uid))
                    }

                } else if (VisitorApprovalState.WAITING_FOR_IVR_RESPONSE.state == visitor.flatApprovalStatus) {
                    VerificationTimeoutScheduler.scheduleIvrTimeoutFor(visitor.uid, visitor.getIvrShouldEndAt()) {
                        handleTimeoutForIvr(queryQueuedVisitorUsingLocalId(uid))
                    }

                }
            }
        }
        // With no visitor awaiting verification, any pending periodic status refresh is cancelled.
        if (pendingVerificationKeys.isNotEmpty()) {
            VerificationTimeoutScheduler.scheduleStatusRefresh {
                Timber.d("running scheduled status refresh")
                // This is the same list that later emissions clear and refill, so it is checked
                // again when the refresh fires. A list that has emptied since scheduling sends no
                // request.
                if (pendingVerificationKeys.isNotEmpty()) {
                    CheckVisitorStatus.checkStatusForMultipleVisitors(pendingVerificationKeys) {
                        for (entry in it.entries) {
                            QueueMultiFlatHelper
                                    .getInstance()
                                    .updateMultiFlatQueuedVisitorApprovalStatus(entry.key, entry.value)
                        }
                    }
                }
            }
        } else {
            VerificationTimeoutScheduler.cancelScheduledRefresh()
        }
    }

    override fun onVisitorStatusReceived(queuedVisitor: QueuedVisitor,
                                         checkVisitorStatusResponse: CheckVisitorStatusResponse,
                                         postIvr: Boolean) {
        if (checkVisitorStatusResponse.visitorVerificationKey != null) {
            var status = VisitorApprovalState.getState(checkVisitorStatusResponse.visitorStatus)
            // An awaiting status from the server is never stored as is. It becomes
            // WAITING_FOR_IVR_RESPONSE only while IVR is running and time remains, and NO_ANSWER
            // otherwise.
            if (status.isAwaiting) {
                if (checkVisitorStatusResponse.isIvrInitialized) {
                    val ivrWaitTime = checkVisitorStatusResponse.ivrWaitTime
                    // The IVR deadline is measured from the end of the vona window. For example, a
                    // vonaEndTime of 1000 and an ivrWaitTime of 60 give 1060.
                    queuedVisitor.ivrShouldEndAt = queuedVisitor.vonaEndTime + ivrWaitTime
                    status = if (queuedVisitor.isVerificationTimeElapsed) {
                        VisitorApprovalState.NO_ANSWER
                    } else {
                        VisitorApprovalState.WAITING_FOR_IVR_RESPONSE
                    }
                } else {
                    status = VisitorApprovalState.NO_ANSWER
                }
            }
            // With no flat info, nothing is saved, including the ivrShouldEndAt computed above.
            if (queuedVisitor.flatInfo.isEmpty()) {
                return
            }
            // Only the first flat is updated, since this callback is the single-flat path.
            queuedVisitor.flatInfo[0].approvalState = status
            queuedVisitor.flatApprovalStatus = status.state
            QueueHelper.updateQueuedVisitor(queuedVisitor)
        }
    }

    /**
     * An error response goes straight to no answer with no retry, unlike a failed request.
     */
    override fun onErrorReceivedForVisitorStatus(queuedVisitor: QueuedVisitor, errorMessage: String) {
        QueueHelper.updateQueuedVisitorStateToNoAnswer(queuedVisitor)
    }

    /**
     * Each uid gets one retry. The first failure re-sends the status check, and any later failure
     * for the same uid marks it as no answer. Entries are never removed from this set.
     */
    private val failedUuids = HashSet<Long>()

    override fun onVisitorStatusRequestFailed(queuedVisitor: QueuedVisitor, postIvr: Boolean) {
        if (failedUuids.contains(queuedVisitor.uid)) {
            QueueHelper.updateQueuedVisitorStateToNoAnswer(queuedVisitor)
        } else {
            failedUuids.add(queuedVisitor.uid)
            // Retries the same phase that failed, so a post-IVR failure is retried against the
            // post-IVR check.
            if (postIvr) {
                CheckVisitorStatus.checkStatusForWaitingVisitorPostIVR(queuedVisitor, this)
            } else {
                CheckVisitorStatus.checkStatusForWaitingVisitor(queuedVisitor, this)
            }
        }
    }

    override fun onMultiFlatVisitorStatusReceivedSuccessfully(queuedVisitor: QueuedVisitor,
                                                              multiFlatVisitorResponse: MultiFlatVisitorResponse, postIvr: Boolean) {
        // A response without a verification key is ignored.
        if (multiFlatVisitorResponse.visitorVerificationKey != null) {
            QueueMultiFlatHelper
                    .getInstance()
                    .updateMultiFlatQueuedVisitorApprovalStatus(multiFlatVisitorResponse.visitorVerificationKey,
                            multiFlatVisitorResponse.flatAndResponses)
        }
    }

    override fun onMultiFlatVisitorRequestError(queuedVisitor: QueuedVisitor, errorMessage: String) {
        QueueHelper.updateQueuedVisitorStateToNoAnswer(queuedVisitor)
    }

    override fun onMultiFlatVisitorRequestFailed(queuedVisitor: QueuedVisitor, postIvr: Boolean) {
        if (failedUuids.contains(queuedVisitor.uid)) {
            QueueHelper.updateQueuedVisitorStateToNoAnswer(queuedVisitor)
        } else {
            failedUuids.add(queuedVisitor.uid)
            if (postIvr) {
                CheckVisitorStatus.checkVisitorStatusForMultiFlatsPostIVR(queuedVisitor, this)
            } else {
                CheckVisitorStatus.checkVisitorStatusForMultiFlats(queuedVisitor, this)
            }
        }
    }

    private fun handleTimeoutForVona(visitor: QueuedVisitor) {
        Timber.d("Queued Visitor vona timeout %s", visitor.logInfo)
        // The visitor may have been answered between scheduling and firing, so a resolved visitor
        // is left alone.
        if (!visitor.isAwaitingResponse) {
            return
        }
        // If the whole verification time has already passed, the vona stage is skipped and the
        // post-IVR check runs directly.
        if (visitor.isVerificationTimeElapsed) {
            handleTimeoutForIvr(visitor)
        } else {
            if (visitor.isMultiFlatEntry) {
                CheckVisitorStatus.checkVisitorStatusForMultiFlats(visitor, this)
            } else {
                CheckVisitorStatus.checkStatusForWaitingVisitor(visitor, this)
            }
        }
    }

    private fun handleTimeoutForIvr(visitor: QueuedVisitor) {
        Timber.d("Queued Visitor IVR timeout %s", visitor.logInfo)
        if (!visitor.isAwaitingResponse) {
            return
        }
        if (visitor.isMultiFlatEntry) {
            CheckVisitorStatus.checkVisitorStatusForMultiFlatsPostIVR(visitor, this)
        } else {
            CheckVisitorStatus.checkStatusForWaitingVisitorPostIVR(visitor, this)
        }
    }

    /**
     * Update a single queued visitor in the database
     *
     * @param visitor The QueuedVisitor with updated columns.
     */
    @JvmStatic
    fun updateQueuedVisitor(visitor: QueuedVisitor?) {
        // These writes are fire-and-forget on the io scheduler, and the caller does not wait for
        // them to complete.
        GatekeeperApplication.getInstance()
                .appDatabase
                .queueDAO()
                .updateQueuedVisitor(visitor)
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Method to refresh the list of queued visitors from the network.
     *
     * @param callback Call back to execute when the operation is completed.
     */
    fun refreshList(callback: () -> Unit) {
        GatekeeperApplication.getInstance()
                .component
                .networkService
                .getQueuedVisitors("")
                .map { jsonObject ->
                    //falls back to an empty list when the response has no queued visitors
                    JsonUtils.gsonAdapter.fromJson<MutableList<QueuedVisitor>>(jsonObject.get("queued_visitors"),
                            object : TypeToken<List<QueuedVisitor>>() {
                            }.type) ?: ArrayList()
                }
                .subscribeOn(Schedulers.io())
                .doOnSuccess { queuedVisitorArrayList ->
                    if (TwoLevelArchitectureHelper.hasTwoLevelEnabled()) {
                        // The return value is not used, so only changes made to this list in place
                        // take effect.
                        TwoLevelArchitectureHelper.filterVisitorsForSelectedTowers(queuedVisitorArrayList)
                    }
                    // Order matters. Local rows are first deleted against the server list after
                    // tower filtering, so visitors of unselected towers are removed locally too.
                    // Already checked-in visitors are then dropped so they are not inserted again.
                    QueueHelper.removeOldQueuedVisitors(queuedVisitorArrayList)
                    QueueHelper.removeDuplicateCheckedInVisitors(queuedVisitorArrayList)
                    QueueHelper.saveQueuedVisitors(queuedVisitorArrayList)
                    Timber.d("visitors saved")
                }.subscribe { _, e ->
                    e?.let { Timber.e(e) }
                    Timber.d("complete")
                    callback()
                }
    }

    /**
     * Removes the queued visitors not in the passed list from the database. Assumes that the passed list is of all
     * queued visitors on the server. New queued visitors will be added with the [saveQueuedVisitors] method.
     *
     * @param serverList List of all queued visitors from the server.
     */
    private fun removeOldQueuedVisitors(serverList: List<QueuedVisitor>) {
        val serverIds = serverList.map { queuedVisitor -> queuedVisitor.visitorIdServer }
        GatekeeperApplication.getInstance()
                .appDatabase
                .queueDAO()
                .deleteQueuedVisitorsNotInServerIds(serverIds)
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Removes queued visitors that already exist in the currently checked in visitors.
     *
     * @param queuedVisitors List of queued visitors from the network.
     */
    private fun removeDuplicateCheckedInVisitors(queuedVisitors: MutableList<QueuedVisitor>) {
        // This is a synchronous read. In refreshList it runs on the io thread of the network
        // chain.
        val checkedInVisitors = VisitorHelper.getVisitorsIn(GatekeeperApplication.getInstance())
        val iterator = queuedVisitors.iterator()
        while (iterator.hasNext()) {
            val newVisitor = iterator.next()
            if (QueuedVisitorHelper.containsQueuedVisitor(checkedInVisitors, newVisitor)) {
                Timber.d("Queued visitor already checked in %s", newVisitor)
                // Removes from the list in place, so the list must be mutable. The caller saves
                // what remains.
                iterator.remove()
            }
        }
    }

    /**
     * Checks if there is a checked in visitor having the same properties as that of the parameter queued visitor.
     *
     * @param visitor Queued visitor to be checked in.
     */
    @JvmStatic
    fun duplicateCheckedInVisitorExists(visitor: QueuedVisitor?): Boolean {
        // Reads checked-in visitors synchronously on the calling thread.
        val checkedInVisitors = VisitorHelper.getVisitorsIn(GatekeeperApplication.getInstance())
        return QueuedVisitorHelper.containsQueuedVisitor(checkedInVisitors, visitor)
    }

    /**
     * Add queuedVisitors retrieved from the network to local db.
     *
     * @param queuedVisitorArrayList List of queued visitors from the network
     */
    private fun saveQueuedVisitors(queuedVisitorArrayList: List<QueuedVisitor>) {
        val queueCRUD = QueueCRUD()
        for (q in queuedVisitorArrayList) {
            // Every visitor is populated before the single batch insert.
            queueCRUD.populateQueuedVisitor(q)
        }
        GatekeeperApplication.getInstance()
                .appDatabase
                .queueDAO()
                .insertQueuedVisitors(*queuedVisitorArrayList.toTypedArray())
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Method to clear the local queued visitor store.
     */
    @JvmStatic
    fun removeQueuedVisitors() {
        GatekeeperApplication.getInstance()
                .appDatabase
                .queueDAO()
                .clearQueuedVisitorsTable()
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Query the queued visitor with provided id.
     *
     * @param visitorUid Local id of the queued visitor.
     * @return Queued visitor with the given Id.
     */
    fun queryQueuedVisitorUsingLocalId(visitorUid: Long): QueuedVisitor {
        // This is a synchronous query. The timeout callbacks above call it when they fire.
        return GatekeeperApplication.getInstance()
                .appDatabase
                .queueDAO()
                .queryQueuedVisitorUsingLocalId(visitorUid)
    }

    /**
     * Method to check in queued visitors.
     *
     * @param queuedVisitor Queued visitor to be checked in.
     */
    fun checkInQueuedVisitor(queuedVisitor: QueuedVisitor) {
        // The check-in does database work, so it is moved off the calling thread.
        AppExecutors.diskIO().execute { QueueHelper.asyncCheckInVisitor(queuedVisitor) }
    }

    /**
     * Method to check in queued visitor for parcel. The callback runs on the disk IO executor.
     *
     * @param visitor             Queued visitor to be checked in for parcel notification.
     * @param onVisitorCheckedIn  Callback method executed with newly checked in visitor and the queued visitor that
     * was checked in.
     */
    fun checkInVisitorForParcel(visitor: QueuedVisitor?, onVisitorCheckedIn: (Visitor, QueuedVisitor?) -> Unit) {
        // The callback runs on the disk IO thread, after checkInOperation has completed.
        AppExecutors.diskIO().execute {
            val visitorData = QueuedVisitorHelper.convertQueuedVisitorToVisitorData(visitor)
            visitorData.status = 1
            visitorData.byIn = UserDataHelper.getGateId()
            visitorData.gateIn = UserDataHelper.getGateName()
            visitorData.approvedBy = PreferenceHelper.getInstance().getString("gatekeeper_name")
            checkInOperation(visitorData)
            onVisitorCheckedIn(visitorData, visitor)
        }
    }

    fun deleteQueuedVisitor(visitor: QueuedVisitor?) {
        GatekeeperApplication.getInstance()
                .appDatabase
                .queueDAO()
                .deleteQueuedVisitor(visitor)
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    fun denyVisitorEntry(queuedVisitor: QueuedVisitor) {
        AppExecutors.diskIO().execute { QueueHelper.asyncDenyVisitor(queuedVisitor) }
    }

    /**
     * Checks in the queued visitor; runs on the disk IO executor.
     *
     * @param visitor QueuedVisitor to be Checked In.
     */
    private fun asyncCheckInVisitor(visitor: QueuedVisitor) {
        val visitorData = QueuedVisitorHelper.convertQueuedVisitorToVisitorData(visitor)
        visitorData.status = 1
        visitorData.byIn = UserDataHelper.getGateId()
        visitorData.gateIn = UserDataHelper.getGateName()
        visitorData.approvedBy = PreferenceHelper.getInstance().getString("gatekeeper_name")
        checkInOperation(visitorData)
    }

    /**
     * Runs its database writes synchronously, so callers here invoke it from the disk IO executor.
     * The id stays 0 when the type is none of the three handled types.
     */
    @JvmStatic
    fun checkInOperation(visitor: Visitor): Long {
        var id: Long = 0

        if (visitor.type == VisitorHelper.VisitorType.VISITOR) {
            id = NormalVisitor().checkIn(visitor)
        } else if (visitor.type == VisitorHelper.VisitorType.REGULAR) {
            // A regular visitor without a favourite id is flagged as a favourite before check-in.
            if (visitor.fav_visitor_id == 0L)
                visitor.fav = 1;

            id = RegularVisitor().checkIn(visitor)
        } else if (visitor.type == VisitorHelper.VisitorType.EXPECTED) {
            id = ExpectedVisitor().checkIn(visitor)
        }

        visitor.visitor_id = id
        Timber.d("Visitor checked in %s", visitor)
        val application = GatekeeperApplication.getInstance()
        //prints the gate pass for approved visitors.
        if (shouldAllowPrinting(visitor)) {
            printVisitorData(visitor, application)
        }
        //calls the api to update the checked in status of the visitor.
        VisitorRequestHelper.syncWithServer(application, PreferenceHelper.getInstance(),
                GatekeeperApplication.getInstance().contentResolver, -1, "ACTION_VISITOR", 1011)

        return id
    }

    private fun shouldAllowPrinting(visitor: Visitor): Boolean {
        // The status is stored as a string, so it is compared with the state's string form. A null
        // status never prints.
        return visitor.flatApprovalStatus != null &&
                (VisitorApprovalState.APPROVED_BY_USER.state.toString() == visitor.flatApprovalStatus ||
                        VisitorApprovalState.APPROVED_BY_GK.state.toString() == visitor.flatApprovalStatus)
    }

    private fun printVisitorData(visitor: Visitor, application: GatekeeperApplication) {
        // No gate pass is printed when there is nothing in toVisit.
        if (!TextUtils.isEmpty(visitor.toVisit)) {
            val printer = PreferenceHelper.getInstance().getString("printer_name", "")
            // The Bluetooth printer is used only when its name starts with "CIE" and Bluetooth is
            // on. Every other case falls back to GatePassPrinterTask.
            if (printer.startsWith("CIE") && BluetoothAdapter.getDefaultAdapter().isEnabled) {
                CIEBluetoothPrinterSingleton.getInstance().print(visitor, application)
            } else {
                GatePassPrinterTask(visitor).execute()
            }
        }
    }

    /**
     * Checks in the queued visitor as denied entry; runs on the disk IO executor.
     *
     * @param visitor QueuedVisitor to be denied Entry.
     */
    private fun asyncDenyVisitor(visitor: QueuedVisitor) {
        // A denied visitor is still recorded through the check-in path with status 1. Only the
        // approval status and approval method differ from a normal check-in.
        val visitorData = QueuedVisitorHelper.convertQueuedVisitorToVisitorData(visitor)
        visitorData.flatApprovalStatus = VisitorApprovalState.DENIED_BY_USER.state.toString()
        visitorData.approvalMethod = VisitorApprovalMethod.APP_TO_APP.method
        visitorData.status = 1
        visitorData.byIn = UserDataHelper.getGateId()
        visitorData.gateIn = UserDataHelper.getGateName()
        visitorData.approvedBy = PreferenceHelper.getInstance().getString("gatekeeper_name")
        checkInOperation(visitorData)
    }

    @JvmStatic
    fun deleteQueuedVisitorUsingId(id: Long) {
        GatekeeperApplication.getInstance()
                .appDatabase
                .queueDAO()
                .deleteQueuedVisitorWithId(id)
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Updates the local queued visitor approval states with the provided data.
     *
     * @param approval data used to update the local queued visitor.
     */
    @JvmStatic
    fun updateQueuedVisitorState(approval: VisitorApproval) {
        val visitor = GatekeeperApplication
                .getInstance()
                .appDatabase
                .queueDAO()
                .queryQueuedVisitorUsingVerificationKey(approval.id)
                ?: return
        val flat = visitor.getFlatInfoById(approval.flatId)
        // When the flat is not found, only the per-flat state is skipped. The visitor-level status
        // is still updated.
        flat?.let {
            it.approvalState = approval.approvalStatus
        }
        visitor.flatApprovalStatus = approval.approvalStatus.state
        updateQueuedVisitor(visitor)
    }

    @JvmStatic
    fun updateQueuedVisitorStateToNoAnswer(queuedVisitor: QueuedVisitor) {
        // Only visitors still awaiting a response are changed. A late error or failure cannot
        // overwrite an answer that was already recorded.
        if (queuedVisitor.isAwaitingResponse) {
            QueueMultiFlatHelper
                    .getInstance()
                    .updateAwaitingFlatsToNoAnswer(queuedVisitor.flatInfo)
            queuedVisitor.flatApprovalStatus = VisitorApprovalState.NO_ANSWER.state
            QueueHelper.updateQueuedVisitor(queuedVisitor)
        }
    }
}
