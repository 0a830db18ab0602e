/*
 * Creates one GatekeeperAuthenticator when Android starts the service and returns that same
 * authenticator's binder from every bind, so all account-framework clients share a single instance
 * for the service's lifetime.
 */
package com.bralenia.addagatekeeper.networkRequestSync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import timber.log.Timber;

// Binds the account authenticator used by the sync adapter.
public class AuthenticatorService extends Service {

    private GatekeeperAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        Timber.d("Service created");
        mAuthenticator = new GatekeeperAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        Timber.d("Service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
