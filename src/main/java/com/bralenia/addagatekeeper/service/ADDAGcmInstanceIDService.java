package com.bralenia.addagatekeeper.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;

import timber.log.Timber;

/**
 * Stores the FCM token
 * whenever it is refreshed
 */
public class ADDAGcmInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Timber.d("Fcm Token Refreshed token: %s", refreshedToken);
        // Overwrites "gcm_token" on every refresh, so the preference holds the latest token
        // received.
        PreferenceHelper.getInstance().
                saveString("gcm_token", refreshedToken);
    }
}
