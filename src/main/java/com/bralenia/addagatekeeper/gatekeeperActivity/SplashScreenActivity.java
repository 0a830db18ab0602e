/*
 * Entry screen that marks the app as needing a lock, requests the Firebase messaging token in the
 * background, forwards at once to the next screen, and then finishes itself.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.login.LoginActivity;
import com.bralenia.addagatekeeper.utils.AppLockHelper;

import timber.log.Timber;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GatekeeperApplication.getInstance().setLockRequired(true);
        Timber.d("User = %s", UserDataHelper.getEmail());
        // The token arrives asynchronously and is saved under "gcm_token" only on success; the
        // redirect below does not wait for it.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(s -> {
            Timber.d("Token ---> %s", s);
            PreferenceHelper.getInstance().saveString("gcm_token", s);
        });
        redirectAppToNextScreen();
    }

    private void redirectAppToNextScreen() {
        Intent intent;
        // With no auth key the user goes to login. With a key, the app-lock flag chooses
        // GkLauncherActivity; otherwise the landing screen opens directly.
        if (UserDataHelper.getAuthKey().isEmpty()) {
            intent = new Intent(this, LoginActivity.class);
        } else if(AppLockHelper.isAppLockFlagEnabled()){
            intent = new Intent(this, GkLauncherActivity.class);
        }else {
            intent = new Intent(this, GatekeeperLandingActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
