/*
 * Declares what the reverse-Vona check-in screen asks of its presenter. The presenter looks up
 * visitors by mobile number and resolves flats and call options. It sends app-verification
 * requests in three variants and checks staff numbers against a blacklist. It also tracks approval
 * state per flat and matches expected visitors by reason, company or mobile number. Type parameter
 * V ties the presenter to the fragment view it attaches to through MvpPresenter.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona;

import com.google.gson.JsonObject;
import com.bralenia.addagatekeeper.baseElements.MvpPresenter;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInRequestData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInRequestDataForQueue;

import java.util.ArrayList;

public interface VisitorCheckInReverseVonaPresenter<V extends VisitorCheckInReverseVonaFragmentView> extends MvpPresenter<V> {
    void loadVisitorByNumber(String mobileNumber);

    void initialLoad();

    void resolveFlatsData(ArrayList<Flat> flats);

    /**
     * Builds the Visitor from the form input. isExpected marks an expected-visitor check-in; timeIn
     * is the UTC check-in timestamp.
     */
    Visitor checkInData(boolean isExpected, String timeIn);

    void resolveCallOption(Flat selectedFlat);

    /**
     * The plain, two-level and queue variants each take an isVerificationEnabled flag; the
     * two-level and queue variants share the same queue request-data type.
     */
    void requestAppVerification(VisitorVerificationCheckInRequestData checkInRequestData, boolean isVerificationEnabled);

    void requestAppVerificationForTwoLevelArchitecture(VisitorVerificationCheckInRequestDataForQueue requestData, boolean isVerificationEnabled);

    void requestAppVerificationForQueue(VisitorVerificationCheckInRequestDataForQueue requestData, boolean isVerificationEnabled);

    void checkBlacklistedStaffNumber(String staffNumber);

    boolean updateApprovalStateForMatchedFlats();

    /**
     * Sets the flat list that the flat-level approval lookups below work on.
     */
    void setFlats(ArrayList<Flat> flatList);

    JsonObject getFlatApprovals();

    /**
     * The flat id is a boxed Long, so callers may pass null.
     */
    VisitorApprovalState getFlatApprovalState(Long flatId);

    /**
     * The regular visitor is addressed by its local id, not by a server id.
     */
    void removeRegularVisitor(long localId);

    RegularVisitor getRegularVisitor();

    /**
     * Matches expected visitors and blanket approvals for the given flats by reason (category) and
     * company. clearExpectedVisitorMatches discards the matches this produces.
     */
    void checkExpectedVisitor(ArrayList<Flat> flats, String reason, String company);

    void checkExpectedVisitorMobileNumber(String mobileNumber);

    void clearExpectedVisitorMatches();
}
