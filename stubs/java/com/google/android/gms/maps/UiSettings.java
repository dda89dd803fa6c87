// Stand-in for the Google Maps SDK's UiSettings: keeps whether the my-location button is enabled.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mMyLocationButtonEnabled;

    UiSettings() {}

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    /** For a run. */
    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }
}
