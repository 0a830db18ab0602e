/*
 * Gson response for a visitor-status check, read from snake_case JSON keys; it carries the status
 * code, IVR wait time and whether IVR started, plus the verification key and the server id.
 */
package com.bralenia.addagatekeeper.queue.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CheckVisitorStatusResponse {


    @SerializedName("ivr_wait_time")
    public long ivrWaitTime;


    @SerializedName("status")
    public int visitorStatus;

    @SerializedName("is_ivr_initiated")
    public boolean isIvrInitialized;

    @SerializedName("visitor_verification_key")
    public String visitorVerificationKey;

    /**
     * Keeps 0 when the JSON omits the key, so 0 means no server id was sent.
     */
    @SerializedName("queued_visitor_server_id")
    public long queuedVisitorServerId = 0;

    public String getVisitorVerificationKey() {
        return visitorVerificationKey;
    }

    public boolean isIvrInitialized() {
        return isIvrInitialized;
    }
}
