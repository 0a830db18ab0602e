/*
 * Loads the visitors checked in under one mobile number off the main thread. It then either fills
 * the dialog or closes it.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog;

import com.bralenia.addagatekeeper.baseElements.BasePresenter;
import com.bralenia.addagatekeeper.repository.visitor.VisitorRepository;
import com.bralenia.addagatekeeper.tasks.DisposableManager;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class DuplicateVisitorDialogPresenterImpl<V extends DuplicateVisitorDialogView>
        extends BasePresenter<V> implements DuplicateVisitorDialogPresenter<V> {

    private final VisitorRepository mVisitorRepository;
    private final Scheduler mainScheduler;

    public DuplicateVisitorDialogPresenterImpl(VisitorRepository visitorRepository,
                                          Scheduler mainScheduler) {
        mVisitorRepository = visitorRepository;
        this.mainScheduler = mainScheduler;
    }

    @Override
    public void loadVisitor(String visitorMobile) {
        // Nothing is queried if no view is attached.
        if(!isViewAttached()) return;
        // The subscription is registered with DisposableManager.
        DisposableManager.add(
                mVisitorRepository.getVisitorsCheckedIn(visitorMobile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(mainScheduler)
                        .subscribe(visitors -> {
                            // The view is checked again because it may detach while the query
                            // runs.
                            if(!isViewAttached()) return;
                            // An empty result closes the dialog, since there is nothing to check
                            // out.
                            if(visitors.size() > 0 )
                                getMvpView().populateVisitors(visitors);
                            else
                                getMvpView().dismissDialog();
                }, throwable -> {
                    // On a failed query the dialog is closed without showing any error.
                    if(!isViewAttached()) return;
                    getMvpView().dismissDialog();
                })
        );
    }
}
