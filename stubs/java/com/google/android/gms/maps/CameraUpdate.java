// Stand-in for the Google Maps SDK's CameraUpdate: a camera move, either to a target at a zoom level or
// to fit bounds with a padding. The getters let a run read where GoogleMap.animateCamera was sent.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /** For a run: the target of a newLatLngZoom update, else null. */
    public LatLng getTarget() {
        return mTarget;
    }

    /** For a run: the zoom of a newLatLngZoom update. */
    public float getZoom() {
        return mZoom;
    }

    /** For a run: the bounds of a newLatLngBounds update, else null. */
    public LatLngBounds getBounds() {
        return mBounds;
    }

    /** For a run: the padding (px) of a newLatLngBounds update. */
    public int getPadding() {
        return mPadding;
    }
}
