/*
 * Routing step with no UI. When no auth key is stored it hands this activity to the app locker's
 * unlockApp; otherwise it opens GatekeeperLandingActivity. In both cases it finishes itself so it
 * never stays on the back stack.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.content.Intent;
import android.os.Bundle;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;

public class GkLauncherActivity extends ApartmentAddaActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserDataHelper.getAuthKey().isEmpty()) {
            GatekeeperApplication.getInstance().getAppLocker().unlockApp(this);
        } else {
            startActivity(new Intent(this, GatekeeperLandingActivity.class));
        }
        finish();
    }


}
