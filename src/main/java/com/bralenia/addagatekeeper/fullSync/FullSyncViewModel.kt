/*
 * Runs a full resynchronisation as a chain of steps, each started from the callback of the one
 * before: incident logs, staff, checked-in visitors, checked-out visitors, then a paged init
 * download that wipes and reloads local data. Each broadcast-based step waits a bounded time for a
 * result intent, triggers the helper that sends it, and moves on whether the step succeeded,
 * failed or timed out, posting an error text on failure. LiveData fields carry status text,
 * errors, completion and simulated per-section progress to the UI. Unsynced visitor entries are
 * written to files before the first page wipes the database and read back after the last page.
 */
package com.bralenia.addagatekeeper.fullSync

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Pojo.BaseResponse
import com.bralenia.addagatekeeper.Pojo.response.InitResponse
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.dataSource.database.DatabaseManager
import com.bralenia.addagatekeeper.dataSource.fileSystem.FileOperation
import com.bralenia.addagatekeeper.dataSource.fileSystem.visitor.VisitorFileOperation
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.helpers.UserDataHelper
import com.bralenia.addagatekeeper.incidentLog.IncidentLogHelper
import com.bralenia.addagatekeeper.network.interceptor.ServerErrorInterceptor
import com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper
import com.bralenia.addagatekeeper.receiver.RxReceiver
import com.bralenia.addagatekeeper.rxOperators.doAfterSubscribe
import com.bralenia.addagatekeeper.service.sync.AutoSmallSyncService
import com.bralenia.addagatekeeper.staff.StaffHelper
import com.bralenia.addagatekeeper.tasks.VolleySingleton
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper
import com.bralenia.addagatekeeper.utils.AppUtils
import com.bralenia.addagatekeeper.utils.JsonUtils
import com.bralenia.addagatekeeper.visitor.VisitorDataHelper
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper
import com.bralenia.addagatekeeper.visitor.pojo.Visitor
import io.paperdb.Paper
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

class FullSyncViewModel : ViewModel() {

    private fun clientLog(msg:String) = Timber.d(msg)

    /**
     * Used only by getAllData, which blocks on execute(), so the five-minute read timeout bounds
     * how long the sync thread waits for a page. The logging interceptor at BODY level passes full
     * request and response bodies to clientLog.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(ServerErrorInterceptor(16))
        .addInterceptor(HttpLoggingInterceptor { s:String -> clientLog(s) }.setLevel(HttpLoggingInterceptor.Level.BODY))
        .connectTimeout(1, TimeUnit.MINUTES)
        .readTimeout(5, TimeUnit.MINUTES)
        .build()

    /**
     * Posted true only on the success path, after the simulated progress coroutine completes;
     * failures set fullSyncError and post errorMessage instead.
     */
    val isFullSyncCompleted = MutableLiveData<Boolean>()
    val syncMessage = MutableLiveData<String>()
    val errorMessage = MutableLiveData<String>()

    /**
     * Each progress field receives the values 1 to 50 from showProgress.
     */
    val staffProgress = MutableLiveData<Int>()
    val visitorProgress = MutableLiveData<Int>()
    val residentProgress = MutableLiveData<Int>()
    val flatProgress = MutableLiveData<Int>()

    /**
     * Set when the init request fails or throws an exception, and cleared at the start of each
     * sync.
     */
    var fullSyncError = false
        private set

    /**
     * Clears the is_visitor_syncing preference before starting the same chain that syncData runs.
     */
    fun refreshData() {
        PreferenceHelper.getInstance().saveBoolean("is_visitor_syncing",false)
        syncData()
    }

    @SuppressLint("CheckResult")
    fun syncData() {
        Timber.d("---Full SYNC Started---")
        // Pending Volley requests are cancelled before the chain starts.
        VolleySingleton.getInstance().cancelAllPendingRequest()
        // Stays true until the last init page is handled or cancelFullSync runs.
        GatekeeperApplication.getInstance().isFullSyncInProgress = true
        fullSyncError = false
        viewModelScope.launch {
           syncIncidentLogs()
        }
    }

    @SuppressLint("CheckResult")
    private fun syncIncidentLogs() {
        Timber.d("Syncing Incident Logs")
        // With take(5 seconds) and firstOrError, a missing broadcast ends the stream empty and
        // firstOrError reports an error. The callback logs that error and still continues the
        // chain.
        val resultObservable = RxReceiver.receivesLocal(IntentFilter("com.bralenia.addagatekeeper.IncidentLogHelper"))
                .take(5, TimeUnit.SECONDS).firstOrError().observeOn(Schedulers.io())

        // The incident log sync is started through doAfterSubscribe on the stream that waits for
        // its result broadcast.
        resultObservable
                .doAfterSubscribe { IncidentLogHelper.syncIncidentLogs() }
                .subscribe { intent, error ->
                    if (error != null) {
                        Timber.e(error);
                    } else if (!intent.getBooleanExtra("com.bralenia.addagatekeeper.is_success", false))
                        errorMessage.postValue("There is some issue with syncing incidents. Please Try Again")
                    // Called on every path, so an incident failure never stops the remaining
                    // steps.
                    syncStaff()
                }
    }

    @SuppressLint("CheckResult")
    private fun syncStaff() {
        Timber.d("Syncing Staff")
        syncMessage.postValue(AppUtils.getString(R.string.loader_message_staff))
        val application = getApplicationContext()
        val resultObservable = RxReceiver.receives(application, IntentFilter("ACTION_ATTENDANCE"))
                .take(5, TimeUnit.SECONDS).firstOrError().observeOn(Schedulers.io())

        resultObservable
                .doAfterSubscribe { StaffHelper.syncStaffWithServer(application) }
                .subscribe { intent, error ->
                    if (error != null) {
                        Timber.e(error);
                    } else if (!intent.getBooleanExtra("success", false)) {
                        intent.getStringExtra("error")
                        errorMessage.postValue("There is some issue with syncing staff. Please Try Again")
                    }
                    syncCheckedInVisitors()
                }
    }

    @SuppressLint("CheckResult")
    private fun syncCheckedInVisitors() {
        Timber.d("Syncing Visitor In")
        syncMessage.postValue(AppUtils.getString(R.string.loader_message_visitor))
        val application = getApplicationContext()

        // The receiver is subscribed before syncWithServer is called, so a quick result broadcast
        // is not missed.
        val disposable = RxReceiver.receives(application, IntentFilter("ACTION_VISITOR"))
                .take(10, TimeUnit.SECONDS).firstOrError().observeOn(Schedulers.io())
                .subscribe { intent, error ->
                    if (error != null) {
                        Timber.e(error);
                    } else if (!intent.getBooleanExtra("success", false)) {
                        intent.getStringExtra("error")
                        errorMessage.postValue("There is some issue with syncing visitors. Please Try Again")
                    }
                    syncCheckedOutVisitors()
                }

        // A false return means this step's result broadcast is not awaited: the receiver is
        // disposed and the next step runs at once instead of waiting out the ten-second timeout.
        if (!VisitorRequestHelper
                        .syncWithServer(application, PreferenceHelper.getInstance(), application.contentResolver,
                            -1, "ACTION_VISITOR", 1011)) {
            disposable.dispose()
            syncCheckedOutVisitors()
        }
    }

    @SuppressLint("CheckResult")
    private fun syncCheckedOutVisitors() {
        Timber.d("Syncing Visitor Out")
        syncMessage.postValue(AppUtils.getString(R.string.loader_message_visitor_out))
        val application = getApplicationContext()

        // The same ACTION_VISITOR action is awaited as in the previous step, but this subscription
        // is created only after that step has finished.
        RxReceiver.receives(application, IntentFilter("ACTION_VISITOR"))
                .take(10, TimeUnit.SECONDS)
                .firstOrError()
                .observeOn(Schedulers.io())
                .subscribe { intent, error ->
                    if (error != null) {
                        Timber.e(error);
                    } else {
                        if (!intent.getBooleanExtra("success", false)) {
                            intent.getStringExtra("error")
                            errorMessage.postValue("There is some issue with syncing visitors. Please Try Again")
                        }
                    }
                    // Runs on the io scheduler chosen by observeOn above.
                    syncAllData()
                }

        // On a false return the code sends ACTION_VISITOR itself, so the waiting subscription can
        // complete without the ten-second timeout.
        if (!VisitorRequestHelper.syncWithServer(application, PreferenceHelper.getInstance(),
                        application.contentResolver,
                        -2, "ACTION_VISITOR", 1011)) {
            application.sendBroadcast(Intent("ACTION_VISITOR"))
        }
    }

    @SuppressLint("CheckResult")
    private fun syncAllData() {
        // This runs on the io scheduler from the previous step's callback, which getAllData needs
        // because it calls execute() synchronously. Any exception is caught here.
        try {
            getAllData(0)
        } catch (e: Exception) {
            errorMessage.postValue(AppUtils.getString(R.string.something_wrong))
            fullSyncError = true
        }
    }

    private fun getApplicationContext(): GatekeeperApplication {
        return GatekeeperApplication.getInstance()
    }

    /**
     * Wipes app data, database tables, old visitor photos and two Paper books. Called only for the
     * first page, after the unsynced visitors have been backed up.
     */
    private fun resetData() {
        val context = getApplicationContext()
        GatekeeperApplication.getInstance().resetAppData()
        DatabaseManager.resetTables(context)
        Utilities.removeOldVisitorPhotos(context)
        Paper.book("companies_data").destroy()
        Paper.book("gk_broadcast_data").destroy()
    }

    @Throws(IOException::class)
    private fun getAllData(offset: Int) {
        Timber.d("Syncing Init Data")
        syncMessage.postValue(AppUtils.getString(R.string.loader_message_data))
        // An empty string is sent as registrationId when no token is stored.
        val regKey = PreferenceHelper.getInstance().getString("gcm_token", "")
        val body = FormBody.Builder()
            .add("auth", Utilities.getAuthObject().toString())
            .add("offset", offset.toString())
            .add("registrationId", regKey)
            .add("force_sync", "1")
            .build()
        val request = Request.Builder()
            .url(UrlHelper.getInstance().initGatekeeper)
            .post(body)
            .build()
        // use closes the response, including on the early returns below.
        client.newCall(request).execute().use { response ->

            if (!response.isSuccessful) {
                // response.message() is the HTTP reason phrase. On the first page this return
                // happens before resetData, so existing local data is left in place.
                errorMessage.postValue(response.message())
                fullSyncError = true
                return
            }
            val gsonAdapter = JsonUtils.gsonAdapter
            // Parsing happens in two stages: the envelope keeps data as a raw JsonElement, which
            // is then converted to InitResponse. A null body makes !! throw, and syncAllData
            // catches that.
            val baseResponse = gsonAdapter.fromJson<BaseResponse<JsonElement>>(response.body()!!.string(),
                object : TypeToken<BaseResponse<JsonElement>?>() {}.type
            )


            val initResponse = gsonAdapter.fromJson(baseResponse?.data,InitResponse::class.java)
            // Null when the envelope or its data field is null.
            if (initResponse == null) {
                errorMessage.postValue(AppUtils.getString(R.string.something_wrong))
                fullSyncError = true
                return
            }

            // Only the first page backs up and wipes. Later pages add to the tables filled by
            // earlier pages.
            if (offset == 0) {
                backupUnSyncedVisitorEntries()
                resetData()
            }
            val application = getApplicationContext()
            Utilities.bulkInsertAllValues(application, initResponse)

            Utilities.saveAppSettingsToConfig(application, initResponse)
            Utilities.saveBlacklistedStaff(initResponse.staff_blacklisted)
            Utilities.saveLeaveAtGateReasons(initResponse.leave_at_gate_reasons)
            Utilities.saveAllCompanyData(application, initResponse.companies_data)
            Utilities.saveGkBroadcasts(initResponse.aptInfo.gk_broadcasts)

            TwoLevelArchitectureHelper.saveBlockData(initResponse.aptInfo.blocksList)

            // The asset gate pass table is cleared and refilled on every page, so it holds the
            // list from the most recent page handled.
            val assetGatePassDao = GatekeeperApplication.getInstance().appDatabase.assetGatePassDao()
            assetGatePassDao.deleteAll()
            assetGatePassDao.insertAll(initResponse.asset_gatepass)

            // The server returns the next offset, and any value above zero starts another page.
            // For example, page 0 returning 500 recurses with 500, and a page returning 0
            // continues to the finishing steps below. Each nested call runs inside the caller's
            // use block.
            if (initResponse.offset > 0) {
                getAllData(initResponse.offset)
                return
            }

            // Runs once, after the last page, so restored entries are not wiped by resetData.
            restoreUnSyncedVisitors()
            if(PreferenceHelper.getInstance().getBoolean("should_allow_visitor_queue"))
            {
                QueueHelper.removeQueuedVisitors();
                QueueHelper.refreshList {};//refresh Queue

            }
            // The launched coroutine only drives the success text and the animation.
            // invokeOnCompletion posts completion when it ends, while the lines after it run right
            // away on this thread without waiting.
            viewModelScope.launch {
                syncMessage.postValue(AppUtils.getString(R.string.loader_message_success))
                showFakeProgressbar()
            }.invokeOnCompletion { isFullSyncCompleted.postValue(true) }
            // Schedules periodic small syncs using the interval from
            // Utilities.getSmallSyncInterval().
            AutoSmallSyncService.schedulePeriodicSmallSyncJob(
                GatekeeperApplication.getInstance(),
                Utilities.getSmallSyncInterval(), true
            )
            // These flags are written only here, on the success path, after the last page.
            PreferenceHelper.getInstance().saveBoolean("is_coming_from_login", false)
            GatekeeperApplication.getInstance().isFullSyncInProgress = false
            PreferenceHelper.getInstance().saveBoolean("sync_completed", true)

        }
    }

    /**
     * Reads unsynced visitor entries from the content resolver and, when the result is non-null,
     * writes them to files through VisitorFileOperation. restoreUnSyncedVisitors reads those files
     * back after the wipe.
     */
    private fun backupUnSyncedVisitorEntries() {
        val datas = VisitorDataHelper.getAllUnSyncedVisitor(GatekeeperApplication.getInstance()
            .contentResolver,
            PreferenceHelper.getInstance(),
            0)
        Timber.d("UnSynced entries %s", datas)
        datas?.apply { VisitorFileOperation().postDatas(this) } ?: FileOperation().delete("")
    }

    /**
     * Reads every data file and keeps only visitors whose apt_id matches the current apartment id.
     * Files that yield no entries and have a non-empty name are deleted, while files with entries
     * are kept. All matches are added in one addVisitors call.
     */
    private fun restoreUnSyncedVisitors() {
        val aptId = UserDataHelper.getAptId()
        val visitors = ArrayList<Visitor>()
        val fileOperation = FileOperation()
        val listFiles = fileOperation.allDataFiles
        for (listFile in listFiles) {
            val datas = VisitorFileOperation().getDatas(listFile.name)
            if (datas != null && datas.isNotEmpty()) {
                visitors.addAll(datas.filter { it.apt_id == aptId.toLong() })
            } else if (!TextUtils.isEmpty(listFile.name)) {
                fileOperation.delete(listFile.name)
            }
        }
        if (visitors.isNotEmpty()) getApplicationContext().visitorRepository.addVisitors(*visitors.toTypedArray())
    }

    /**
     * Cancels the Volley request and image queues, clears the in-progress flag and stores
     * sync_completed and last_full_sync_time. The Rx subscriptions and the OkHttp call used by the
     * chain are not referenced here.
     */
    fun cancelFullSync() {
        VolleySingleton.getInstance().cancelAllPendingRequest()
        VolleySingleton.getInstance().cancelAllPendingImageRequest()
        GatekeeperApplication.getInstance().isFullSyncInProgress = false
        PreferenceHelper.getInstance().saveBoolean("sync_completed", true)
        PreferenceHelper.getInstance().saveBoolean("is_visitor_syncing", false)
        PreferenceHelper.getInstance().saveLong("last_full_sync_time", System.currentTimeMillis())
    }

    @SuppressLint("CheckResult")
    private suspend fun showFakeProgressbar() {
        showProgress(staffProgress)
        showProgress(residentProgress)
        showProgress(visitorProgress)
        showProgress(flatProgress)

    }

    /**
     * Only InterruptedException and ArrayIndexOutOfBoundsException are caught. The
     * CancellationException that delay throws on cancellation propagates and ends the coroutine,
     * which still fires invokeOnCompletion.
     */
    private suspend fun showProgress(data : MutableLiveData<Int>){
        try {
            for (i in 1..50) {
                delay(50)
                data.postValue(i)
            }
        } catch (exception: InterruptedException) {
            Timber.e(exception)
        } catch (exception: ArrayIndexOutOfBoundsException) {
            Timber.e(exception)
        }

    }

}
