/*
 * Exposes one queued visitor, found by local id, as observable data. The constructor subscribes to
 * the database query at once, and each emitted result is posted into the value that
 * getQueuedVisitor returns read-only.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.viewModels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;

public class MultiFlatQueuedVisitorViewModel extends ViewModel {

    private final MutableLiveData<QueuedVisitor> queuedVisitor = new MutableLiveData<>();

    public MultiFlatQueuedVisitorViewModel(long localId) {
        GatekeeperApplication.getInstance().
                getAppDatabase().queueDAO().getQueuedVisitorUsingLocalId(localId).
                subscribe(queuedVisitor::postValue);
    }

    public LiveData<QueuedVisitor> getQueuedVisitor() {
        return queuedVisitor;
    }
}
