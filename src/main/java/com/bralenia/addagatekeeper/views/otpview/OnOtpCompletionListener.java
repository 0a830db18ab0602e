/*
 * Callback that receives the complete OTP string once entry is finished.
 */
package com.bralenia.addagatekeeper.views.otpview;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
