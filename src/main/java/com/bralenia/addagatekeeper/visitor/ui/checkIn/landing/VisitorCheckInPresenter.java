/*
 * Presenter contract for the landing form, typed to this form's view; it supplies the flats and an
 * entry limit, and handles a submit and a visitor search result.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.landing;

import com.bralenia.addagatekeeper.baseElements.MvpPresenter;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.ArrayList;
import java.util.List;

public interface VisitorCheckInPresenter<V extends VisitorCheckInFlatFormView> extends MvpPresenter<V>{
    List<Flat> getFlats();
    void processSubmit(ArrayList<Flat> flats, String visitorCode);
    void processVisitorData(List<Visitor> searchResult);
    int getFlatEntryLimit();
}
