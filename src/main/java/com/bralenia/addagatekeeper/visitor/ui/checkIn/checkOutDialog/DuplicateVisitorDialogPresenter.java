/*
 * Presenter contract for loading the checked-in visitors that share one mobile number.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog;

import com.bralenia.addagatekeeper.baseElements.MvpPresenter;

public interface DuplicateVisitorDialogPresenter<V extends DuplicateVisitorDialogView> extends MvpPresenter<V> {
    void loadVisitor(String visitorMobile);
}
