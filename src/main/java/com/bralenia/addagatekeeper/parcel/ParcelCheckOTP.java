/*
 * Checks an entered OTP against a JSON array of owner OTP records on the disk I/O executor and
 * reports the result through a callback. The first record whose otp equals the entered value wins
 * and supplies its owner_id. The callback runs on that background thread, not on the caller's.
 */
package com.bralenia.addagatekeeper.parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.bralenia.addagatekeeper.tasks.AppExecutors;

import java.util.Iterator;

public class ParcelCheckOTP {

    public void checkOTP(String enteredOTP, String owner_otp, OnCheckOtpResult onCheckOtpResult){
         AppExecutors.diskIO().execute(() -> {
             // check the entered otp against the owner otps
             JsonArray otpJsonArray = JsonParser.parseString(owner_otp).getAsJsonArray();
             Iterator<JsonElement> otpJsonElementIterator = otpJsonArray.iterator();
             boolean matches = false;
             String ownerId = null;
             while(otpJsonElementIterator.hasNext()) {
                 JsonElement element = otpJsonElementIterator.next();
                 // The comparison is exact and case-sensitive: with
                 // [{"otp":"1234","owner_id":"7"}], entering 1234 gives owner 7, while 01234 takes
                 // the wrong-OTP case.
                 if (element.getAsJsonObject().get("otp").getAsString().equals(enteredOTP)) {
                     matches = true;
                     ownerId = element.getAsJsonObject().get("owner_id").getAsString();
                     break;
                 }
             }
             if(matches){
                 onCheckOtpResult.onOtpSuccessCase(ownerId, enteredOTP);
             }else{
                 onCheckOtpResult.onWrongOtpCase();
             }
         });
    }

    public interface OnCheckOtpResult {
        void onOtpSuccessCase(String ownerId, String enteredOTP);
    void onWrongOtpCase();
    }
}
