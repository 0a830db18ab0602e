/*
 * Defines the screen contract that the check-in presenter drives. The view supplies the visitor
 * object, the visiting flats, the approval method, the verification id and the local visitor
 * store. It receives verification results and the final steps of the check-in: sync, gate-pass
 * printing, back-navigation control and finishing.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlats;

import com.bralenia.addagatekeeper.baseElements.MvpView;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.staticmembers.VisitorOperation;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseData;

import java.util.List;

public interface VisitorCheckInVerificationConfirmationView extends MvpView {
    void setVisitorVerificationRequestId(VisitorVerificationCheckInResponseData visitorVerificationSendRequest);

    void visitorVerificationError(String errorMessage);

    VisitorOperation getVisitorOperation();

    boolean validateCheckIn();

    VisitorApprovalMethod getApprovalMethod();

    String getVerificationId();

    List<Flat> getVisitingFlats();

    /**
     * The presenter changes the returned object across several calls, so the same instance must be
     * returned each time.
     */
    Visitor getVisitorData();

    void syncVisitorToServer();

    void printGatePass(Visitor visitorData);

    /**
     * The presenter passes false here right before finishing.
     */
    void disableBack(boolean disabled);

    void finish();
}
