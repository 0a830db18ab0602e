/*
 * Declares the Retrofit calls for the main backend. Each method is a form-encoded POST to a
 * relative path with one form field and the fixed header Authentication: True.
 * DaggerAppComponent.getNetworkService builds this interface on the Retrofit that is given the
 * RxJava2 call adapter factory, so the Single method can sit beside the Call methods.
 */
package com.bralenia.addagatekeeper.network.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GKBroadcastRefreshResponse;
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GkBroadcastResponse;
import com.bralenia.addagatekeeper.queue.model.CheckVisitorStatusResponse;
import com.bralenia.addagatekeeper.queue.multiFlat.checkVisitorStatus.MultiFlatVisitorResponse;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AppNetworkService {

    /**
     * Retrofit rejects a FormUrlEncoded method that has no Field parameter, so any new endpoint
     * here needs at least one Field.
     */
    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getQueuedVisitors")
    Single<JsonObject> getQueuedVisitors(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getAllGkBroadcasts")
    Call<GKBroadcastRefreshResponse> getAllGkBroadcasts(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getVisitorStatus")
    Call<CheckVisitorStatusResponse> checkVisitorStatus(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getVisitorStatus_postIVR")
    Call<CheckVisitorStatusResponse> checkVisitorStatusPostIVR(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getMultiFlatVisitorStatus")
    Call<MultiFlatVisitorResponse> checkStatusForMultiFlatVisitor(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getMultiFlatVisitorStatus_postIVR")
    Call<MultiFlatVisitorResponse> checkStatusForMultiFlatVisitorPostIVR(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("check_vona_status")
    Call<JsonObject> checkVonaStatusForMultipleVisitors(@Field("visitor_verification_keys") String visitorVerificationKeys);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("sendGkBroadcast")
    Call<GkBroadcastResponse> sendGkBroadcast(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getBlacklistedStaff")
    Call<JsonElement> getBlacklistedStaff(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getAssetPasses")
    Call<JsonElement> getAssetPasses(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("record_guard_patrol")
    Call<JsonElement> recordGuardPatrol(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("logOut")
    Call<JsonElement> logout(@Field("info") JsonObject info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("process_clubhouse")
    Call<JsonElement> processClubhouse(@Field("info") JsonObject info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("recordResidentNotes")
    Call<JsonElement> recordResidentNotes(@Field("info") JsonObject info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getParcelDetails")
    Call<JsonObject> getParcelDetails(@Field("info") JsonObject info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("getSelfVisitorDetails")
    Call<JsonObject> getSelfVisitorDetails(@Field("info") String info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("get_residents_checked_in")
    Call<JsonElement> getResidentsCheckedIn(@Field("info") JsonObject info);

    @FormUrlEncoded
    @Headers("Authentication: True")
    @POST("configure_guard_patrol")
    Call<JsonElement> configureGuardPatrol(@Field("info") JsonObject info);
}
