/*
 * Checks and requests the runtime permissions and special roles the app uses. Ordinary permissions
 * go through the system dialog. Overlay drawing, the default dialer role and notification access
 * are requested by opening system screens. The boolean request methods return true when the
 * permission or role is already held; otherwise they start the request and return false, and the
 * outcome arrives later in the activity's callbacks under request codes 12 to 14.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bralenia.addagatekeeper.GatekeeperApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionUtils {

    /**
     * Returns, in list order, the permissions from the fixed list for which
     * Utilities.checkSelfPermission is false. Below Android M, where permissions are granted at
     * install, the list is empty.
     */
    @SuppressLint("NewApi")
    @NonNull
    public static List<String> permissionRefused(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Collections.emptyList();
        }
        List<String> unaskedPermissions = new ArrayList<>();
        final String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
        };

        for (String permission : permissions) {
            // Storage permissions are only requested below Android Q
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                continue;
            }
            if (!Utilities.checkSelfPermission(context, permission)) {
                unaskedPermissions.add(permission);
            }
        }
        return unaskedPermissions;
    }

    public static void requestRequiredPermission(@NonNull Activity activity) {
        List<String> unaskedPermissions = permissionRefused(activity);
        if (!unaskedPermissions.isEmpty()) {
            // Only the missing permissions are asked for, under request code 11; no dialog is
            // shown when all are held.
            ActivityCompat.requestPermissions(activity, unaskedPermissions.toArray(new String[0]), 11);
        }
    }

    public static boolean requestOverlayPermission(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(activity)) {
            return true;
        }
        // The settings screen opens on this app's own package, and the user's choice comes back
        // through onActivityResult with code 12.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.bralenia.addagatekeeper")).setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivityForResult(intent, 12);
        return false;
    }

    public static boolean isDefaultDialer(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        TelecomManager systemService = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // A missing TelecomManager yields false, since the package name never equals null.
        return context.getPackageName().equals(systemService != null ? systemService.getDefaultDialerPackage() : null);
    }

    public static boolean requestDialerPermission(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                isDefaultDialer(activity)) {
            return true;
        }
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, activity.getPackageName());
        // The system dialog is started only if some activity handles it. The method returns false
        // whether or not the dialog was shown, so callers learn the outcome from code 13.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 13);
        }
        return false;
    }

    /**
     * True when this app may read notifications (DeviceNotificationListener). Otherwise opens the
     * notification access settings and returns false; the grant, if any, comes later (code 14).
     */
    public static boolean requestNotificationListenerPermission(@NonNull Activity activity) {
        if (NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.getPackageName())) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 14);
        }
        return false;
    }

    /**
     * Uses the application instance, so it can be called without an Activity; only fine location
     * counts.
     */
    public static boolean hasLocationPermission(){
        Context context = GatekeeperApplication.getInstance();
        //check for location access
        return Utilities.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * True only on Android 12 and later when both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
     * missing; holding either one makes it false.
     */
    public static boolean needBluetoothPermissionForAndroid12(@NonNull Context context){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && !Utilities.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                && !Utilities.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
    }

}
