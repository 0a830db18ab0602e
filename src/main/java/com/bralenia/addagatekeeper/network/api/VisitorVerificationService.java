/*
 * Declares the Retrofit calls for visitor check-in verification and for lookup by OTP, all
 * form-encoded POSTs carrying Authentication: True. DaggerAppComponent builds it on a separate
 * Retrofit whose client has a two-minute write timeout and a preference-driven read timeout.
 */
package com.bralenia.addagatekeeper.network.api;

import com.google.gson.JsonElement;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseDataForQueue;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseForTwoLevelArchitecture;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface VisitorVerificationService {

    //Visitor verification methods
    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("send_app_to_app_verification_ver4")
    Call<VisitorVerificationCheckInResponseData> requestVisitorCheckIn(@Field("info") String info);

    /**
     * Hits the same endpoint as requestVisitorCheckIn but decodes into a different response class.
     * The caller picks the shape to read by choosing the method, and both send the same info
     * field.
     */
    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("send_app_to_app_verification_ver4")
    Call<VisitorVerificationCheckInResponseDataForQueue> requestVisitorCheckInForQueue(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("sendVisitorVerificationForTwoLevelEntryVer2")
    Call<VisitorVerificationCheckInResponseForTwoLevelArchitecture> requestVisitorCheckInForTwoLevelArchitecture(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getExpectedVisitorByOtp")
    Single<JsonElement> getExpectedVisitorByOtp(@Field("otp") String otp);

}
