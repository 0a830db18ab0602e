/*
 * Response with counts of people and items currently inside, plus the server's epoch time and a
 * queue-status polling interval.
 */
package com.bralenia.addagatekeeper.Pojo.response;

import com.google.gson.annotations.SerializedName;

public  class InCountResponse {
    public InCount in_count;
    @SerializedName("server_epoch_time")
    public long serverEpochTime;
    @SerializedName("queue_status_polling_interval")
    public long queueStatusPollingInterval;

    public class InCount {
        @SerializedName("in_residents")
        public int inResidentsCount;
        @SerializedName("in_visitors")
        public int inVisitorCount;
        @SerializedName("in_staffs")
        public int inStaffCount;
        @SerializedName("moveout_count")
        public int moveOutCount;
        @SerializedName("tot_gatepass_count")
        public int gatepassCount;
        @SerializedName("in_apt_residents")
        public int aptInResidentsCount;
        @SerializedName("blacklisted_staff_count")
        public int blacklistedStaffCount;
        @SerializedName("exp_visitors_count")
        public int expectedVisitorCount;
        @SerializedName("regular_visitors_count")
        public int regularVisitorCount;
        @SerializedName("gift_count")
        public int giftCount;
    }
}
