/*
 * Supplies the visitor queue screen with a sorted list that can be filtered by visitor name, plus
 * a loaded flag and a refresh event. The init block takes QueueHelper's stream, sorts each emitted
 * list and posts the loaded flag. It then turns the stream into LiveData and wraps that in
 * FilterableListLiveData. refreshVisitors asks QueueHelper to reload and raises the refresh event
 * from its callback. setFilterText re-runs the filter on the wrapped list.
 */
package com.bralenia.addagatekeeper.queue

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bralenia.addagatekeeper.dataModels.DataLessEvent
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor
import com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper
import com.bralenia.addagatekeeper.utils.FilterableListLiveData

import java.util.Locale

import kotlin.comparisons.compareValues

class QueueFragmentViewModel : ViewModel() {
    /**
     * The shown code only ever posts true here, after each list the stream emits.
     */
    private val onDataLoaded = MutableLiveData<Boolean>()
    private val onDataRefresh = MutableLiveData<DataLessEvent>()

    fun onDataRefreshed(): LiveData<DataLessEvent> {
        return onDataRefresh
    }

    fun getDataLoaded(): LiveData<Boolean> {
        return onDataLoaded
    }

    private val originalVisitorListData: LiveData<List<QueuedVisitor>>
    private val _filteredVisitorListData: FilterableListLiveData<QueuedVisitor>

    init {
        val flowable = QueueHelper.getQueuedVisitorList()
            .map { queuedVisitors ->
                // Visitors not awaiting a response first, then by verification start time
                Comparator<QueuedVisitor> { v1, v2 ->
                    val comparisonResult = compareValues(v1.isAwaitingResponse, v2.isAwaitingResponse)
                    // compareValues puts false before true, so a visitor with isAwaitingResponse
                    // false sorts ahead of one with true. Only on a tie does verificationStartTime
                    // decide, with the earlier time first.
                    if (comparisonResult == 0) {
                        compareValues(v1.verificationStartTime, v2.verificationStartTime)
                    } else {
                        comparisonResult
                    }
                }.let(queuedVisitors::sortedWith)
            }
            .doOnNext { onDataLoaded.postValue(true) }

        // fromPublisher subscribes only while this LiveData has active observers, so the sorting
        // and the loaded flag run only while the screen observes it.
        originalVisitorListData = LiveDataReactiveStreams.fromPublisher(flowable)
        // Each item matches when its name, lowercased with Locale.ROOT, contains the filter text
        // as given.
        _filteredVisitorListData =
            FilterableListLiveData<QueuedVisitor>(originalVisitorListData) { item, filterString ->
                item.visitorName.lowercase(Locale.ROOT).contains(filterString)
            }
    }


    fun getFilteredVisitorListData(): LiveData<List<QueuedVisitor>> = _filteredVisitorListData

    fun refreshVisitors() {
        QueueHelper.refreshList {
            // postValue lets the event be raised from whatever thread runs the callback.
            onDataRefresh.postValue(DataLessEvent())
        }
    }

    fun setFilterText(text: String) {
        _filteredVisitorListData.filterWith(text)
    }
}
