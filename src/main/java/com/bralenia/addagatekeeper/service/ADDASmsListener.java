/*
 * Handles SMS Retriever broadcasts so that panic alerts sent by text message can open the panic
 * screen. Each broadcast first marks the SmsUtils listener as stopped. On success the message is
 * validated and parsed into a PanicNotification, and on success or timeout the retriever is
 * started again to wait for the next message. The static enable and disable methods switch this
 * receiver on or off through the package manager.
 */
package com.bralenia.addagatekeeper.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Utilityfunctions.SmsUtils;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.panicAlert.pojo.PanicNotification;
import com.bralenia.addagatekeeper.panicAlert.ui.PanicActivity;

import timber.log.Timber;

public class ADDASmsListener extends BroadcastReceiver {
    public ADDASmsListener() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {

            Timber.d("SMS Listener onReceive");

            // The flag is cleared before the extras are checked, so a broadcast with no extras or
            // no status leaves the listener marked stopped and does not restart it.
            SmsUtils.getInstance().setListenerStarted(false);

            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            if (status == null) {
                return;
            }

            // Only SUCCESS and TIMEOUT restart the retriever; any other status code leaves it
            // stopped.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Timber.d("Message: %s", message);

                    // A message that fails validation or parses to null opens nothing, yet the
                    // retriever is still restarted below.
                    if (SmsUtils.isPanicMsgValid(message)) {
                        PanicNotification panicNotification = SmsUtils.parsePanicSms(context,
                                context.getContentResolver(),
                                PreferenceHelper.getInstance(),
                                message);
                        if (panicNotification != null) {
                            PanicActivity.start(context, panicNotification, true);
                        }
                    }

                    SmsUtils.getInstance().startSmsRetriever();
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out

                    Timber.w("Sms retrieval timeout");

                    SmsUtils.getInstance().startSmsRetriever();

                    break;
            }
        }
    }

    public static void enable() {
        Context context = GatekeeperApplication.getInstance();
        ComponentName receiver = new ComponentName(context, ADDASmsListener.class);
        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP applies the new state without stopping the running app; disable mirrors
        // this with the disabled state.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disable() {
        Context context = GatekeeperApplication.getInstance();
        ComponentName receiver = new ComponentName(context, ADDASmsListener.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
