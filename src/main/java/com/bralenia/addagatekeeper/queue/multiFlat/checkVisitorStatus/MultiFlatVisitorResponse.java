/*
 * Response body read by Gson: the visitor's verification key plus a list of per-flat entries of
 * type QueueMultiFlatHelper.FlatAndResponse. Either field stays null when its key is absent from
 * the JSON.
 */
package com.bralenia.addagatekeeper.queue.multiFlat.checkVisitorStatus;

import com.google.gson.annotations.SerializedName;
import com.bralenia.addagatekeeper.queue.multiFlat.QueueMultiFlatHelper;

import java.util.ArrayList;

public class MultiFlatVisitorResponse {

    @SerializedName("visitor_verification_key")
    public String visitorVerificationKey;

    @SerializedName("flats_and_responses")
    public ArrayList<QueueMultiFlatHelper.FlatAndResponse> flatAndResponses;

    public String getVisitorVerificationKey() {
        return visitorVerificationKey;
    }

    public ArrayList<QueueMultiFlatHelper.FlatAndResponse> getFlatAndResponses() {
        return flatAndResponses;
    }
}
