package com.dravonor.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.dravonor.android.beacon.EstimoteService;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.EventAlarm;
import com.dravonor.android.event.EventNoticeBroadcast;

import java.util.List;

/**
 * Classe che riceve l'evento di avvio del dispositivo, fa ripartire (o ferma) il servizio Estimote
 * e ripianifica gli allarmi degli eventi.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BootBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // We restart Estimote service only if localization is enabled
        if(context.getResources().getBoolean(R.bool.lp_localization_enabled)){
            Intent i = new Intent(context, EstimoteService.class);
            // The service runs only during the fair period. Outside it, any running instance is
            // stopped, so a reboot never leaves it running.
            if (ViOroApplication.isInFairPeriod(context) ) {
                // startForegroundService is needed because a receiver may not start a plain
                // background service on newer Android.
                ContextCompat.startForegroundService(context, i);
            } else {
                context.stopService(i);
            }
        }

        // Reschedule the event alarms that are still in the future
        List<EventAlarm> eventAlarms = DatabaseManager.getInstance(context).getAllEventAlarms();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for(EventAlarm alarm : eventAlarms){
            // Alarms whose time has passed are skipped rather than fired late.
            if(alarm.getTriggerAt()>System.currentTimeMillis()){
                Intent mIntent = new Intent(context,EventNoticeBroadcast.class);
                // The event title travels under the "key_event" extra, and the receiving side must
                // read the same key.
                mIntent.putExtra(EventNoticeBroadcast.KEY_EVENT,alarm.getTitolo());
                final PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, alarm.hashCode(), mIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                // set() lets the system batch or defer delivery on newer Android, so notices may
                // arrive somewhat after triggerAt.
                am.set(AlarmManager.RTC_WAKEUP,alarm.getTriggerAt(), mPendingIntent);
            }
        }
    }
}
