/*
 * Builds every gatekeeper API endpoint URL from a base URL stored in preferences, and exposes each
 * one as a public final string field on a singleton created on first use. getBaseUrl works out the
 * base. A named override picks an entry from the fixed config list, taking its India or Videshi
 * address depending on whether the stored base equals one exact host. With no matching override,
 * the stored base is used, with "/gatekeeper" added when it is missing. Because the fields are
 * final, a preference change takes effect only after resetInstance builds a new instance.
 */
package com.bralenia.addagatekeeper.helpers;

import java.util.Arrays;
import java.util.List;

/**
 * Helper class to access the API URL's.
 */

public class UrlHelper {
    private static UrlHelper instance;
    /**
     * This must stay above host, because instance field initializers run in source order and
     * getBaseUrl reads this field while host is being set.
     */
    private final String baseUrl = PreferenceHelper.getInstance().getString("pref_base_url", "https://api.example/gatekeeper");
    public final String host = getBaseUrl();
    /**
     * Each endpoint is host followed by a fixed path, so every one of them changes together when
     * the base changes.
     */
    public final String login = host + "/login_ver3";
    public final String forgotPassword = host + "/forgotPassword";
    public final String logout = host + "/logOut";
    public final String initGatekeeper = host + "/gatekeeperInit_ver5";
    public final String attendance = host + "/attendance_ver4";
    public final String getStaff = host + "/getStaff";
    public final String staffIn = host + "/getStaffIn";
    public final String staffOut = host + "/getStaffOut";
    public final String allStaffStatus = host + "/getAllStaffStatus";
    public final String getGifts = host + "/getGifts";
    public final String gatePass = host + "/gatePass";
    public final String visitor = host + "/visitor";
    public final String visitor_v2 = host + "/visitor_ver4";
    public final String visitor_v3 = host + "/visitor_ver6";
    public final String getVisitors = host + "/getVisitors_ver2";
    public final String getRegularVisitors = host + "/regular_visitors";
    public final String expectedVisitor = host + "/getExpectedVisitorsSmart_ver2";
    public final String visitorOut = host + "/getVisitorOut";
    public final String getActiveMoveOuts = host + "/move_outs";
    public final String recordMoveOut = host + "/record_moved_out";
    public final String recordMoveIn = host + "/move_in";
    public final String actionParcel = host + "/parcelCheckIn";
    public final String actionParcelOut = host + "/parcelCheckOut";
    public final String getInCount = host + "/get_in_count";
    public final String getAllPendingParcels = host + "/getAllPendingParcels";
    public final String getCheckedInResidents = host + "/clubhouse_checkedin_residents";
    public final String processClubHouseEntries = host + "/process_clubhouse";
    public final String createIncidentLog = host + "/incident_create";
    public final String panicAck = host +"/acknowledgeAlert";
    public final String canCheckInUser = host +"/canCheckInUser";
    public final String getAtHomeNumber = host + "/getAtHomeNumbers";
    public final String imageUpload = host + "/uploadFile";

    private UrlHelper() {
    }

    public static UrlHelper getInstance() {
        if (instance == null) {
            instance = new UrlHelper();
        }
        return instance;
    }

    /**
     * Replaces the singleton so that every URL is rebuilt from the current preferences; references
     * obtained earlier from getInstance keep their old values.
     */
    public static void resetInstance() {
        instance = new UrlHelper();
    }

    /**
     * Example: with the override set to "demo" and a stored base equal to the India host, this
     * returns demo's India entry; with no matching override and a stored base B that lacks the
     * path, it returns B + "/gatekeeper".
     */
    private String getBaseUrl() {
        String overrideName = PreferenceHelper.getInstance().getString("base_url_config_override");
        for (BaseUrlConfig baseUrlConfig : baseUrlConfigs) {
            // If the override is null, String.equals returns false for every entry, so the loop
            // finishes and falls through to the stored base.
            if (baseUrlConfig.name.equals(overrideName)) {
                if (isIndiaUrl(baseUrl)) {
                    return baseUrlConfig.baseUrlIndia;
                } else {
                    return baseUrlConfig.baseUrlVideshi;
                }
            }
        }
        // The contains check stops a base that already includes "/gatekeeper" from getting the
        // path a second time.
        return baseUrl.contains("/gatekeeper") ? baseUrl : baseUrl + "/gatekeeper";
    }

    /**
     * Returns the shared list itself; it comes from Arrays.asList, so adding or removing entries
     * throws UnsupportedOperationException.
     */
    public static List<BaseUrlConfig> getDemoUrls() {
        return baseUrlConfigs;
    }

    private static final List<BaseUrlConfig> baseUrlConfigs = Arrays.asList(
            new BaseUrlConfig("stage1", "https://stage1.api.example/gatekeeper", "https://stage1.api.example/gatekeeper"),
            new BaseUrlConfig("stage2", "https://stage2.api.example/gatekeeper", "https://stage2.api.example/gatekeeper"),
            new BaseUrlConfig("stage4", "https://stage4.api.example/gatekeeper", "https://stage4.api.example/gatekeeper"),
            new BaseUrlConfig("demo", "https://demoin.api.example/gatekeeper", "https://demo.api.example/gatekeeper"),
            new BaseUrlConfig("client", "https://clientin.api.example/gatekeeper", "https://clienttest.api.example/gatekeeper")
    );

    private boolean isIndiaUrl(String baseUrl) {
        // This is an exact string match only, so a trailing slash or any path on the stored base
        // makes it false.
        return "https://in.api.example".equals(baseUrl);
    }

    public static class BaseUrlConfig {
        public String name;
        String baseUrlIndia;
        String baseUrlVideshi;

        public BaseUrlConfig(String name, String baseUrlIndia, String baseUrlVideshi) {
            this.name = name;
            this.baseUrlIndia = baseUrlIndia;
            this.baseUrlVideshi = baseUrlVideshi;
        }
    }
}
