/*
 * Visitor check-in verification requests in three forms, plain, queued and two-level, each
 * reporting asynchronously through its own callback type with one success method and one error
 * method.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.verification;

public interface AppVerification {
    void requestVisitorCheckIn(VisitorVerificationCheckInRequestData data, AppVerificationCallback callback);
    void requestVisitorCheckInForQueue(VisitorVerificationCheckInRequestDataForQueue data, AppVerificationCallbackForQueue callback);
    void requestVisitorCheckInForTwoLevelArchitecture(VisitorVerificationCheckInRequestDataForQueue data, AppVerificationCallbackForTwoLevelArchitecture callback);

    /**
     * In RemoteAppVerification, each request ends in exactly one call to onSuccess or onError on
     * the callback passed with it.
     */
    interface AppVerificationCallbackForTwoLevelArchitecture{
        void onSuccess(VisitorVerificationCheckInResponseForTwoLevelArchitecture data);
        void onError(Throwable throwable, String errorMessage);
    }

    interface AppVerificationCallback{
        void onSuccess(VisitorVerificationCheckInResponseData data);
        void onError(Throwable throwable, String errorMessage);
    }

    interface AppVerificationCallbackForQueue{
        void onSuccess(VisitorVerificationCheckInResponseDataForQueue data);
        void onError(Throwable throwable, String errorMessage);
    }
}
