// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker icon, here the drawable resource id it
// was made from (getResourceId() is for a run).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** For a run. */
    public int getResourceId() {
        return mResourceId;
    }
}
