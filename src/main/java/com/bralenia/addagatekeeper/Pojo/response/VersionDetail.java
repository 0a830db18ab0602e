/*
 * Update information: whether an update is allowed, the ask interval, the latest version, the
 * update url and the features text. No code here assigns these fields, so they stay false, 0 or
 * null unless set from outside.
 */
package com.bralenia.addagatekeeper.Pojo.response;

public class VersionDetail {
    private boolean can_update;
    private int askUpdateInterval;
    private int latestVersion;
    private String updateUrl;

    private String features;

    public VersionDetail() {
    }

    public boolean isCan_update() {
        return can_update;
    }

    public String getFeatures() {
        return features;
    }

    public int getAskUpdateInterval() {
        return askUpdateInterval;
    }

    public int getLatestVersion() {
        return latestVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
