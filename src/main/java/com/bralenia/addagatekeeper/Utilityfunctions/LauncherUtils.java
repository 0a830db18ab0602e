/*
 * Puts the activity into a kiosk-style lock and takes it out again. lockApp needs the overlay and
 * notification listener permissions. It then lays a black, touch-consuming overlay over the status
 * bar and makes the app's launcher entry the home screen if it is not already. It also sends the
 * user to voice input settings when another package is the assistant. unlockApp removes the
 * overlay, leaves lock task mode and re-applies the launcher aliases. The overlay is held in a
 * static field, so one view is shared across instances.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import androidx.annotation.RequiresApi;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LauncherUtils {

    private static NotificationOverlayView notificationOverlayView;


    private Activity mActivity;

    public LauncherUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * The context must be an Activity because of the cast below. Any earlier overlay is removed
     * first, so repeated locks replace it rather than stacking a second window.
     */
    private static void addStatusBarRestriction(Context context) {
        removeStatusBarRestriction(context);
        if (notificationOverlayView == null) {
            WindowManager windowManager = ((WindowManager) context.getApplicationContext().getSystemService(Activity.WINDOW_SERVICE));
            Activity activity = (Activity) context;


            WindowManager.LayoutParams param = new WindowManager.LayoutParams();

            // From Android O, apps can no longer show overlays with the older system window types,
            // so TYPE_APPLICATION_OVERLAY is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                param.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

            param.gravity = Gravity.TOP;
            // Not focusable keeps key input with the app, and not touch modal lets touches outside
            // the strip reach windows below. Layout in screen allows placement over the status bar
            // area.
            param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            param.width = WindowManager.LayoutParams.MATCH_PARENT;

            // Height matches the platform status_bar_height dimension; if that resource is not
            // found, the overlay gets height 0 and covers nothing.
            int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            param.height = identifier > 0 ? activity.getResources().getDimensionPixelSize(identifier) : 0;
            param.format = PixelFormat.TRANSLUCENT;

            notificationOverlayView = new NotificationOverlayView(context);
            notificationOverlayView.setBackgroundResource(R.color.black);

            if (windowManager != null) {
                windowManager.addView(notificationOverlayView, param);
            }

        }
    }

    private static void removeStatusBarRestriction(Context context) {
        if (notificationOverlayView != null) {
            WindowManager windowManager = ((WindowManager) context.getApplicationContext().getSystemService(Activity.WINDOW_SERVICE));

            // Only a view with a window token is attached. An IllegalArgumentException from
            // removeView is ignored, and the field is cleared in every case so a later lock can
            // add a fresh overlay.
            if (windowManager != null && notificationOverlayView.getWindowToken() != null) {
                try {
                    windowManager.removeView(notificationOverlayView);
                } catch (IllegalArgumentException ignored) {
                }
            }

            notificationOverlayView = null;
        }
    }

    public void lockApp() {

        // If either permission call returns false, the method stops before any lock step is
        // applied.
        if (!PermissionUtils.requestOverlayPermission(mActivity))
            return;
        if (!PermissionUtils.requestNotificationListenerPermission(mActivity))
            return;

        addStatusBarRestriction(mActivity);

        if (!isMyLauncherDefault()) {
            resetPreferredLauncherAndOpenChooser();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ComponentName currentAssistant = getCurrentAssist(mActivity);
            // Opens voice input settings only when an assistant is set and its flattened name does
            // not contain the app's package.
            if (currentAssistant != null && !currentAssistant.flattenToShortString().contains("com.bralenia.addagatekeeper")) {
                Intent intent = new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS);
                mActivity.startActivity(intent);
            }
        }
    }

    public void unlockApp() {
        removeStatusBarRestriction(mActivity);
        if (isAppInLockTaskMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mActivity.stopLockTask();
        }
        // The aliases are picked from pref_lock_app, not from this being an unlock, so that
        // preference decides which launcher stays enabled afterwards.
        resetPreferredLauncherAndOpenChooser();

    }

    /**
     * From M, the lock task state is compared with NONE, which covers both pinned and locked
     * modes. Below Lollipop both branches report true, but unlockApp calls stopLockTask only from
     * Lollipop on, so nothing happens there.
     */
    private boolean isAppInLockTaskMode() {
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                return activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                return activityManager.isInLockTaskMode();
            else
                return true;
        } else
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Asks the package manager for preferred activities matching the HOME filter, restricted to
     * the app's package name. It returns true if any of them belongs to this package.
     */
    public boolean isMyLauncherDefault() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);

        final String myPackageName = mActivity.getPackageName();
        List<ComponentName> activities = new ArrayList<>();
        final PackageManager packageManager = mActivity.getPackageManager();

        packageManager.getPreferredActivities(filters, activities, "com.bralenia.addagatekeeper");

        for (ComponentName activity : activities) {
            if (myPackageName.equals(activity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enables one of the two launcher aliases and disables the other according to pref_lock_app.
     * It then fires a HOME intent so the system shows the home chooser or the preferred home.
     */
    private void resetPreferredLauncherAndOpenChooser() {
        boolean shouldLockApp = new PreferenceHelper(mActivity).getBoolean("pref_lock_app", false);
        if (shouldLockApp)
            enableLauncherActivity();
        else
            disableLauncherActivity();

        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        mActivity.startActivity(selector);
    }

    private void enableLauncherActivity() {
        PackageManager manager = mActivity.getPackageManager();

        ComponentName lockedComponentName = new ComponentName(mActivity, "com.bralenia.addagatekeeper.LauncherLocked");

        // DONT_KILL_APP keeps the process alive while the component states change.
        manager.setComponentEnabledSetting(
                lockedComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        ComponentName defaultComponentName = new ComponentName(mActivity, "com.bralenia.addagatekeeper.LauncherDefault");

        manager.setComponentEnabledSetting(
                defaultComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    private void disableLauncherActivity() {
        PackageManager manager = mActivity.getPackageManager();

        // Clearing preferred activities first drops the app as default home before the normal
        // alias is re-enabled.
        manager.clearPackagePreferredActivities("com.bralenia.addagatekeeper");

        ComponentName lockedComponentName = new ComponentName(mActivity, "com.bralenia.addagatekeeper.LauncherLocked");

        manager.setComponentEnabledSetting(
                lockedComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        ComponentName defaultComponentName = new ComponentName(mActivity, "com.bralenia.addagatekeeper.LauncherDefault");

        manager.setComponentEnabledSetting(
                defaultComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ComponentName getCurrentAssist(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        String currentAssistant = Settings.Secure.getString(cr, "assistant");
        // Settings.Secure holds the assistant as a flattened component string; null means no
        // assistant is set.
        return (currentAssistant != null) ? ComponentName.unflattenFromString(currentAssistant) : null;
    }


    public static class NotificationOverlayView extends ViewGroup {

        public NotificationOverlayView(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            Timber.d("customViewGroup %s", "**********Intercepted");
            return true;
        }

    }

}
