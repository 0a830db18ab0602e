/*
 * Declares the screen side of the reverse check-in flow in two groups. Void methods take results
 * in: verification response data, visitor records, entry reasons, errors and warnings.
 * Argument-free getters hand back what the form currently holds, such as name, number, vehicle,
 * flats, temperature, images and notes. A presenter can therefore read inputs before a request and
 * push the outcome back through this type alone, without reaching into widgets.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona;

import com.bralenia.addagatekeeper.baseElements.MvpView;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.staff.pojo.BlacklistedStaff;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorApproval;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseDataForQueue;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseForTwoLevelArchitecture;

import java.util.List;

/**
 * Contract between the reverse check-in screen and its presenter. Each request-id setter takes a
 * different response shape (plain, queued, two-level) along with the wait time and the OTP-module
 * flag.
 */
public interface VisitorCheckInReverseVonaFragmentView extends MvpView {
    void setVisitorVerificationRequestId(VisitorVerificationCheckInResponseData data, long waitTimeMillis, boolean shouldOpenOtpModule);

    void setVisitorVerificationRequestIdForQueuedVisitor(VisitorVerificationCheckInResponseDataForQueue data, long waitTimeMillis, boolean shouldOpenOtpModule);

    void setVisitorVerificationRequestIdForTwoLevelVisitorArchitecture(VisitorVerificationCheckInResponseForTwoLevelArchitecture data, long waitTimeMillis, boolean shouldOpenOtpModule);

    /**
     * Failure counterpart of the request-id setters; the flag tells whether the request timed out.
     */
    void visitorVerificationError(boolean isTimeout, String message);

    void loadVisitor(Visitor visitor);

    void loadExpectedVisitor(Visitor visitor);

    /**
     * This finish belongs to the contract; the binding class calls it on the fragment right after
     * a deny tap has been handled.
     */
    void finish();

    String getVisitorName();

    String getVisitorNumber();

    String getVisitorVehicleNumber();

    List<Flat> getFlatsVisitorCheckInTo();

    boolean isVisitorMarkedRegular();

    String getVisitorTemperature();

    boolean getIsVaccinated();

    /**
     * Returns approval state as a VisitorApproval, a different type from the response objects
     * passed into the request-id setters.
     */
    VisitorApproval getApprovalData();

    void loadReasons(List<String> visitorEntryReasons);

    boolean validateCheckIn();

    boolean validateVerification();

    String getCheckInNotes();

    Visitor getVisitorData();

    String[] getVisitorImages();

    void onInitialLoadComplete();

    void setResidentNumberForFirstFlat(String number);

    void notifyFlatsLoad();

    String getCheckInReason();

    void showQueueFragment();

    void showBlacklistedStaffWarning(BlacklistedStaff blacklistedStaff);

    void setDuplicateVisitorFlag(boolean status);

}
