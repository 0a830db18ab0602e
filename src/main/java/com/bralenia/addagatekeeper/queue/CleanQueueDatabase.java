/*
 * Clears the queued-visitors table away from the calling thread: callers take the shared instance
 * and call removeQueuedVisitors, which starts a background task that runs the DAO's clear
 * operation.
 */
package com.bralenia.addagatekeeper.queue;

import android.os.AsyncTask;

import com.bralenia.addagatekeeper.GatekeeperApplication;

public class CleanQueueDatabase {
    private static CleanQueueDatabase cleanQueueDatabase;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static CleanQueueDatabase getInstance() {
        if (cleanQueueDatabase == null) {
            cleanQueueDatabase = new CleanQueueDatabase();
        }
        return cleanQueueDatabase;

    }

    public CleanQueueDatabase() {

    }

    public void removeQueuedVisitors() {
        new deleteAllQueuedVisitors().execute();
    }

    private static class deleteAllQueuedVisitors extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // blockingGet makes the worker thread wait until the clear finishes.
            GatekeeperApplication.getInstance().getAppDatabase().queueDAO().clearQueuedVisitorsTable().blockingGet();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
