/*
 * Performs one beacon lookup per start. Each onStartCommand ends any earlier scan, creates its own
 * BeaconManager, ranges all beacons and arms a TIMEOUT_MILLIS timer on the main-looper handler.
 * The first ranging pass that maps to a stored BeaconGeo ends the scan; otherwise the timer does.
 * Both paths call stopScanning, post their event and stop the service. stopScanning is the one
 * place that cancels the timer and disconnects the manager.
 */
package com.dravonor.android.beacon;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.BeaconGeo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds where the phone is in the fair: ranges the beacons around, takes the nearest one that has a
 * place on a pavilion map (BeaconGeo) and posts WhereAmIResultEvent with it, or posts
 * WhereAmITimeoutEvent when none is heard in time. Events are posted on the main thread.
 */
public class WhereAmIService extends Service {

    /**
     * 15000 ms, so 15 seconds pass between a start command and WhereAmITimeoutEvent when nothing
     * is found.
     */
    private static final long TIMEOUT_MILLIS = 15000;
    private static final Region ALL_BEACONS = new Region("where_am_i", null, null, null);

    /**
     * Tied to the main looper, so the timeout runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BeaconManager mBeaconManager;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Releases the scan before posting, then stops the service, so onDestroy's own
            // stopScanning finds nothing left to do.
            stopScanning();
            EventBus.getDefault().post(new WhereAmITimeoutEvent());
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new request while scanning restarts the wait.
        stopScanning();
        // A new manager is made for each request, unlike EstimoteService's shared one, and
        // stopScanning disconnects it.
        mBeaconManager = new BeaconManager(this);
        mBeaconManager.setRangingListener(new BeaconManager.RangingListener() {
            @Override
            public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
                // Runs for each ranging pass. A pass with no mapped beacon leaves scanning on
                // until a later pass finds one or the timeout fires.
                BeaconGeo beaconGeo = findNearestBeaconGeo(beacons);
                if (beaconGeo != null) {
                    stopScanning();
                    EventBus.getDefault().post(new WhereAmIResultEvent(beaconGeo));
                    stopSelf();
                }
            }
        });
        // Captured in a local, so the ready callback starts ranging on this request's manager even
        // if a later start has replaced mBeaconManager in the meantime.
        final BeaconManager beaconManager = mBeaconManager;
        mBeaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                beaconManager.startRanging(ALL_BEACONS);
            }
        });
        // Armed after setup. The stopScanning call at the top already removed any earlier timer,
        // so only one timeout is pending.
        mHandler.postDelayed(mTimeout, TIMEOUT_MILLIS);
        // START_NOT_STICKY: if the system kills the service, it is not recreated, and that request
        // never posts an event.
        return START_NOT_STICKY;
    }

    private BeaconGeo findNearestBeaconGeo(List<Beacon> beacons) {
        // The list is copied before sorting, so the list the SDK passed in is left as it was.
        List<Beacon> byDistance = new ArrayList<>(beacons);
        // Sorted nearest first by estimated meters: beacons at 4.2, 1.1 and 2.7 m are tried in the
        // order 1.1, 2.7, 4.2. The first one with a stored BeaconGeo wins, so a nearer beacon with
        // no place on a map is skipped.
        Collections.sort(byDistance, new Comparator<Beacon>() {
            @Override
            public int compare(Beacon b1, Beacon b2) {
                return Double.compare(Utils.computeAccuracy(b1), Utils.computeAccuracy(b2));
            }
        });
        for (Beacon beacon : byDistance) {
            BeaconGeo beaconGeo = DatabaseManager.getInstance(this).getBeaconGeo(beacon.getMajor(), beacon.getMinor());
            if (beaconGeo != null) {
                return beaconGeo;
            }
        }
        // An empty list, or no beacon with a stored BeaconGeo, returns null, and the caller keeps
        // scanning.
        return null;
    }

    private void stopScanning() {
        mHandler.removeCallbacks(mTimeout);
        // A null manager means no scan is running. A second call, such as the one from onDestroy
        // after the result path, only removes the timer again.
        if (mBeaconManager != null) {
            mBeaconManager.stopRanging(ALL_BEACONS);
            mBeaconManager.disconnect();
            mBeaconManager = null;
        }
    }

    @Override
    public void onDestroy() {
        stopScanning();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posted only with a BeaconGeo that findNearestBeaconGeo returned as non-null.
     */
    public static class WhereAmIResultEvent {
        private final BeaconGeo mBeaconGeo;

        public WhereAmIResultEvent(BeaconGeo beaconGeo) {
            mBeaconGeo = beaconGeo;
        }

        public BeaconGeo getBeaconGeo() {
            return mBeaconGeo;
        }
    }

    public static class WhereAmITimeoutEvent {
        public WhereAmITimeoutEvent() {
        }
    }
}
