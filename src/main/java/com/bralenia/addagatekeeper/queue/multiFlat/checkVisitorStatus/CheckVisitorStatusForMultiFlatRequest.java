/*
 * Request body for checking a visitor's status across several flats; Gson writes the three fields
 * under the snake_case names given in SerializedName. The fields are public and also have setters,
 * so either can fill the body.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.checkVisitorStatus;

import com.google.gson.annotations.SerializedName;

public class CheckVisitorStatusForMultiFlatRequest {

    @SerializedName("visitor_verification_key")
    public String visitorVerificationKey;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("visitor_reason")
    public String visitorReason;

    public void setVisitorVerificationKey(final String visitorVerificationKey) {
        this.visitorVerificationKey = visitorVerificationKey;
    }

    public void setCompanyName(final String companyName) {
        this.companyName = companyName;
    }

    public void setVisitorReason(final String visitorReason) {
        this.visitorReason = visitorReason;
    }
}
