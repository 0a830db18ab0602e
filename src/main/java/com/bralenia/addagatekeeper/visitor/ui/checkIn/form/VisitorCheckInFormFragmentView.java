/*
 * Contract between the check-in form screen and its presenter: callbacks push loaded reasons,
 * contacts, visitor lookups, expected matches, the duplicate flag and blacklist warnings to the
 * screen, while getters let the presenter read the entered values and the approval when it builds
 * the check-in record.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.form;

import com.bralenia.addagatekeeper.baseElements.MvpView;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.staff.pojo.BlacklistedStaff;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorApproval;

import java.util.List;

public interface VisitorCheckInFormFragmentView extends MvpView {


    void notifyFlatsLoad();

    /**
     * Receives a JSON array of at most four name and number entries.
     */
    void setResidentNumberForFirstFlat(String number);

    void loadReasons(List<String> reasons);

    void setDuplicateVisitorFlag(boolean isDuplicate);

    void loadVisitor(Visitor visitor);

    void loadExpectedVisitor(Visitor visitor);


    Visitor getVisitorData();

    boolean getIsVaccinated();

    String getVisitorName();

    String getVisitorNumber();

    String getVisitorVehicleNumber();

    String getVisitorTemperature();

    String getCheckInReason();

    String getCheckInNotes();

    String[] getVisitorImages();

    boolean isVisitorMarkedRegular();

    VisitorApproval getApprovalData();

    /**
     * Null means no flat has been chosen yet.
     */
    List<Flat> getFlatsVisitorCheckInTo();

    boolean validateCheckIn();

    void showBlacklistedStaffWarning(BlacklistedStaff blacklistedStaff);

    void onInitialLoadComplete();

    void finish();
}
