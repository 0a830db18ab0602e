/*
 * Clears every visible notification whenever another app posts one while the application's app
 * locker reports locked. Notifications from this app's own package never start the sweep.
 */
package com.bralenia.addagatekeeper.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.bralenia.addagatekeeper.GatekeeperApplication;

public class DeviceNotificationListener extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // cancelAllNotifications also removes this app's own notifications, not just the one from
        // sbn.
        if (!sbn.getPackageName()
                .equals(getPackageName()) && GatekeeperApplication.getInstance()
                .getAppLocker()
                .isAppLocked())
            cancelAllNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
