/*
 * Posts and removes a single on-boarding notification together with the launcher badge. The
 * notification always uses id 577 and the on_boarding channel, so posting again replaces the
 * earlier one, and clearNotificationAndBadge removes it by that id. Creating sets the badge to 1
 * and, on Android O and later, creates the minimum-importance channel if it is missing. Clearing
 * deletes that channel, cancels the notification and resets the badge to 0.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;

public class OnBoardingNotificationHelper {
    private static final int ON_BOARDING_NOTIFICATION_ID = 577;
    private static final String ON_BOARDING_CHANNEL_ID = "on_boarding";
    private static final String ON_BOARDING_CHANNEL_NAME = "On Boarding";

    public static void clearNotificationAndBadge(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE);
            // Deleting the channel means the next createNotificationWithBadge call creates it
            // again.
            if (notificationManager.getNotificationChannel(ON_BOARDING_CHANNEL_ID) != null) {
                notificationManager.deleteNotificationChannel(ON_BOARDING_CHANNEL_ID);
            }
        }
        NotificationManagerCompat.from(activity).cancel(ON_BOARDING_NOTIFICATION_ID);
        BadgeUtils.setBadge(activity, 0);
    }

    private static void createNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel(ON_BOARDING_CHANNEL_ID, ON_BOARDING_CHANNEL_NAME, importance);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void createNotificationWithBadge(Activity activity, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            if (notificationManager.getNotificationChannel(ON_BOARDING_CHANNEL_ID) == null) {
                createNotificationChannel(notificationManager);
            }
        }

        Intent intent = new Intent(activity, SplashActivity_.class);
        // Tapping opens SplashActivity_ as the root of a fresh task, clearing any activities
        // already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE exists only from API 23, so it is added conditionally: on API 31 the
        // flags are FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT, and on API 22 they are just
        // FLAG_UPDATE_CURRENT. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
        // for every post.
        final int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0 /* Request code */, intent, immutable | PendingIntent.FLAG_UPDATE_CURRENT);

        // The content text shows the message in the collapsed view, and BigTextStyle shows it in
        // full when expanded. Priority 0 is the default level, used before O; from O on, the
        // channel's importance governs.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(activity, ON_BOARDING_CHANNEL_ID)
                        .setContentTitle(StringUtils.parseEmoji(activity.getString(R.string.on_boarding_notification_title)))
                        .setContentText(StringUtils.parseEmoji(message))
                        .setStyle (new NotificationCompat.BigTextStyle()
                                .bigText(StringUtils.parseEmoji(message)))
                        .setSmallIcon(getNotificationIcon())
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setColor(activity.getResources().getColor(R.color.ux_general_blue))

                        .setPriority(0);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);
        notificationManager.notify(ON_BOARDING_NOTIFICATION_ID, notificationBuilder.build());

        BadgeUtils.setBadge(activity, 1);
    }

    private static int getNotificationIcon() {
        return R.drawable.push_ikon;
    }
}
