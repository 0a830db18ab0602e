/*
 * Declares the presenter contract for the check-in form view V and extends MvpPresenter. Its
 * methods take mobile numbers, flats, a reason and company, and local ids from the view.
 * checkInData returns a Visitor built from the expected flag and a time-in string, and
 * getRegularVisitor returns a RegularVisitor.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.form;

import com.bralenia.addagatekeeper.baseElements.MvpPresenter;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.ArrayList;

public interface VisitorCheckFormFragmentPresenter<V extends VisitorCheckInFormFragmentView> extends MvpPresenter<V> {
    RegularVisitor getRegularVisitor();

    void setFlats(ArrayList<Flat> flats);

    void checkBlacklistedStaffNumber(String staffNumber);

    void checkExpectedVisitorMobileNumber(String number);

    void updateApprovalStateForMatchedFlats();

    void loadVisitorByNumber(String number);

    void resolveCallOption(Flat flat);

    void resolveFlatsData(ArrayList<Flat> flatsToCheck);

    void checkExpectedVisitor(ArrayList<Flat> flats, String reason, String company);

    void initialLoad();

    Visitor checkInData(boolean isExpected, String timeIn);

    void removeRegularVisitor(long localId);

    void clearExpectedVisitorMatches();
}
