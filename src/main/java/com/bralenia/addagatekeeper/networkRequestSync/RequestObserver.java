package com.bralenia.addagatekeeper.networkRequestSync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import timber.log.Timber;

public class RequestObserver extends ContentObserver {

    private final Account mAccount;

    public RequestObserver(Handler handler,Account account) {
        super(handler);
        mAccount = account;
    }

    @Override
    public void onChange(boolean selfChange) {
       // On JELLY_BEAN and above this forwards to the URI overload without a URI, so the sync is
       // requested with an empty "sync_uri". Below that level, changes are ignored.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            onChange(selfChange,null);
       }
    }

    /**
     * Requests an expedited manual sync for the provider authority and passes the changed URI as
     * "sync_uri" for onPerformSync to route on.
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Timber.v("Provider changed here: %s",uri);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putString("sync_uri",uri != null ? uri.toString() : "");
        ContentResolver.requestSync(mAccount, "com.bralenia.gatekeeper", bundle);
    }
}
