/*
 * Assigns the fragment's mMapView from the R.id.map_view view of the given layout, failing if that
 * view is missing or is not a MapView. unbind clears both the field and the target.
 */
package com.dravonor.android.park.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.dravonor.android.R;

public class ParkListMapFragment_ViewBinding implements Unbinder {
    private ParkListMapFragment target;

    @UiThread
    public ParkListMapFragment_ViewBinding(ParkListMapFragment target, View source) {
        this.target = target;

        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ParkListMapFragment target = this.target;
        // Clearing target makes this binding single-use, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapView = null;
    }
}
