package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlats;

import com.bralenia.addagatekeeper.baseElements.MvpPresenter;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInRequestData;

/**
 * Presenter for the multiple flats check-in verification confirmation screen.
 *
 * @param <V> the type parameter
 */
public interface VisitorCheckInVerificationConfirmationPresenter<V extends VisitorCheckInVerificationConfirmationView> extends MvpPresenter<V> {

    /**
     * The flag comes from app data and tells the presenter whether app-to-app approval is enabled.
     */
    void requestAppVerification(VisitorVerificationCheckInRequestData requestData, boolean isAppToAppEnabled);

    /**
     * Called by both the Check-in and Deny buttons.
     */
    void checkIn();
}
