/*
 * Wraps a list of Gift records as one response body.
 */
package com.bralenia.addagatekeeper.Pojo.data.gatePass;

import com.bralenia.addagatekeeper.Pojo.response.Gift;

import java.util.List;

public class GiftListResponse {
    public List<Gift> gifts;
}
