/*
 * Builds MultiFlatQueuedVisitorViewModel with a local id that the framework cannot supply itself,
 * holding the id from construction until create runs.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.viewModels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MultiFlatQueuedVisitorViewModelFactory implements ViewModelProvider.Factory {

    private final long localId;

    public MultiFlatQueuedVisitorViewModelFactory(long localId) {
        this.localId = localId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted, so callers should request only the multi-flat queued
        // visitor model.
        return (T) new MultiFlatQueuedVisitorViewModel(localId);
    }
}
