package com.bralenia.addagatekeeper.tasks;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * One app-wide bag of Rx subscriptions that a screen disposes of when it goes away. After
 * dispose() a new bag takes further subscriptions.
 */
public final class DisposableManager {

    private static CompositeDisposable compositeDisposable;

    private DisposableManager() {
    }

    public static synchronized void add(Disposable disposable) {
        getCompositeDisposable().add(disposable);
    }

    public static synchronized void dispose() {
        getCompositeDisposable().dispose();
        compositeDisposable = null;
    }

    private static CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }
}
