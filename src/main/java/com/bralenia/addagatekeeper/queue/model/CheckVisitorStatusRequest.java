/*
 * Gson request body for a visitor-status check: the three fields are written under their
 * snake_case JSON keys, and each can be set through its public field or its setter.
 */
package com.bralenia.addagatekeeper.queue.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CheckVisitorStatusRequest {

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("visitor_reason")
    public String visitorReason;

    @SerializedName("visitor_verification_key")
    public String visitorVerificationKey;

    public void setVisitorVerificationKey(String visitorVerificationKey) {
        this.visitorVerificationKey = visitorVerificationKey;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setVisitorReason(String visitorReason) {
        this.visitorReason = visitorReason;
    }
}
