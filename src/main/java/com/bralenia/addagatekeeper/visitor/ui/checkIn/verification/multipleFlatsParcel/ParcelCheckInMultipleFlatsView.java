/*
 * Defines what the check-in presenter needs from the multi-flat screen: the flats and visitor
 * being checked in, validation, approval method and verification id, the operation that stores the
 * visitor, and the follow-up actions of syncing, printing the pass, reporting verification
 * results, unlocking back and closing.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel;

import com.bralenia.addagatekeeper.baseElements.MvpView;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.staticmembers.VisitorOperation;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseData;

import java.util.List;

public interface ParcelCheckInMultipleFlatsView extends MvpView {

  List<Flat> getVisitingFlats();

  /**
   * Returning false stops checkIn before anything is written to the visitor.
   */
  boolean validateCheckIn();

  Visitor getVisitorData();

  void syncVisitorToServer();

  VisitorApprovalMethod getApprovalMethod();

  String getVerificationId();

  void printGatePass(Visitor data);

  void setVisitorVerificationRequestId(VisitorVerificationCheckInResponseData data);

  void visitorVerificationError(String errorMessage);

  void disableBack(boolean disabled);

  void finish();

  VisitorOperation getVisitorOperation();

}
