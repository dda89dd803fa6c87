// Stand-in for the Estimote SDK's Beacon (not served): one beacon heard in a ranging cycle, with its
// identity (proximity UUID, major, minor), the signal strength heard (rssi, dBm) and the power it
// advertises at 1 m (measured power, dBm).
package com.estimote.sdk;

import java.util.UUID;

public class Beacon {

    private final UUID mProximityUUID;
    private final int mMajor;
    private final int mMinor;
    private final int mRssi;
    private final int mMeasuredPower;

    Beacon(UUID proximityUUID, int major, int minor, int rssi, int measuredPower) {
        mProximityUUID = proximityUUID;
        mMajor = major;
        mMinor = minor;
        mRssi = rssi;
        mMeasuredPower = measuredPower;
    }

    public UUID getProximityUUID() {
        return mProximityUUID;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    public int getRssi() {
        return mRssi;
    }

    public int getMeasuredPower() {
        return mMeasuredPower;
    }

    @Override
    public String toString() {
        return "Beacon{" + mProximityUUID + ", major=" + mMajor + ", minor=" + mMinor + ", rssi=" + mRssi + "}";
    }
}
