/*
 * Turns an incoming push intent into a system notification, choosing the behaviour from the "type"
 * extra and using the "body" extra as the text. Appointment-related pushes, and any other push
 * with a body, also open the appointments screen through a synthetic back stack. They then
 * re-download all of the user's appointments into the local database. onHandleIntent runs on the
 * IntentService worker thread. Both notification helpers post under the fixed id 1000, so each new
 * push replaces the previous notification instead of stacking.
 */
package com.dravonor.android.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.List;

public class PushService extends IntentService {
    private static final String TAG = PushService.class.getSimpleName();
    /**
     * Intent extra keys for the push payload: the message kind and the text shown in the
     * notification.
     */
    private static final String NOTIFICATION_MESSAGE_TYPE = "type";
    private static final String NOTIFICATION_MESSAGE_BODY = "body";

    public PushService() {
        super("PushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d(TAG, "Push received");

        String messageType = intent.getStringExtra(NOTIFICATION_MESSAGE_TYPE);
        String messageBody = intent.getStringExtra(NOTIFICATION_MESSAGE_BODY);
        // A missing type becomes "", so the equals checks below can't throw and the push falls
        // through to the final branch.
        messageType = messageType == null ? "" : messageType;
        if (messageType.equals("preferred-number")) {
            // "preferred-number" pushes open MainActivity through a plain PendingIntent, with no
            // back stack and no extras.
            sendNotification(messageBody, new Intent(this, MainActivity.class));
        } else if (messageType.equals("reply-appointment-notify") || messageType.equals("ask-appointment-notify")) {
            // KEY_TO_MY_APPOINTMENTS set to true tells MainActivity to open on the user's
            // appointments when the notification is tapped.
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra(MainActivity.KEY_TO_MY_APPOINTMENTS, true);
            sendNotificationWithBackstack(this, messageBody, notificationIntent);
            // After notifying, the full appointment list is fetched again so the local copy
            // matches the server. On success it goes to DatabaseManager.updateAppointments. On
            // error nothing happens, so the stored appointments stay as they were.
            ViOroNetworkManager.getInstance(this).getAllMyAppointments(new ResultCallback<List<Appointment>>() {
                @Override
                public void onSuccess(List<Appointment> content) {
                    DatabaseManager.getInstance(PushService.this).updateAppointments(content);
                }

                @Override
                public void onError(int statusCode) {

                }
            });
        } else {
            // Any other type is treated like an appointment push, but only when a body is present.
            // A push with an unknown type and no body produces no notification and no refresh.
            if (messageBody != null) {
                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.putExtra(MainActivity.KEY_TO_MY_APPOINTMENTS, true);
                sendNotificationWithBackstack(this, messageBody, notificationIntent);
                ViOroNetworkManager.getInstance(this).getAllMyAppointments(new ResultCallback<List<Appointment>>() {
                    @Override
                    public void onSuccess(List<Appointment> content) {
                        DatabaseManager.getInstance(PushService.this).updateAppointments(content);
                    }

                    @Override
                    public void onError(int statusCode) {

                    }
                });
            }
        }
    }

    /**
     * Posts a notification whose tap launches the given intent directly. Sound and vibration are
     * always added, and the LED blinks in red_events for 1000 ms on and 1000 ms off.
     */
    private void sendNotification(String body, Intent intent) {
        NotificationCompat.Builder builder = NotificationsHelper.getDefaultNotificationBuilder(this)
                .setSmallIcon(R.drawable.notif_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setLights(getResources().getColor(R.color.red_events), 1000, 1000)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setTicker(body)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(body);

        // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent is
        // reused, with its extras replaced by this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // The defaults are OR-ed onto the built Notification, adding sound and vibration on top of
        // whatever the default builder already set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationmanager.notify(1000, notification);
    }

    /**
     * Does the same as sendNotification but wraps the intent in a TaskStackBuilder, so Back from
     * the opened screen follows a synthetic stack. It is static and takes a Context so other
     * components can post through it.
     */
    public static void sendNotificationWithBackstack(Context context, String body, Intent intent) {
        NotificationCompat.Builder builder = NotificationsHelper.getDefaultNotificationBuilder(context)
                .setSmallIcon(R.drawable.notif_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setLights(context.getResources().getColor(R.color.red_events), 1000, 1000)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setTicker(body)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(body);

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Uses the same id 1000 as sendNotification, so the two helpers overwrite each other's
        // notification.
        notificationmanager.notify(1000, notification);
    }
}
