/*
 * Builds notifications on the app's single channel and manages Firebase Cloud Messaging topic
 * subscriptions by language. Both builder paths go through getNotificationBuilder, which on
 * Android O and later first makes sure the channel exists. createAndShowForegroundNotification
 * promotes the calling service to the foreground under a fixed id, and stopForeground removes that
 * notification again. subscribeTopics joins a shared topic and the topic for the current language,
 * IT or EN, and leaves the other language's topic, so a language change takes effect the next time
 * it runs.
 */
package com.dravonor.android.services;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dravonor.android.R;

import java.util.Locale;

public class NotificationsHelper {

    private static final String TAG = "NotificationsHelper";

    /**
     * Fixed id for the foreground notification, so repeated calls replace the same notification
     * rather than stacking new ones.
     */
    private static final int NOTIFICATION_ID = 1002;

    public static NotificationCompat.Builder getDefaultNotificationBuilder(Context context) {

        return getNotificationBuilder(context, context.getString(R.string.notification_channel_id), NotificationManager.IMPORTANCE_MIN);

    }

    public static void createAndShowForegroundNotification(Service callerService, int notificationStrId) {

        NotificationCompat.Builder builder = getNotificationBuilder(callerService,
                callerService.getString(R.string.notification_channel_id), NotificationManager.IMPORTANCE_MIN);
        builder.setOngoing(true)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(callerService.getString(notificationStrId))
                .build();

        // Moves the service to the foreground with the ongoing notification built above.
        callerService.startForeground(NOTIFICATION_ID, builder.build());
    }

    public static void stopForeground(Service callerService) {
        // Passing true also removes the notification shown by createAndShowForegroundNotification.
        callerService.stopForeground(true);
    }

    private static NotificationCompat.Builder getNotificationBuilder(Context context, String channelId, int importance) {
        NotificationCompat.Builder builder;
        // Channels exist only from Android O on; older versions use the channel-less builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepareChannel(context, channelId, importance);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void prepareChannel(Context context, String id, int importance) {
        final String appName = context.getString(R.string.app_name);
        String description = context.getString(R.string.notification_channel_description);
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(nm != null) {
            NotificationChannel nChannel = nm.getNotificationChannel(id);

            // The channel is created only when it is absent, so an existing channel keeps its
            // name, description and importance.
            if (nChannel == null) {
                nChannel = new NotificationChannel(id, appName, importance);
                nChannel.setDescription(description);

                nm.createNotificationChannel(nChannel);
            }
        }
    }

    public static void subscribeTopics() {
        // Subscribe to the language independent topic
        Log.d(TAG, "Subscribing to firebase topic: " + "it.iegexpo.eke.ALL");
        FirebaseMessaging.getInstance().subscribeToTopic("it.iegexpo.eke.ALL");

        // Subscribe to current language topic
        String currentLanguageTopic = "it.iegexpo.eke." + getCurrentTopicLanguage();
        Log.d(TAG, "Subscribing to firebase topic: " + currentLanguageTopic);
        FirebaseMessaging.getInstance().subscribeToTopic(currentLanguageTopic);

        // Unsubscribe from other language topics
        String otherLanguageTopic = "it.iegexpo.eke." + getOtherTopicLanguage();
        Log.d(TAG, "Unsubscribing from firebase topic: " + otherLanguageTopic);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(otherLanguageTopic);
    }

    private static String getCurrentTopicLanguage() {
        // Only IT or EN language is supported
        String currentLocale = Locale.getDefault().getLanguage().toUpperCase(Locale.US);
        if (currentLocale.startsWith("IT")) {
            return "IT";
        }else {
            return "EN";
        }
    }

    private static String getOtherTopicLanguage() {
        // Always the opposite of the current language, so the unsubscribe in subscribeTopics never
        // targets the topic just joined.
        String currentLang = getCurrentTopicLanguage();
        if (currentLang.equals("IT")) {
             return "EN";
        }else {
            return "IT";
        }
    }


}
