/*
 * Wraps one shared Firebase Analytics instance. init attaches it to a context and, for a logged-in
 * user, tags it with a user id and account properties. The track methods log events, and
 * clearSuperProperties removes those tags again.
 */
package com.bralenia.addagatekeeper.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    /**
     * Created lazily on the first getInstance call and then reused by every caller in the process.
     */
    private static AnalyticsHelper instance;
    private FirebaseAnalytics analytics;

    private AnalyticsHelper() {

    }

    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    /**
     * Must run before track, trackEvent or clearSuperProperties, because they all use analytics,
     * which stays null until this call. User properties are set only when the stored auth key is
     * non-empty.
     */
    public void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);

        String userAuth = UserDataHelper.getAuthKey();
        if (!userAuth.isEmpty()) {
            setSuperProperties();
        }
    }

    private void setSuperProperties() {
        analytics.setUserId(String.valueOf(UserDataHelper.getOwnerId()));
        analytics.setUserProperty("email_id", UserDataHelper.getEmail());
        analytics.setUserProperty("owner_id", String.valueOf(UserDataHelper.getOwnerId()));
        analytics.setUserProperty("adda_name", UserDataHelper.getAddaName());
        analytics.setUserProperty("adda_id",String.valueOf(UserDataHelper.getAptId()));
    }

    /**
     * Passing null to setUserId and setUserProperty removes each value, so events logged
     * afterwards carry no user identity.
     */
    public void clearSuperProperties() {
        analytics.setUserId(null);
        analytics.setUserProperty("email_id", null);
        analytics.setUserProperty("owner_id", null);
        analytics.setUserProperty("adda_name", null);
        analytics.setUserProperty("adda_id", null);
    }

    public void track(String event) {
        analytics.logEvent(event, null);
    }

    public void trackEvent(String eventName, Bundle bundle){
        analytics.logEvent(eventName,bundle);
    }
}
