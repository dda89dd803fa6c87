/*
 * Binds the map fragment's MapView field to R.id.map_view in the inflated view and sets it back to
 * null on unbind.
 */
package com.dravonor.android.around_vioro.list;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.dravonor.android.R;

public class AroundVioroListMapFragment_ViewBinding implements Unbinder {
  private AroundVioroListMapFragment target;

  public AroundVioroListMapFragment_ViewBinding(AroundVioroListMapFragment target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
  }

  @Override
  public void unbind() {
    AroundVioroListMapFragment target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
  }
}
