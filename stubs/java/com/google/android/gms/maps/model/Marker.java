// Stand-in for the Google Maps SDK's Marker: a marker on a GoogleMap stand-in, with its position, icon
// and tag. showInfoWindow() opens its info window on that map (which asks the map's adapter for the view).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap mMap;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private Object mTag;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, LatLng position, BitmapDescriptor icon) {
        mMap = map;
        mPosition = position;
        mIcon = icon;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }

    /** For a run. */
    public boolean isInfoWindowShown() {
        return mMap.getInfoWindowMarker() == this;
    }

    /** For a run: the icon it was added with. */
    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
