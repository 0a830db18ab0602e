/*
 * Runs resident search against the repository and also exposes a paged resident list built from
 * ResidentPagedDataSource.Factory. searchText decides whether the input is long enough to search,
 * sets isSearchMode, and passes the text to filterWith, which posts its results to residentList.
 * Only one query subscription is held in searchDisposable at a time. onCleared releases both the
 * paged source and any pending query.
 */
package com.bralenia.addagatekeeper.directory.resident.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.directory.resident.data.ResidentPagedDataSource
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper
import com.bralenia.addagatekeeper.repository.resident.ResidentRepository

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

class ResidentViewModel : ViewModel() {

    private var searchDisposable: Disposable? = null
    private val residentRepository: ResidentRepository = GatekeeperApplication.getInstance().getResidentRepository()
    private val residentDataSourceFactory: ResidentPagedDataSource.Factory = ResidentPagedDataSource.Factory()
    /**
     * Pages hold 20 rows with no placeholders, so the list contains only rows that have already
     * loaded.
     */
    private val config =  PagedList.Config.Builder()
        .setEnablePlaceholders(false)
        .setPageSize(20)
        .build()
    val residentList = MutableLiveData<List<Resident>>()
    val residentPagedList: LiveData<PagedList<Resident>> = LivePagedListBuilder(residentDataSourceFactory, config).build()
    val isSearchMode = MutableLiveData<Boolean>(false)

    override fun onCleared() {
        residentDataSourceFactory.latestSource?.invalidate()
        searchDisposable?.dispose()
    }

    fun searchText(text: CharSequence) {
        // Three or more characters start a search: "ab" (length 2) leaves search mode, while "abc"
        // starts a query.
        if (text.length > 2) {
            filterWith(text)
            isSearchMode.value = true
            AnalyticsHelper.getInstance().track("directory_resident_searched")
        } else {
            // Dispose previous query
            searchDisposable?.dispose()
            isSearchMode.value = false
        }
    }

    private fun filterWith(s: CharSequence) {
        // Dispose previous query
        searchDisposable?.dispose()
        // Disposing the old subscription during the 300 ms delay drops it before it reaches the
        // repository, so fast typing queries only the latest text. postValue is used because the
        // callback runs off the main thread.
        searchDisposable = residentRepository.filterResidents(s.toString())
            .delaySubscription(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe({ result, e ->
                if (e != null) Timber.e(e) else residentList.postValue(result)
            })
    }
}
