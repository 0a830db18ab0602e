/*
 * Sends Timber logs at WARN or above to Firebase Crashlytics. Each log is tagged with the owner
 * id, and any throwable is recorded as an exception.
 */
package com.bralenia.addagatekeeper.tasks;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;

import timber.log.Timber;

public class CrashReportingTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // The user id is set again on every log, so it follows the owner id current at that
        // moment.
        crashlytics.setUserId(String.valueOf(UserDataHelper.getOwnerId()));
        crashlytics.log(message);

        if (t != null) {
            crashlytics.recordException(t);
        }
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN;
    }
}
