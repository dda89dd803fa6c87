/*
 * Turns a received broadcast into a high-priority notification about an event. onReceive only
 * reads the event title from the KEY_EVENT extra and passes it on. sendNotificationWithBackstack
 * formats the message, makes a tap open MainActivity on top of its declared parent stack, adds
 * default sound and vibration, and posts the notification.
 */
package com.dravonor.android.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.services.NotificationsHelper;

public class EventNoticeBroadcast extends BroadcastReceiver {

    /**
     * Extra key whose string becomes the title and ticker, and is formatted into the body text; if
     * the extra is absent getStringExtra returns null and that null is passed on.
     */
    public static final String KEY_EVENT = "key_event";

    private static final String TAG = "EventNoticeBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {

        sendNotificationWithBackstack(context, intent.getStringExtra(KEY_EVENT));

    }

    private void sendNotificationWithBackstack(Context context, String titolo) {
        String msg = context.getString(R.string.event_notice_notification, titolo);

        // Configuro la notifica
        NotificationCompat.Builder builder = NotificationsHelper.getDefaultNotificationBuilder(context)
                .setSmallIcon(R.drawable.notif_icon)
                .setPriority(Notification.PRIORITY_MAX)
                .setLights(context.getResources().getColor(R.color.red_events), 1000, 1000)
                .setAutoCancel(true)
                .setTicker(titolo)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentTitle(titolo)
                .setContentText(msg);

        // Creo intent per aprire MainActivity
        Intent resultIntent = new Intent(context, MainActivity.class);

        // Creo stack
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and updates it
        // instead of creating a new one for each notice.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Setto l'intent sulla notifica
        builder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id means each new notice replaces the one still shown rather than adding another
        // entry.
        int notificationId = 1001;

        // Costruisco la notifica
        Notification notification = builder.build();

        // Sound
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Vibration
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Notifico
        mNotificationManager.notify(notificationId, notification);
    }

}
