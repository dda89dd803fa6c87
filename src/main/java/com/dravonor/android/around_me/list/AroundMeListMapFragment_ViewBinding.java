/*
 * Binds and unbinds the fragment's mMapView field. The constructor looks up the view with id
 * map_view in the given root and fails if it is missing or is not a MapView. unbind sets the field
 * back to null.
 */
package com.dravonor.android.around_me.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.dravonor.android.R;

public class AroundMeListMapFragment_ViewBinding implements Unbinder {
    private AroundMeListMapFragment target;
    
    @UiThread
    public AroundMeListMapFragment_ViewBinding(AroundMeListMapFragment target, View source) {
        this.target = target;
        
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        AroundMeListMapFragment target = this.target;
        // unbind may run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.mMapView = null;
    }
}
