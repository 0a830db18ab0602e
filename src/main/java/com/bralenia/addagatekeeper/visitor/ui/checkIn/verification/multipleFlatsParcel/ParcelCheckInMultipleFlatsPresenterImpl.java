/*
 * Drives check-in of one visitor to several flats through the screen's view. checkIn validates via
 * the view, then writes the approved flat ids and names, plus every flat's approval status, onto
 * the visitor before processCheckIn stores it, syncs, prints the pass and closes.
 * requestAppVerification sends a remote verification request and reports the result or error back
 * to the view.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.bralenia.addagatekeeper.baseElements.BasePresenter;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.AppVerification;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.RemoteAppVerification;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInRequestData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseData;

import java.util.List;

import timber.log.Timber;

public class ParcelCheckInMultipleFlatsPresenterImpl <V extends ParcelCheckInMultipleFlatsView> extends BasePresenter<V> implements ParcelCheckInMultipleFlatsPresenter<V> {
  private final AppVerification appVerification;

  public ParcelCheckInMultipleFlatsPresenterImpl() {
    this.appVerification = new RemoteAppVerification();
  }

  @Override
  public void checkIn(boolean isDelivery) {
    // Every entry point returns quietly when no view is attached, because each step reads from or
    // writes to the view.
    if (!isViewAttached()) {
      return;
    }

    if (!getMvpView().validateCheckIn()) {
      return;
    }

    // Id and name lists are built in one pass, so their entries stay in the same order.
    Pair<String, String> pairApprovedFlats = getAllApprovedFlats(getMvpView().getVisitingFlats());
    String status = getAllFlatStatus(getMvpView().getVisitingFlats());

    if (pairApprovedFlats.first != null && pairApprovedFlats.second != null) {
      getMvpView().getVisitorData().setToVisit(pairApprovedFlats.first);
      getMvpView().getVisitorData().setFlatValue(pairApprovedFlats.second);
      getMvpView().getVisitorData().setFlatApprovalStatus(status);
      processCheckIn(getMvpView().getVisitorData(), isDelivery);
    }
  }

  /**
   * Only approved or leave-at-gate flats are kept; flats A(id 5, approved), B(id 7, denied) and
   * C(id 9, leave at gate) give ("5,9", "A,C"), and no match gives two empty strings.
   */
  public Pair<String, String> getAllApprovedFlats(List<Flat> visitingFlats) {
    StringBuilder flatIdBuilder = new StringBuilder();
    StringBuilder flatNameBuilder = new StringBuilder();
    for (Flat flat : visitingFlats) {
      if (flat.approvalState == VisitorApprovalState.APPROVED_BY_USER
          || flat.approvalState == VisitorApprovalState.APPROVED_BY_GK
          || flat.approvalState == VisitorApprovalState.APPROVED_BY_BLANKET_APPROVAL
          || flat.approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_GK
          || flat.approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_USER
          || flat.approvalState == VisitorApprovalState.LEAVE_AT_GATE_BY_BLANKET_APPROVAL) {
        if (flatIdBuilder.length() == 0) {
          flatIdBuilder.append(flat.id);
          flatNameBuilder.append(flat.name);
        } else {
          flatIdBuilder.append(",");
          flatIdBuilder.append(flat.id);
          flatNameBuilder.append(",");
          flatNameBuilder.append(flat.name);
        }
      }
    }
    return Pair.create(flatIdBuilder.toString(), flatNameBuilder.toString());
  }

  /**
   * Unlike the approved lists, this includes every flat in order, so flats approved, denied and
   * approved give three comma-joined states.
   */
  public String getAllFlatStatus(List<Flat> visitingFlats) {
    StringBuilder statusBuilder = new StringBuilder();
    for (Flat flat : visitingFlats) {
      if (statusBuilder.length() == 0) {
        statusBuilder.append(flat.approvalState.getState());
      } else {
        statusBuilder.append(",");
        statusBuilder.append(flat.approvalState.getState());
      }
    }
    return statusBuilder.toString();
  }

  /**
   * The new local id is stored on the visitor before syncing and printing, so both see it; back is
   * re-enabled before finish closes the screen.
   */
  public void processCheckIn(Visitor visitor, boolean isDelivery) {
    visitor.setApprovalMethod(getMvpView().getApprovalMethod().getMethod());
    visitor.setVerificationId(getMvpView().getVerificationId());
    long id = getMvpView().getVisitorOperation().checkIn(visitor);
    visitor.setVisitor_id(id);
    Timber.d("Visitor %d checked in %s", id, visitor);
    getMvpView().syncVisitorToServer();
    getMvpView().printGatePass(visitor);
    getMvpView().disableBack(false);
    getMvpView().finish();
  }

  @Override
  public void requestAppVerification(@NonNull VisitorVerificationCheckInRequestData data,
      boolean appVerificationEnabled) {
    if (!isViewAttached()) {
      return;
    }

    // When verification is off no request is sent and the view gets an error with an empty
    // message.
    if (!appVerificationEnabled) {
      getMvpView().visitorVerificationError("");
      return;
    }

    appVerification.requestVisitorCheckIn(data,
        new AppVerification.AppVerificationCallback() {
          @Override
          public void onSuccess(VisitorVerificationCheckInResponseData data) {
            // A response arriving after the view detached is dropped.
            if (isViewAttached()) {
              getMvpView().setVisitorVerificationRequestId(data);
            }
          }

          @Override
          public void onError(Throwable e, String errorMessage) {
            getMvpView().visitorVerificationError(errorMessage);
          }
        });
  }
}
