/*
 * Places phone calls through the system dialer with ACTION_CALL. It first checks for a non-empty
 * number, the CALL_PHONE permission and a usable SIM, and reports each failed check with a long
 * toast. The UserCallData overload also stores the caller data in UserCallDataCache, which the
 * caller-info overlay reads back when it is shown. On phones with more than one active SIM, the
 * intent gets slot extras pointing at the first slot.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralenia.addagatekeeper.Pojo.data.UserCallData;
import com.bralenia.addagatekeeper.utils.AppLockHelper;

public class CallUtils {

    public static void callUser(Context context, UserCallData data) {
        // Cached before any check, so the data is stored even when the number is empty or the call
        // never starts.
        UserCallDataCache.getInstance().putUserData(data);

        if (!TextUtils.isEmpty(data.getNumber())) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + data.getNumber()));
            if (Utilities.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)) {
                if (isSimAvailable(context)) {
                    addSimSlotIfRequired(context, intent);
                    // Passes 60000 ms (one minute) to AppLockHelper just before the dialer
                    // activity takes the foreground.
                    AppLockHelper.setAppLockAwaitingTime(60000L);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Sim not available", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Call Permission not given to gatekeeper", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Invalid phone number", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the same checks and call as the UserCallData overload, but puts nothing in the cache.
     */
    public static void callUser(Context context, String number) {

        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            if (Utilities.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)) {
                if (isSimAvailable(context)) {
                    addSimSlotIfRequired(context, intent);
                    AppLockHelper.setAppLockAwaitingTime(60000L);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Sim not available", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Call Permission not given to gatekeeper", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Invalid phone number", Toast.LENGTH_LONG).show();
        }
    }


    // With more than one active SIM, ask the dialer to use the first slot
    @SuppressLint("MissingPermission")
    private static void addSimSlotIfRequired(Context context, Intent intent) {
        // SubscriptionManager was added in API 22, so older devices get no slot extras.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return;

        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

        if (subscriptionManager != null && subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
            // The same slot index 0 is written under two key names; a dialer that reads neither
            // key ignores them.
            intent.putExtra("com.android.phone.extra.slot", 0);
            intent.putExtra("slot", 0);

        }
    }

    public static boolean isSimAvailable(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only the five listed states block the call; SIM_STATE_READY and every other state fall
        // to the default and count as available.
        int simState = telephonyManager.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
            case TelephonyManager.SIM_STATE_READY:
            default:
                return true;
        }
    }

}
