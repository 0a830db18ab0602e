/*
 * View contract the duplicate-visitor presenter drives: show the list or close.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog;

import com.bralenia.addagatekeeper.baseElements.MvpView;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.List;

public interface DuplicateVisitorDialogView extends MvpView {
    void dismissDialog();
    void populateVisitors(List<Visitor> visitors);
}
