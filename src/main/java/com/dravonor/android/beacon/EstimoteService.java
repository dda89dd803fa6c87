/*
 * Runs as a started foreground service. Every start refreshes the stored beacon list from the
 * network. The first start also attaches a ranging listener to the application's shared
 * BeaconManager and starts ranging every beacon. Each ranging pass keeps beacons estimated within
 * NEAR_METERS, matches them by major and minor against the stored beacons, and notifies only when
 * the last-notified time saved in UserDataManager is at least an hour old. onDestroy stops ranging
 * on the shared manager.
 */
package com.dravonor.android.beacon;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.services.NotificationsHelper;

import java.util.List;

/**
 * Runs during the fair: downloads the fair's beacons, ranges them, and shows a beacon's notice when
 * the phone comes near it, at most once every NOTIFY_INTERVAL_MILLIS for the same beacon.
 */
public class EstimoteService extends Service {

    /**
     * A region with null UUID, major and minor matches any beacon. The name only identifies the
     * region for startRanging and stopRanging.
     */
    private static final Region ALL_BEACONS = new Region("fair_beacons", null, null, null);
    /**
     * A beacon heard closer than this is near.
     */
    private static final double NEAR_METERS = 3.0;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, which is one hour between notices of the same beacon.
     */
    private static final long NOTIFY_INTERVAL_MILLIS = 60 * 60 * 1000;
    /**
     * Notification ids are this base plus the beacon id, so beacon 7 posts under id 2007.
     */
    private static final int NOTIFICATION_ID_BASE = 2000;

    /**
     * Taken from the application, so the same manager is shared. It is null until the first start,
     * which lets later starts skip the setup.
     */
    private BeaconManager mBeaconManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService, so it has to go to the foreground at once.
        NotificationsHelper.createAndShowForegroundNotification(this, R.string.app_name);

        // Runs on every start and completes asynchronously, so ranging can begin with the beacons
        // saved earlier and use the new list once it is stored.
        ViOroNetworkManager.getInstance(this).getAllBeacons(new ResultCallback<List<Beacon>>() {
            @Override
            public void onSuccess(List<Beacon> result) {
                DatabaseManager.getInstance(EstimoteService.this).addBeacons(result);
            }

            @Override
            public void onError(int errorCode) {
                // The beacons stored before are used.
            }
        });

        // Setup happens once per service instance. Repeated starts, including START_STICKY
        // restarts, call onStartCommand again.
        if (mBeaconManager == null) {
            mBeaconManager = ((ViOroApplication) getApplication()).getBeaconManager();
            mBeaconManager.setRangingListener(new BeaconManager.RangingListener() {
                @Override
                public void onBeaconsDiscovered(Region region, List<com.estimote.sdk.Beacon> beacons) {
                    for (com.estimote.sdk.Beacon found : beacons) {
                        // computeAccuracy estimates the distance in meters from signal strength. A
                        // beacon at 2.5 m counts as near, while one at 3.5 m is ignored for this
                        // pass.
                        if (Utils.computeAccuracy(found) <= NEAR_METERS) {
                            onBeaconNear(found);
                        }
                    }
                }
            });
            // Ranging can start only once the SDK's service is ready, so startRanging waits for
            // this callback.
            mBeaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    mBeaconManager.startRanging(ALL_BEACONS);
                }
            });
        }
        // START_STICKY asks the system to recreate the service after killing it. onStartCommand
        // then runs again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    private void onBeaconNear(com.estimote.sdk.Beacon found) {
        // Reads every stored beacon on each near hit and does not stop at the first match. Two
        // stored entries with the same major and minor therefore each get their own notice.
        for (Beacon beacon : DatabaseManager.getInstance(this).getAllBeacons()) {
            // Example: last notice at 1,000,000 ms, now 4,500,000 ms. The difference of 3,500,000
            // is below 3,600,000, so no notice is shown; at 4,600,000 or later one is shown.
            if (beacon.getMajor() == found.getMajor() && beacon.getMinor() == found.getMinor()
                    && System.currentTimeMillis() - UserDataManager.getLastTimeBeaconHasNotified(this, beacon) >= NOTIFY_INTERVAL_MILLIS) {
                showNotice(beacon);
                // Saved after showing the notice, so later ranging passes for this beacon are held
                // back for the hour.
                UserDataManager.saveLastTimeBeaconHasNotified(this, beacon);
            }
        }
    }

    private void showNotice(Beacon beacon) {
        // Tapping opens MainActivity. With request code 0 and the same intent, every notice shares
        // one PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationsHelper.getDefaultNotificationBuilder(this)
                .setSmallIcon(R.drawable.notif_icon)
                .setAutoCancel(true)
                .setContentTitle(beacon.getTitolo())
                .setContentText(beacon.getMessaggio())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(beacon.getMessaggio()))
                .setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per beacon: a new notice of the same beacon replaces its old one.
        notificationManager.notify(NOTIFICATION_ID_BASE + beacon.getBeaconId(), builder.build());
    }

    @Override
    public void onDestroy() {
        if (mBeaconManager != null) {
            // Only ranging stops here. The shared manager is not disconnected.
            mBeaconManager.stopRanging(ALL_BEACONS);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null refuses any bind.
        return null;
    }
}
