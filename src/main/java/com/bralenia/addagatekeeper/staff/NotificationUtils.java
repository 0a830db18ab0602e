/*
 * Builds the ongoing notification shown while staff data syncs. On Android 8.0 and later, where a
 * channel is required, it creates that channel first.
 */
package com.bralenia.addagatekeeper.staff;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;

public class NotificationUtils {


    public static Notification buildForegroundNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotificationChannel(context);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, context.getString(R.string.default_notification_channel_id));
        // Ongoing keeps the user from swiping the notification away; the text is the adda name
        // from UserDataHelper.
        builder.setOngoing(true)
                .setContentTitle(context.getString(R.string.staff_sync))
                .setContentText(UserDataHelper.getAddaName())
                .setSmallIcon(R.drawable.logo_notification)
                .setTicker(context.getString(R.string.staff_sync));
        return builder.build();
    }

    private static void buildNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when absent, so repeat calls leave its settings alone. The
        // same string serves as both id and visible name, and low importance means the
        // notification makes no sound.
        if (notificationManager != null &&
                notificationManager.getNotificationChannel(
                        context.getString(R.string.default_notification_channel_id)) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    context.getString(R.string.default_notification_channel_id),
                    context.getString(R.string.default_notification_channel_id),
                    NotificationManager.IMPORTANCE_LOW));
        }
    }
}
