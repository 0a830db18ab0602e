/*
 * Backs a visitor-out screen: it keeps visitorList filled from a local tower-selection query and
 * runs a server refresh in two phases. A ContentObserver reloads the list when the visitor table
 * changes, and searchQuery decides whether it reloads the full list or the last search.
 * refreshVisitor first pushes local data through syncWithServer. analyseBroadcast handles the
 * ACTION_SMALL_SYNC intent that comes back: it syncs again while more data is flagged, maps errors
 * to LiveData flags, and on success pulls other devices' data through fetchOtherDeviceData, which
 * reloads the list. onCleared releases the jobs, the subscriptions and the observer.
 */
package com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.viewModel

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.receiver.RxReceiver
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper
import com.bralenia.addagatekeeper.visitor.pojo.Visitor

import harsh.bralenia.database.visitor.VisitorEntry

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONException

import timber.log.Timber

class TwoLevelVisitorOutViewModel : ViewModel() {

    private val contentResolver: ContentResolver =
        GatekeeperApplication.getInstance().contentResolver

    private val isFetching = MutableLiveData<Boolean>()
    val isRefreshing = MutableLiveData<Boolean>()
    val isNoInternet = MutableLiveData<Boolean>()
    val hasTrialExpired = MutableLiveData<Boolean>()
    val isError = MutableLiveData<Boolean>()
    val warningMessage = MutableLiveData<String>()
    val showNoNetworkWarning = MutableLiveData<Boolean>()

    /**
     * Set only by refreshVisitor when a sync has started, so a success intent triggers exactly one
     * pull. Errors and that pull clear it, so a plain syncWithServer call never pulls.
     */
    private var isVisitorRefreshEnabled: Boolean = false

    /**
     * The observer reads this to skip reloads while a full load runs. Search loads never set it.
     */
    var isLoadingVisitors: Boolean = false

    private var loadVisitorJob: Job? = null
    private var searchVisitorJob: Job? = null
    /**
     * The last search text, where empty means the full list. The observer uses it to reload the
     * view that is currently shown.
     */
    private var searchQuery: String = ""

    val visitorList = MutableLiveData<List<Visitor>>()

    // Reloads the local visitor list when the visitor table changes from elsewhere
    private val contentObserver = object : ContentObserver(Handler()) {
        override fun onChange(
            selfChange: Boolean,
            uris: MutableCollection<Uri>,
            flags: Int
        ) {
            super.onChange(selfChange, uris, flags)
            // Only notifications not flagged as self changes, and whose URI collection includes
            // VisitorEntry.CONTENT_URI, cause a reload.
            if (!selfChange) {
                if (!isLoadingVisitors && uris.contains(VisitorEntry.CONTENT_URI)) {
                    Timber.d("invoking load visitor from contentObserver")
                    if (searchQuery.isEmpty()) {
                        loadVisitorDataFromLocal()
                    } else {
                        // loadVisitorUsingSearch takes an Editable, so the stored query is wrapped
                        // back into one.
                        loadVisitorUsingSearch(Editable.Factory.getInstance().newEditable(searchQuery))
                    }
                }
            }
        }
    }

    /**
     * Shows data at once, then listens with notifyForDescendants set to true.
     */
    init {
        loadVisitorDataFromLocal()
        contentResolver.registerContentObserver(
            VisitorEntry.CONTENT_URI,
            true,
            contentObserver
        )
    }

    fun loadVisitorDataFromLocal() {
        // The full list is shown, so later table changes reload the full list too.
        searchQuery = ""
        loadVisitorJob?.cancel()
        loadVisitorJob = viewModelScope.launch(Dispatchers.IO) {
            isLoadingVisitors = true
            visitorList.postValue(
                TwoLevelArchitectureHelper.towerSelectionQuery("")
            )
            Timber.d("loaded visitors from Local")
            isLoadingVisitors = false
        }
    }

    fun loadVisitorUsingSearch(editable: Editable){
        // Blank input such as "   " becomes "". That runs the same query as the full load and
        // routes later observer reloads through loadVisitorDataFromLocal.
        val query = if (editable.toString().isNotBlank()) editable.toString() else ""
        searchQuery = query

        searchVisitorJob?.cancel()
        searchVisitorJob = viewModelScope.launch(Dispatchers.IO) {
            visitorList.postValue(
                TwoLevelArchitectureHelper.towerSelectionQuery(query)
            )
        }
    }

    lateinit var fetchServerDataDisposable: Disposable
    @SuppressLint("CheckResult")
    private fun fetchOtherDeviceData() {

        // isFetching takes the Boolean returned by fetchVisitorFromServer.
        isFetching.postValue(VisitorRequestHelper.fetchVisitorFromServer(GatekeeperApplication.getInstance()))
        // Handles one ACTION_GET_VISITOR intent: it disposes its own subscription, stops the
        // refresh indicators and reloads the local list.
        fetchServerDataDisposable = RxReceiver.receives(
            GatekeeperApplication.getInstance(),
            IntentFilter("ACTION_GET_VISITOR")
        ).subscribe { _ ->
            isFetching.postValue(false)
            isRefreshing.postValue(false)
            fetchServerDataDisposable.dispose()
            Timber.d("invoking load visitor from fetchOtherDeviceData")
            loadVisitorDataFromLocal()
        }
    }

    lateinit var syncLocalDataDisposable: Disposable
    @Throws(JSONException::class)
    fun syncWithServer(): Boolean {
        AnalyticsHelper.getInstance().track("visitor_sync")
        syncLocalDataDisposable = RxReceiver.receives(
            GatekeeperApplication.getInstance(),
            IntentFilter("ACTION_SMALL_SYNC")
        ).subscribe { intent ->
            syncLocalDataDisposable.dispose()
            analyseBroadcast(intent.extras ?: return@subscribe)
        }

        return VisitorRequestHelper.syncWithServer(
            GatekeeperApplication.getInstance(),
            PreferenceHelper.getInstance(),
            contentResolver,
            0,
            "ACTION_SMALL_SYNC",
            1019
        )
    }


    private fun analyseBroadcast(bundle: Bundle) {
        // The checks run in order: more_data, then error, then success. With more data,
        // syncWithServer subscribes again and isRefreshing takes its result, so the chain repeats
        // until an intent arrives without more_data.
        if (bundle.getBoolean("more_data", false)) {
            isRefreshing.postValue(
                try {
                    syncWithServer()
                } catch (ex: JSONException) {
                    Timber.e(ex)
                    false
                }
            )
        } else if (bundle.containsKey("error")) {
            val errorMsg = bundle.getString("error")
            warningMessage.postValue(errorMsg)
            isRefreshing.postValue(false)
            isVisitorRefreshEnabled = false

            // The no_network string matched ignoring case sets isNoInternet. Otherwise a "warning"
            // key sets hasTrialExpired, and anything else sets isError. A null message skips the
            // first branch.
            if (errorMsg?.equals(
                    GatekeeperApplication.getInstance().getString(R.string.no_network),
                    ignoreCase = true
                ) == true
            ) {
                isNoInternet.postValue(true)
            } else if (bundle.containsKey("warning")) {
                hasTrialExpired.postValue(true)
            } else {
                isError.postValue(true)
            }
        } else if (bundle.containsKey("success")) {
            // A success after a sync that did not come from refreshVisitor leaves the list as it
            // is.
            if (isVisitorRefreshEnabled) {
                fetchOtherDeviceData()
                isVisitorRefreshEnabled = false
            }
        }
    }

    /**
     * Offline, it stops the indicator and raises the warning without touching the server.
     */
    fun refreshVisitor() {
        if (NetworkUtils.isConnected(GatekeeperApplication.getInstance())) {
            try {
                if (syncWithServer()) {
                    isVisitorRefreshEnabled = true
                    isRefreshing.postValue(true)
                } else {
                    // Nothing to send: go straight to the pull, which ends the refresh.
                    fetchOtherDeviceData()
                }
            } catch (ex: JSONException) {
                // A JSONException from building the sync ends the refresh so the indicator does
                // not stay on.
                isRefreshing.postValue(false)
                Timber.e(ex)
            }

        } else {
            isRefreshing.postValue(false)
            showNoNetworkWarning.postValue(true)
        }
    }


    override fun onCleared() {
        loadVisitorJob?.cancel()
        searchVisitorJob?.cancel()
        // The isInitialized checks are needed because both subscriptions exist only after a fetch
        // or a sync has run.
        if (::fetchServerDataDisposable.isInitialized) fetchServerDataDisposable.dispose()
        if (::syncLocalDataDisposable.isInitialized) syncLocalDataDisposable.dispose()
        // Unregistering stops table changes from reaching a cleared ViewModel.
        contentResolver.unregisterContentObserver(contentObserver)
        super.onCleared()
    }
}
