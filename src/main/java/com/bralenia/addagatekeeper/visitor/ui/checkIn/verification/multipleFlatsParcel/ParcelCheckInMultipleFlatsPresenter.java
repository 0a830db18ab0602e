/*
 * Defines what the multi-flat check-in screen can ask of its presenter: complete a check-in, and
 * request app verification when that is enabled.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.multipleFlatsParcel;

import com.bralenia.addagatekeeper.baseElements.MvpPresenter;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInRequestData;

public interface ParcelCheckInMultipleFlatsPresenter <V extends ParcelCheckInMultipleFlatsView> extends MvpPresenter<V> {

  void checkIn(boolean isParcelCase);

  void requestAppVerification(VisitorVerificationCheckInRequestData data,
      boolean enableAppVerification);
}
