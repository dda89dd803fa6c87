// Stand-in for the Estimote SDK's Utils (not served): computeAccuracy estimates a beacon's distance in
// metres with the log-distance path-loss model, d = 10 ^ ((measuredPower - rssi) / (10 * n)), n = 2
// (free space): a beacon heard at its measured power is 1 m away.
package com.estimote.sdk;

public final class Utils {

    private static final double PATH_LOSS_EXPONENT = 2.0;

    private Utils() {}

    public static double computeAccuracy(Beacon beacon) {
        return Math.pow(10.0, (beacon.getMeasuredPower() - beacon.getRssi()) / (10.0 * PATH_LOSS_EXPONENT));
    }
}
