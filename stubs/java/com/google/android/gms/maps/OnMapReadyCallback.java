// Stand-in for the Google Maps SDK's OnMapReadyCallback: MapView.getMapAsync hands the map over through it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
