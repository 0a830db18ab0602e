/*
 * Asks the server, through the app's shared network service, for the approval status of queued
 * visitors and reports the outcome to caller-supplied listener interfaces. Four asynchronous
 * methods build the same three-field request from a QueuedVisitor (verification key, company name,
 * visitor reason), serialize it with Gson and enqueue it. They differ only in the endpoint, the
 * response type and the post-IVR flag handed to the listener. A fifth method polls many visitors
 * at once, synchronously, and returns a nested status map.
 */
package com.bralenia.addagatekeeper.queue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.queue.model.CheckVisitorStatusRequest;
import com.bralenia.addagatekeeper.queue.model.CheckVisitorStatusResponse;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.queue.multiFlat.checkVisitorStatus.CheckVisitorStatusForMultiFlatRequest;
import com.bralenia.addagatekeeper.queue.multiFlat.checkVisitorStatus.MultiFlatVisitorResponse;
import com.bralenia.addagatekeeper.utils.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Holds only static helpers with no state of its own; each call looks up the network service
 * through GatekeeperApplication.getInstance() at call time.
 */
public class CheckVisitorStatus {

    /**
     * Single-flat check before IVR; its success and failure callbacks pass false as the post-IVR
     * flag, so a listener shared with the post-IVR variant can tell the two replies apart.
     */
    public static void checkStatusForWaitingVisitor(final QueuedVisitor queuedVisitor, final VisitorStatusReceived visitorStatusReceived) {
        String verification_key = queuedVisitor.getVisitorVerificationKey();
        CheckVisitorStatusRequest checkVisitorStatusRequest = new CheckVisitorStatusRequest();
        checkVisitorStatusRequest.setVisitorVerificationKey(verification_key);
        checkVisitorStatusRequest.setCompanyName(queuedVisitor.getCompanyName());
        checkVisitorStatusRequest.setVisitorReason(queuedVisitor.getVisitorReason());

        Gson gson = new Gson();
        String body = gson.toJson(checkVisitorStatusRequest);
        // enqueue returns at once, and either onResponse or onFailure runs later; queuedVisitor is
        // captured so the listener learns which visitor the reply belongs to.
        GatekeeperApplication.getInstance().getComponent().getNetworkService().checkVisitorStatus(body).enqueue(new Callback<CheckVisitorStatusResponse>() {
            @Override
            public void onResponse(Call<CheckVisitorStatusResponse> call, Response<CheckVisitorStatusResponse> response) {
                // Retrofit leaves body() null for non-2xx replies, so an HTTP error code reaches
                // the error callback with the status message rather than the success path.
                if(response.body() != null) {
                    visitorStatusReceived.onVisitorStatusReceived(queuedVisitor, response.body(), false);
                } else {
                    visitorStatusReceived.onErrorReceivedForVisitorStatus(queuedVisitor, response.message());
                }
            }

            // Runs when no HTTP response was obtained; the throwable is dropped and only the
            // visitor and the flag are reported.
            @Override
            public void onFailure(Call<CheckVisitorStatusResponse> call, Throwable t) {
                visitorStatusReceived.onVisitorStatusRequestFailed(queuedVisitor, false);
            }
        });
    }

    /**
     * Same request body as checkStatusForWaitingVisitor, sent to the post-IVR endpoint; success
     * and failure both report true for the flag.
     */
    public static void checkStatusForWaitingVisitorPostIVR(final QueuedVisitor queuedVisitor, final VisitorStatusReceived visitorStatusReceived) {
        String verification_key = queuedVisitor.getVisitorVerificationKey();
        CheckVisitorStatusRequest checkVisitorStatusRequest = new CheckVisitorStatusRequest();
        checkVisitorStatusRequest.setVisitorVerificationKey(verification_key);

        checkVisitorStatusRequest.setCompanyName(queuedVisitor.getCompanyName());
        checkVisitorStatusRequest.setVisitorReason(queuedVisitor.getVisitorReason());

        Gson gson = new Gson();
        String body = gson.toJson(checkVisitorStatusRequest);
        GatekeeperApplication.getInstance().getComponent().getNetworkService().checkVisitorStatusPostIVR(body).enqueue(new Callback<CheckVisitorStatusResponse>() {
            @Override
            public void onResponse(Call<CheckVisitorStatusResponse> call, Response<CheckVisitorStatusResponse> response) {
                if(response.body() != null) {
                    visitorStatusReceived.onVisitorStatusReceived(queuedVisitor, response.body(),true);
                } else {
                    // The error callback takes no post-IVR flag, so the listener gets the same
                    // arguments here as from the pre-IVR check.
                    visitorStatusReceived.onErrorReceivedForVisitorStatus(queuedVisitor, response.message());
                }
            }

            @Override
            public void onFailure(Call<CheckVisitorStatusResponse> call, Throwable t) {
                visitorStatusReceived.onVisitorStatusRequestFailed(queuedVisitor, true);
            }
        });
    }

    /**
     * Multi-flat variant: same three fields in a CheckVisitorStatusForMultiFlatRequest, reply read
     * as a MultiFlatVisitorResponse, and the flag is false.
     */
    public static void checkVisitorStatusForMultiFlats(final QueuedVisitor queuedVisitor, final VisitorStatusReceivedForMultipleFlats visitorStatusReceivedForMultipleFlats) {
        String verification_key = queuedVisitor.getVisitorVerificationKey();
        CheckVisitorStatusForMultiFlatRequest checkVisitorStatusForMultiFlatRequest = new CheckVisitorStatusForMultiFlatRequest();
        checkVisitorStatusForMultiFlatRequest.setVisitorVerificationKey(verification_key);
        checkVisitorStatusForMultiFlatRequest.setCompanyName(queuedVisitor.getCompanyName());
        checkVisitorStatusForMultiFlatRequest.setVisitorReason(queuedVisitor.getVisitorReason());

        Gson gson = new Gson();
        String requestBody = gson.toJson(checkVisitorStatusForMultiFlatRequest);
        GatekeeperApplication.getInstance().getComponent().getNetworkService().checkStatusForMultiFlatVisitor(requestBody).enqueue(new Callback<MultiFlatVisitorResponse>() {
            @Override
            public void onResponse(Call<MultiFlatVisitorResponse> call, Response<MultiFlatVisitorResponse> response) {
                // Check for the visitor status
                if(response.body() != null) {
                    visitorStatusReceivedForMultipleFlats.onMultiFlatVisitorStatusReceivedSuccessfully(queuedVisitor, response.body(), false);
                } else {
                    visitorStatusReceivedForMultipleFlats.onMultiFlatVisitorRequestError(queuedVisitor, response.message());
                }
            }

            @Override
            public void onFailure(Call<MultiFlatVisitorResponse> call, Throwable t) {
                visitorStatusReceivedForMultipleFlats.onMultiFlatVisitorRequestFailed(queuedVisitor, false);
            }
        });
    }

    /**
     * Post-IVR counterpart of checkVisitorStatusForMultiFlats, differing only in endpoint and the
     * true flag.
     */
    public static void checkVisitorStatusForMultiFlatsPostIVR(final QueuedVisitor queuedVisitor, final VisitorStatusReceivedForMultipleFlats visitorStatusReceivedForMultipleFlats) {
        String verification_key = queuedVisitor.getVisitorVerificationKey();
        CheckVisitorStatusForMultiFlatRequest checkVisitorStatusForMultiFlatRequest = new CheckVisitorStatusForMultiFlatRequest();
        checkVisitorStatusForMultiFlatRequest.setVisitorVerificationKey(verification_key);
        checkVisitorStatusForMultiFlatRequest.setCompanyName(queuedVisitor.getCompanyName());
        checkVisitorStatusForMultiFlatRequest.setVisitorReason(queuedVisitor.getVisitorReason());

        Gson gson = new Gson();
        String requestBody = gson.toJson(checkVisitorStatusForMultiFlatRequest);
        GatekeeperApplication.getInstance().getComponent().getNetworkService().checkStatusForMultiFlatVisitorPostIVR(requestBody).enqueue(new Callback<MultiFlatVisitorResponse>() {
            @Override
            public void onResponse(Call<MultiFlatVisitorResponse> call, Response<MultiFlatVisitorResponse> response) {
                // Check for the visitor status
                if(response.body() != null) {
                    visitorStatusReceivedForMultipleFlats.onMultiFlatVisitorStatusReceivedSuccessfully(queuedVisitor, response.body(), true);
                } else {
                    visitorStatusReceivedForMultipleFlats.onMultiFlatVisitorRequestError(queuedVisitor, response.message());
                }
            }

            @Override
            public void onFailure(Call<MultiFlatVisitorResponse> call, Throwable t) {
                visitorStatusReceivedForMultipleFlats.onMultiFlatVisitorRequestFailed(queuedVisitor, true);
            }
        });
    }

    /**
     * Fetches the per flat statuses for the given visitor verification keys.
     *
     * This method should be called in a background thread but is not limited to it. Hence the synchronous execute call is used.
     *
     * @param verificationKeys verification keys of the visitors to check
     */
    public static void checkStatusForMultipleVisitors(List<String> verificationKeys, VisitorStatusForMultipleVisitors visitorStatusForMultipleVisitors) {
        try {
            // execute() blocks the calling thread until a reply arrives or an IOException is
            // thrown; the keys go as one comma-joined string, e.g. ["a","b"] becomes "a,b".
            JsonObject responseBody = GatekeeperApplication.getInstance().getComponent().getNetworkService().checkVonaStatusForMultipleVisitors(TextUtils.join(",", verificationKeys)).execute().body();
            // The listener is called only when a body exists and holds a verification_key_status
            // object; any other reply ends the method with no callback.
            if(responseBody!=null) {
                JsonElement verificationKeyStatus = responseBody.get("verification_key_status");
                if(verificationKeyStatus != null && verificationKeyStatus.isJsonObject()) {
                    Map<String, Map<String, Integer>> statusMap = new HashMap<>();
                    JsonObject verificationObject = verificationKeyStatus.getAsJsonObject();
                    // Each key maps to an object of string keys and integer values, copied as-is;
                    // e.g. {"k1":{"7":2}} yields statusMap {k1={7=2}}.
                    for(String key : verificationObject.keySet()) {
                        Map<String, Integer> flatStatusMap = JsonUtils.getGsonAdapter().fromJson(verificationObject.get(key), new TypeToken<Map<String, Integer>>() {}.getType());
                        statusMap.put(key, flatStatusMap);
                        Timber.d("Flat status for %s -> %s", key, flatStatusMap);
                    }

                    // Runs once, on the thread that called this method, after every key has been
                    // added.
                    visitorStatusForMultipleVisitors.onResponseStatusReceived(statusMap);
                }
            }

        } catch (IOException e) {
            // Only IOException from execute() is caught; it is logged and the listener is not
            // called.
            Timber.e(e);
        }
    }

    /**
     * Result of checkStatusForMultipleVisitors: outer keys are the verification keys as the server
     * returned them, inner maps their integer statuses.
     */
    public interface VisitorStatusForMultipleVisitors {
        void onResponseStatusReceived(Map<String, Map<String, Integer>> responseMap);
    }

    /**
     * Listener for the two multi-flat checks; the boolean is true only for
     * checkVisitorStatusForMultiFlatsPostIVR.
     */
    public interface VisitorStatusReceivedForMultipleFlats {
        void onMultiFlatVisitorStatusReceivedSuccessfully(QueuedVisitor queuedVisitor, MultiFlatVisitorResponse multiFlatVisitorResponse, boolean isPostIVRRequest);
        void onMultiFlatVisitorRequestFailed(QueuedVisitor queuedVisitor, boolean isPostIVRRequest);
        void onMultiFlatVisitorRequestError(QueuedVisitor queuedVisitor, String error);
    }

    /**
     * Listener for the two single-flat checks; isPostIVRRequest is true only for
     * checkStatusForWaitingVisitorPostIVR.
     */
    public interface VisitorStatusReceived {
        void onVisitorStatusReceived(QueuedVisitor queuedVisitor, CheckVisitorStatusResponse checkVisitorStatusResponse, boolean isPostIVRRequest);
        void onVisitorStatusRequestFailed(QueuedVisitor queuedVisitor, boolean isPostIVRRequest);
        void onErrorReceivedForVisitorStatus(QueuedVisitor queuedVisitor, String errorMsg);
    }
}
