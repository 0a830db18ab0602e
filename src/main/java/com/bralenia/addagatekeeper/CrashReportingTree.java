/*
 * Timber tree that sends info-level and higher log calls to Crashlytics as non-fatal exceptions,
 * with priority, tag and message attached.
 */
package com.bralenia.addagatekeeper;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

public class CrashReportingTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }

        // With no throwable, the message is wrapped in a new Exception so Crashlytics still
        // records a stack trace.
        if (t == null) {
            t = new Exception(message);
        }

        Crashlytics.setInt("priority", priority);
        Crashlytics.setString("tag", tag);
        Crashlytics.setString("message", message);

        Crashlytics.logException(t);

    }
}
