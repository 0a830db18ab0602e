/*
 * Account authenticator in which every callback either throws UnsupportedOperationException or
 * returns null; the constructor only passes the Context to the framework base class. The two
 * null-returning callbacks, addAccount and confirmCredentials, never touch their response object,
 * so a request routed to them gets no Bundle back from this class.
 */
package com.bralenia.addagatekeeper.networkRequestSync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator for the sync account only. The account is added by
 * GatekeeperSyncAdapter.initializeSyncAdapter and carries no credentials, so every credential
 * operation is unsupported.
 */
public class GatekeeperAuthenticator extends AbstractAccountAuthenticator {

    public GatekeeperAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Editing the account's properties fails with an exception instead of opening any screen.
        throw new UnsupportedOperationException();
    }

    // The account is added by the app itself, never through the account settings.
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) {
        // Returns no Bundle and ignores the response, the same as addAccount.
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) {
        // The account holds no tokens, so any token request for this account type throws instead
        // of returning one.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) {
        // A feature query for this account type throws rather than answering false.
        throw new UnsupportedOperationException();
    }
}
