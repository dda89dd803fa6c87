// Stand-in for the Estimote SDK's BeaconManager (not served), the phone's beacon radio. The beacons it
// "hears" are the ones the system property `estimote.beacons` lists, so a run can place the phone near
// a beacon:
//     estimote.beacons = major:minor[:rssi][,major:minor[:rssi]...]     e.g. "1234:5:-60,1234:6"
// Every listed beacon has the Estimote default proximity UUID B9407F30-F5F8-466E-AFF9-25556B57FE6D and
// a measured power of -74 dBm at 1 m; an entry without rssi is heard at -74 dBm (about 1 m away, see
// Utils.computeAccuracy). Unset or empty: no beacon is in range.
// Ranging: each ranging cycle lasts the foreground scan period; at its end the property is read again,
// the beacons that match the Region (UUID, major, minor where set) are handed to the RangingListener on
// the main looper (at once when the scan period is 0), and after the foreground wait time the next cycle
// starts, until stopRanging/disconnect (a scan period and wait time both 0 give a single report).
// The background scan period is kept but not used: this stand-in always scans as in the foreground.
// connect() reports the service ready on the main looper.
package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BeaconManager {

    private static final String BEACONS_PROPERTY = "estimote.beacons";
    private static final UUID PROXIMITY_UUID = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");
    private static final int MEASURED_POWER = -74;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mRangingCycles = new HashMap<>();
    private RangingListener mRangingListener;
    private long mForegroundScanPeriodMillis = 1000;
    private long mForegroundWaitTimeMillis = 0;
    private long mBackgroundScanPeriodMillis;
    private long mBackgroundWaitTimeMillis;

    public BeaconManager(Context context) {}

    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
        mBackgroundScanPeriodMillis = scanPeriodMillis;
        mBackgroundWaitTimeMillis = waitTimeMillis;
    }

    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
        mForegroundScanPeriodMillis = scanPeriodMillis;
        mForegroundWaitTimeMillis = waitTimeMillis;
    }

    public void connect(final ServiceReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceReady();
            }
        });
    }

    public void setRangingListener(RangingListener listener) {
        mRangingListener = listener;
    }

    public void startRanging(final Region region) {
        stopRanging(region);
        Runnable cycle = new Runnable() {
            @Override
            public void run() {
                List<Beacon> beacons = new ArrayList<>();
                for (Beacon beacon : beaconsInRange()) {
                    if (region.matches(beacon)) {
                        beacons.add(beacon);
                    }
                }
                if (mRangingListener != null) {
                    mRangingListener.onBeaconsDiscovered(region, beacons);
                }
                long next = mForegroundWaitTimeMillis + mForegroundScanPeriodMillis;
                // The listener may have stopped this ranging.
                if (next > 0 && mRangingCycles.get(region.getIdentifier()) == this) {
                    mHandler.postDelayed(this, next);
                }
            }
        };
        mRangingCycles.put(region.getIdentifier(), cycle);
        if (mForegroundScanPeriodMillis == 0 && Looper.myLooper() == Looper.getMainLooper()) {
            cycle.run();
        } else {
            mHandler.postDelayed(cycle, mForegroundScanPeriodMillis);
        }
    }

    public void stopRanging(Region region) {
        Runnable cycle = mRangingCycles.remove(region.getIdentifier());
        if (cycle != null) {
            mHandler.removeCallbacks(cycle);
        }
    }

    public void disconnect() {
        mRangingCycles.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    private static List<Beacon> beaconsInRange() {
        List<Beacon> beacons = new ArrayList<>();
        for (String entry : System.getProperty(BEACONS_PROPERTY, "").split(",")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            String[] parts = entry.trim().split(":");
            int rssi = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : MEASURED_POWER;
            beacons.add(new Beacon(PROXIMITY_UUID, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    rssi, MEASURED_POWER));
        }
        return beacons;
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }
}
