// Stand-in for the Estimote SDK's Region (not served): the beacons to range for, named by an identifier;
// a null UUID, major or minor matches any.
package com.estimote.sdk;

import java.util.UUID;

public class Region {

    private final String mIdentifier;
    private final UUID mProximityUUID;
    private final Integer mMajor;
    private final Integer mMinor;

    public Region(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        mIdentifier = identifier;
        mProximityUUID = proximityUUID;
        mMajor = major;
        mMinor = minor;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public UUID getProximityUUID() {
        return mProximityUUID;
    }

    public Integer getMajor() {
        return mMajor;
    }

    public Integer getMinor() {
        return mMinor;
    }

    boolean matches(Beacon beacon) {
        return (mProximityUUID == null || mProximityUUID.equals(beacon.getProximityUUID()))
                && (mMajor == null || mMajor == beacon.getMajor())
                && (mMinor == null || mMinor == beacon.getMinor());
    }
}
