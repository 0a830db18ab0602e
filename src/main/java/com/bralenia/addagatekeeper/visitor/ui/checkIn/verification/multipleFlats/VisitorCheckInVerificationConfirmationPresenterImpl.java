/*
 * Drives a visitor's check-in to one or more flats. checkIn asks the view to validate, then joins
 * the approved flats into comma-separated id and name strings and builds a status string for every
 * flat. It writes these onto the view's visitor object and passes that object to processCheckIn,
 * which stores it locally, syncs it, prints a gate pass and closes the screen.
 * requestAppVerification is a separate path that asks a remote verifier for a verification request
 * id and reports the result back to the view.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlats;

import android.util.Pair;

import com.google.gson.Gson;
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

public class VisitorCheckInVerificationConfirmationPresenterImpl<V extends VisitorCheckInVerificationConfirmationView> extends BasePresenter<V>
        implements VisitorCheckInVerificationConfirmationPresenter<V> {
    private final AppVerification appVerification;

    /**
     * Always builds a RemoteAppVerification, since no constructor accepts a different verifier.
     */
    public VisitorCheckInVerificationConfirmationPresenterImpl() {
        appVerification = new RemoteAppVerification();
    }

    @Override
    public void checkIn() {
        // Does nothing when no view is attached or when the view reports the check-in as invalid.
        if (!isViewAttached()) return;

        if(!getMvpView().validateCheckIn()) return;

        // Ids and names cover only approved flats, but the status string covers every visiting
        // flat in list order, so the strings do not match position by position when some flat is
        // unapproved.
        Pair<String, String> flatIdAndName = getAllApprovedFlats(getMvpView().getVisitingFlats());
        String approvalStatus = getAllFlatStatus(getMvpView().getVisitingFlats());

        if(flatIdAndName.first == null || flatIdAndName.second == null)
            return;

        // All three setters act on the object returned by getVisitorData, so the check-in depends
        // on the view returning the same instance on every call.
        getMvpView().getVisitorData().setToVisit(flatIdAndName.first);
        getMvpView().getVisitorData().setFlatValue(flatIdAndName.second);
        getMvpView().getVisitorData().setFlatApprovalStatus(approvalStatus);

        processCheckIn(getMvpView().getVisitorData());
    }

    /**
     * Flats (5, A, approved by user), (7, B, pending) and (9, C, approved by the gatekeeper) give
     * ("5,9", "A,C"). A list with no approved flat gives two empty strings.
     */
    public Pair<String, String> getAllApprovedFlats(List<Flat> visitorFlats) {
        StringBuilder flatName = new StringBuilder();
        StringBuilder flatId = new StringBuilder();
        for (Flat flat : visitorFlats) {
            if (flat.approvalState == VisitorApprovalState.APPROVED_BY_USER
                    || flat.approvalState == VisitorApprovalState.APPROVED_BY_GK) {
                if (flatId.length() == 0) {
                    flatId.append(flat.id);
                    flatName.append(flat.name);
                } else {
                    flatId.append(",");
                    flatId.append(flat.id);
                    flatName.append(",");
                    flatName.append(flat.name);
                }
            }
        }

        return Pair.create(flatId.toString(), flatName.toString());
    }

    /**
     * Joins each flat's approval state code with commas in list order, and gives an empty string
     * for an empty list.
     */
    public String getAllFlatStatus(List<Flat> visitorFlats) {
        StringBuilder statusBuilder = new StringBuilder();
        for (Flat flat : visitorFlats) {
            if (statusBuilder.length() == 0) {
                statusBuilder.append(flat.approvalState.getState());
            } else {
                statusBuilder.append(",");
                statusBuilder.append(flat.approvalState.getState());
            }
        }
        return statusBuilder.toString();
    }

    public void processCheckIn(Visitor visitorData) {
        // Approval method and verification id are set before the local check-in so that the stored
        // record includes them.
        visitorData.setApprovalMethod(getMvpView().getApprovalMethod().getMethod());
        visitorData.setVerificationId(getMvpView().getVerificationId());
        // The sequence returned by the local store becomes the visitor id before the sync and
        // gate-pass steps run.
        long seq = getMvpView().getVisitorOperation().checkIn(visitorData);
        visitorData.setVisitor_id(seq);
        Timber.d(new Gson().toJson(visitorData));
        getMvpView().syncVisitorToServer();
        getMvpView().printGatePass(visitorData);
        getMvpView().disableBack(false);
        getMvpView().finish();
    }

    @Override
    public void requestAppVerification(VisitorVerificationCheckInRequestData visitorVerificationRequestData, boolean isAppVerificationFeatureEnabled) {
        if(!isViewAttached()) return;

        // With the feature off, the view gets an empty error message at once and no remote request
        // is made.
        if (!isAppVerificationFeatureEnabled) {
            getMvpView().visitorVerificationError("");
            return;
        }
        appVerification.requestVisitorCheckIn(visitorVerificationRequestData,
                new AppVerification.AppVerificationCallback() {
                    @Override
                    public void onSuccess(VisitorVerificationCheckInResponseData visitorVerificationResponseData) {
                        // A success result is delivered only if the view is still attached when
                        // the callback runs.
                        if (isViewAttached())
                            getMvpView().setVisitorVerificationRequestId(visitorVerificationResponseData);
                    }

                    @Override
                    public void onError(Throwable throwable, String errorMessage) {
                        getMvpView().visitorVerificationError(errorMessage);
                    }
                });
    }
}
