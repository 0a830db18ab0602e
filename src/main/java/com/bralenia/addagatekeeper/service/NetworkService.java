/*
 * Queues HTTP calls as background work, runs each one synchronously on a worker thread through
 * Volley, and reports the outcome as a broadcast, limited to this app, sent to the action string
 * the caller passed in. request packs the method, URL, form data, a numeric tag and the action
 * into intent extras. onHandleWork unpacks them, checks connectivity, blocks on a RequestFuture
 * and hands the body to resolveRequest. resolveRequest accepts only a JSON object whose status is
 * "success" while an auth key is stored; onSuccess then runs the tag's parser, which writes to
 * local storage, and onError otherwise attaches a message. Once a request is sent, the
 * "is_visitor_syncing" preference is cleared for tags 1011 and 1019 whether it succeeds or fails.
 */
package com.bralenia.addagatekeeper.service;

import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;
import com.bralenia.addagatekeeper.Pojo.data.gatePass.GiftListResponse;
import com.bralenia.addagatekeeper.Pojo.response.InitResponse;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageUploadUtil;
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.parcel.pojo.FetchParcelResponse;
import com.bralenia.addagatekeeper.parcel.pojo.KeepParcelResponse;
import com.bralenia.addagatekeeper.parcel.pojo.Parcel;
import com.bralenia.addagatekeeper.parcel.provider.LocalParcelProvider;
import com.bralenia.addagatekeeper.parcel.provider.ParcelHelper;
import com.bralenia.addagatekeeper.staff.NotificationUtils;
import com.bralenia.addagatekeeper.staff.StaffHelper;
import com.bralenia.addagatekeeper.staff.pojo.StaffAttendance;
import com.bralenia.addagatekeeper.staff.pojo.StaffInResponse;
import com.bralenia.addagatekeeper.staff.pojo.StaffStatusResponse;
import com.bralenia.addagatekeeper.staticmembers.ExpectedVisitor;
import com.bralenia.addagatekeeper.staticmembers.NormalVisitor;
import com.bralenia.addagatekeeper.tasks.GenericRequest;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitorResponse;
import com.bralenia.addagatekeeper.visitor.pojo.FetchVisitorResponse;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitorResponse;
import com.bralenia.addagatekeeper.visitor.pojo.VisitorCheckIn;

import harsh.bralenia.database.gift.GiftEntry;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import timber.log.Timber;

/**
 *
 * @desc Service that makes network calls, saves the responses into the database and broadcasts the result
 * to the requested action.
 */
public class NetworkService extends JobIntentService {

    /**
     * POST request with the given post data
     */
    public static void request(Context context, String url, HashMap<String, String> postdata, int requestTag, String action) {
        // Defaults to POST; the caller learns the result by registering a receiver for the same
        // action string.
        request(context, Request.Method.POST, url, postdata, requestTag, action);
    }

    /**
     * Queues a request with the given HTTP method
     */
    public static void request(Context context, int method, String url, HashMap<String, String> postdata, int requestTag, String action) {
        // An explicit intent to this class lets enqueueWork route it here; onHandleWork reads the
        // values back under exactly these keys, so the key strings must stay in sync on both
        // sides.
        Intent intent = new Intent(context, NetworkService.class);
        intent.putExtra("request_method", method);
        intent.putExtra("request_url", url);
        intent.putExtra("request_post_data", postdata);
        intent.putExtra("request_tag", requestTag);
        intent.putExtra("request_action", action);

        // Every request uses job id 1001, and JobIntentService hands queued intents to
        // onHandleWork one at a time on a background thread, so requests run in sequence rather
        // than in parallel.
        enqueueWork(context, NetworkService.class, 1001, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // An intent without extras is dropped with no broadcast, so the caller never receives a
        // reply for it.
        if (intent.getExtras() == null)
            return;
        // A missing method falls back to POST, and a missing tag reads as 0, which matches no case
        // in onSuccess.
        int method = intent.getExtras().getInt("request_method", Request.Method.POST);
        // The form data comes back from the extras as a Serializable and is cast back to the
        // HashMap that request stored.
        HashMap<String, String> postData = (HashMap<String, String>) intent.getExtras().get("request_post_data");
        String url = intent.getExtras().getString("request_url");
        int requestTag = intent.getExtras().getInt("request_tag");
        String action = intent.getExtras().getString("request_action");

        // With no working network the request is never sent: a broadcast carrying only an error
        // extra goes out, no foreground notification is shown, and the visitor syncing flag is
        // left as it was.
        if (!NetworkUtils.isActiveNetworkConnectedAndWorking(this)) {
            Intent responseActionIntent = new Intent(action);
            // setPackage limits delivery to receivers inside this app.
            responseActionIntent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString("error", getString(R.string.no_network));
            responseActionIntent.putExtras(bundle);
            sendBroadcast(responseActionIntent);
            return;
        }

        // A foreground notification is shown only while a request is actually in flight; it is
        // removed at the end of the method.
        startForeground(1001, NotificationUtils.buildForegroundNotification(this));

        // app-init gets a longer timeout
        long timeOut = 2;
        // The timeout is in minutes, so app-init (tag 1004) may wait up to 10 minutes and every
        // other tag up to 2.
        if (requestTag == 1004) {
            timeOut = 10;
        }

        try {
            // The future is passed as both the success listener and the error listener, so get()
            // blocks until Volley delivers either a body or an error; a Volley error surfaces as
            // an ExecutionException whose cause is that error.
            RequestFuture<String> future = RequestFuture.newFuture();
            GenericRequest request = new GenericRequest(
                    method, url, postData, future, future
            );

            VolleySingleton.getInstance().addToRequestQueue(request);
            // Blocking here is allowed because onHandleWork runs on the JobIntentService worker
            // thread, not the main thread.
            String response = future.get(timeOut, TimeUnit.MINUTES);
            resolveRequest(action, requestTag, response);

        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // A generic connection message is the default. A timeout replaces it, and an auth
            // failure keeps the generic text but flags the application to log out.
            String error = getString(R.string.connection_error);

            if (e instanceof TimeoutException) {
                error = getString(R.string.request_timeout_error);

            } else if (e.getCause() instanceof AuthFailureError) {
                GatekeeperApplication.getInstance().setShouldLogOut(true);
            }
            // The visitor check-in and check-out tags clear the syncing flag here too, so a failed
            // request does not leave it set.
            if (requestTag == 1011 || requestTag == 1019) {
                PreferenceHelper.getInstance().saveBoolean("is_visitor_syncing", false);
            }
            Intent responseActionIntent = new Intent(action);
            responseActionIntent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString("error", error);
            responseActionIntent.putExtras(bundle);
            sendBroadcast(responseActionIntent);
        }

        // Reached after both a handled response and a caught failure, but not after the early
        // no-network return, which never started the foreground notification.
        stopForeground(true);
    }

    /**
     * Exactly one broadcast is sent per response. onSuccess or onError only add extras to the
     * intent created here, and it is sent at the end.
     */
    private void resolveRequest(String action, int tag, String response) {
        Gson gson = new Gson();
        PreferenceHelper prefHelper = PreferenceHelper.getInstance();
        Intent responseActionIntent = new Intent(action);
        responseActionIntent.setPackage(getPackageName());

        BaseResponse baseResponse;
        // Only the first JSON value is inspected. A JSON array or other non-object body, or a
        // parse failure that leaves the flag false, is reported as a connection error.
        JSONTokener tokener = new JSONTokener(response);
        boolean isObjectJson = false;
        try {
            isObjectJson = tokener.nextValue() instanceof JSONObject;
        } catch (JSONException ignore) {
        }

        if (isObjectJson) {
            // The data field is kept as a raw JsonElement, so each tag can re-parse the full
            // response into its own typed BaseResponse.
            baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<JsonElement>>() {
            }.getType());
            String auth = UserDataHelper.getAuthKey();

            // Both conditions must hold. For example, a body with status "SUCCESS" but no stored
            // auth key goes to onError with the server's message.
            if ("success".equalsIgnoreCase(baseResponse.getStatus()) && !TextUtils.isEmpty(auth)) {
                onSuccess(action, tag, baseResponse, response, responseActionIntent, prefHelper, gson);
            } else {
                onError(tag, responseActionIntent, baseResponse.getMessage());
            }
        } else {
            onError(tag, responseActionIntent, getString(R.string.connection_error));
        }
        sendBroadcast(responseActionIntent);
    }

    /**
     * Each case writes its data and adds "success" unless it recorded an error or warning. Tag
     * 1021 and any tag not listed add no status extras, so their broadcast carries neither.
     */
    private void onSuccess(String action, int tag, BaseResponse<JsonElement> baseResponse, String response,
                           Intent responseActionIntent, PreferenceHelper prefHelper, Gson gson) {
        switch (tag) {
            case 1004: // app-init
                // The init payload fills the bulk tables, app settings, leave-at-gate reasons,
                // company data, broadcasts and block data, and the sync offset is passed back to
                // the receiver.
                InitResponse initResponse = gson.fromJson(baseResponse.getData(), InitResponse.class);
                Utilities.bulkInsertAllValues(this, initResponse);
                Utilities.saveAppSettingsToConfig(this, initResponse);
                Utilities.saveLeaveAtGateReasons(initResponse.leave_at_gate_reasons);
                Utilities.saveAllCompanyData(this, initResponse.companies_data);
                Utilities.saveGkBroadcasts(initResponse.aptInfo.gk_broadcasts);
                TwoLevelArchitectureHelper.INSTANCE.saveBlockData(initResponse.aptInfo.getBlocksList());
                responseActionIntent.putExtra("sync_offset", initResponse.offset);
                responseActionIntent.putExtra("success", true);
                break;

            case 1005: // staff attendance
                try {
                    // Attendance is saved only when data is an object; for any other shape nothing
                    // is written, yet success is still reported below.
                    if (baseResponse.data instanceof JsonObject) {
                        BaseResponse<StaffAttendance> staffAttendanceBaseResponse = gson.fromJson(response,
                                new TypeToken<BaseResponse<StaffAttendance>>() {
                                }.getType());
                        if (staffAttendanceBaseResponse != null && staffAttendanceBaseResponse.getData() != null) {
                            StaffHelper.updateStaffAttendanceEntry(this, staffAttendanceBaseResponse.getData());
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or saving becomes an error extra, using its
                    // localized message or a fixed text when that is empty.
                    Timber.e(e);
                    if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
                        responseActionIntent.putExtra("error", e.getLocalizedMessage());
                    } else {
                        responseActionIntent.putExtra("error", "Error saving to server");
                    }
                }
                // A fresh intent has no extras bundle, so the null check comes first; success is
                // added only when no error was recorded.
                if (responseActionIntent.getExtras() == null || !responseActionIntent.getExtras().containsKey("error")) {
                    responseActionIntent.putExtra("success", true);
                }
                break;

            case 1007: // staff inside verify
            case 1008: // staff outside verify
                BaseResponse<StaffInResponse> staffVerifyResponse;
                staffVerifyResponse = gson.fromJson(response, new TypeToken<BaseResponse<StaffInResponse>>() {
                }.getType());
                // Outside verify (1008) passes 1 and inside verify (1007) passes 0 as the third
                // argument to checkStaffUpdate.
                int timeOutCheck = (tag == 1008) ? 1 : 0;
                StaffHelper.checkStaffUpdate(this, staffVerifyResponse.getData().getActiveStaff(), timeOutCheck);
                responseActionIntent.putExtra("success", true);
                break;

            case 1009: // all staff ids
                Timber.d(response);
                BaseResponse<StaffStatusResponse> staffDataResponseBaseResponse = gson.fromJson(response,
                        new TypeToken<BaseResponse<StaffStatusResponse>>() {
                        }.getType());
                // The sync runs only when both the in and out lists are present. A failed batch is
                // logged and reported as an error.
                if (staffDataResponseBaseResponse.getData().getStaff_in() != null && staffDataResponseBaseResponse.getData().getStaff_out() != null) {
                    try {
                        StaffHelper.staffSmartSync(this, staffDataResponseBaseResponse.getData().getStaff_in(), staffDataResponseBaseResponse.getData().getStaff_out());
                    } catch (RemoteException | OperationApplicationException e) {
                        Timber.e(e, "StaffData small sync");
                        responseActionIntent.putExtra("error", "Error saving to server");
                    }
                }
                if (responseActionIntent.getExtras() == null || !responseActionIntent.getExtras().containsKey("error")) {
                    responseActionIntent.putExtra("success", true);
                }
                break;

            case 1011: // visitor check in / check out
            case 1019:
                // The flag is cleared before saving, so it is reset even if the save below throws.
                prefHelper.saveBoolean("is_visitor_syncing", false);
                try {
                    if (baseResponse.data instanceof JsonObject) {
                        BaseResponse<VisitorCheckIn> visitorCheckInResponse;

                        visitorCheckInResponse = gson.fromJson(response, new TypeToken<BaseResponse<VisitorCheckIn>>() {
                        }.getType());
                        new NormalVisitor().updateCheckInCheckOutStatus(visitorCheckInResponse);
                        if (visitorCheckInResponse.getStatus().contains("warning")) {
                            responseActionIntent.putExtra("warning", visitorCheckInResponse.getMessage());
                        }
                    }
                } catch (RemoteException | OperationApplicationException ex) {
                    Timber.e(ex);
                    // The exception object itself is stored as a Serializable extra under "error",
                    // unlike the string messages used by the other tags.
                    responseActionIntent.putExtra("error", ex);
                }
                // Success is set only when neither an error nor a warning was attached.
                if (responseActionIntent.getExtras() == null || (!responseActionIntent.getExtras().containsKey("error") && !responseActionIntent.getExtras().containsKey("warning"))) {
                    responseActionIntent.putExtra("success", true);
                }
                // An extra keyed by the action name itself is set to true, on top of the success,
                // error and warning flags.
                responseActionIntent.putExtra(action, true);
                break;

            case 1012: // all visitor ids
                BaseResponse<FetchVisitorResponse> allVisitorResponse;
                allVisitorResponse = gson.fromJson(response, new TypeToken<BaseResponse<FetchVisitorResponse>>() {
                }.getType());

                try {
                    new NormalVisitor().updateRemoteVisitorEntries(allVisitorResponse);
                } catch (RemoteException | OperationApplicationException ex) {
                    Timber.e(ex);
                    responseActionIntent.putExtra("error", ex);
                }
                // hasExtra copes with a missing extras bundle, so no separate null check is needed
                // here.
                if (!responseActionIntent.hasExtra("error")) {
                    responseActionIntent.putExtra("success", true);
                }
                break;

            case 1013: // regular visitor
                BaseResponse<RegularVisitorResponse> data = gson.fromJson(response,
                        new TypeToken<BaseResponse<RegularVisitorResponse>>() {
                        }.getType());
                VisitorHelper.saveServerRegularVisitor(getContentResolver(), data.getData());
                responseActionIntent.putExtra("success", true);
                break;

            case 1014: // unapproved parking
                // Nothing is parsed or stored for this tag; the raw body goes back under a key
                // equal to the action string, for the receiver to parse.
                responseActionIntent.putExtra(action, response);
                responseActionIntent.putExtra("success", true);
                break;

            case 1015: // expected visitor
                BaseResponse<ExpectedVisitorResponse> expectedVisitorResponseBaseResponse = gson.fromJson(response, new TypeToken<BaseResponse<ExpectedVisitorResponse>>() {
                }.getType());

                new ExpectedVisitor().saveNewExpectedVisitor(expectedVisitorResponseBaseResponse);

                responseActionIntent.putExtra("success", true);
                break;

            case 1020: { // gift list
                BaseResponse<GiftListResponse> giftListResponseBaseResponse = gson.fromJson(response, new TypeToken<BaseResponse<GiftListResponse>>() {
                }.getType());
                // Gifts are inserted only when the list is non-empty; an empty list still reports
                // success.
                if (giftListResponseBaseResponse.getData() != null && !giftListResponseBaseResponse.getData().gifts.isEmpty()) {
                    getContentResolver().bulkInsert(GiftEntry.CONTENT_URI, Utilities.getGiftValuesFromList(giftListResponseBaseResponse.getData().gifts));
                }
                responseActionIntent.putExtra("success", true);
                break;
            }

            case 1021: { // keep parcel
                BaseResponse<KeepParcelResponse> parcelResponseBaseResponse = gson.fromJson(response, new TypeToken<BaseResponse<KeepParcelResponse>>() {
                }.getType());
                if (parcelResponseBaseResponse.getData() != null) {
                    KeepParcelResponse keepParcelResponse = parcelResponseBaseResponse.getData();
                    // A positive server id means the server accepted the parcel. The local row is
                    // found by local_id: with a positive OTP, the OTP is saved and the check-in
                    // image is uploaded against the server id; otherwise the local row is removed.
                    if (keepParcelResponse.getId() > 0) {
                        LocalParcelProvider localParcelProvider = new LocalParcelProvider(this);
                        Parcel localParcel = localParcelProvider.getParcel(keepParcelResponse.getLocal_id());
                        if (localParcel != null) {
                            if (keepParcelResponse.getOtp() > 0) {
                                localParcelProvider.updateOtp(keepParcelResponse);
                                ImageUploadUtil.upload(this, keepParcelResponse.getId(), localParcel.getCheckInImage(), FileUploadService.FileUploadPageType.parcel.name(), GenericRequest.RequestType.PARCEL);

                            } else {
                                localParcelProvider.removeParcel(localParcel.getLocal_id());
                            }
                        }
                    }

                }
                break;
            }

            case 1025: { // parcel status
                BaseResponse<FetchParcelResponse> parcelResponseBaseResponse = gson.fromJson(response, new TypeToken<BaseResponse<FetchParcelResponse>>() {
                }.getType());
                Timber.d(response);
                // Success is added only after the smart sync completes. If it throws, a stack
                // trace is printed and an error extra is set.
                if (parcelResponseBaseResponse.getData() != null) {
                    try {
                        ParcelHelper.parcelSmartSync(this, parcelResponseBaseResponse);
                        responseActionIntent.putExtra("success", true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        responseActionIntent.putExtra("error", "Error saving to server");
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                        responseActionIntent.putExtra("error", "Error saving to server");
                    }
                }
                break;
            }
        }
    }

    /**
     * A server message is passed through unchanged, and the visitor syncing flag is cleared for
     * tags 1011 and 1019, as on the exception path.
     */
    private void onError(int tag, Intent responseActionIntent, String message) {
        if (tag == 1011 || tag == 1019) {
            PreferenceHelper.getInstance().saveBoolean("is_visitor_syncing", false);
        }
        responseActionIntent.putExtra("error", message);
    }
}
