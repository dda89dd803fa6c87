// Stand-in for the Google Maps SDK's GoogleMap: draws nothing, but keeps what a map keeps - the markers
// (tag, position, icon), the last camera move, the my-location flag, the UI settings, the info-window
// adapter and listeners - and calls them as a map does. onMapLoaded is posted to the main looper.
// Showing a marker's info window asks the adapter for its view (getInfoWindow, else getInfoContents),
// and only one info window is open at a time. For a run: getMarkers(), clickMarker(Marker) (a tap on a
// marker: its info window opens), clickInfoWindow(Marker) (a tap on its open info window: the
// OnInfoWindowClickListener is called), getInfoWindowMarker(), getInfoWindowView(), getCameraUpdate(),
// isMyLocationEnabled().
package com.google.android.gms.maps;

import android.os.Handler;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final Handler mHandler;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraUpdate mCameraUpdate;
    private boolean mMyLocationEnabled;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private Marker mInfoWindowMarker;
    private View mInfoWindowView;

    GoogleMap(Handler mainHandler) {
        mHandler = mainHandler;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition(), options.getIcon());
        mMarkers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        mCameraUpdate = update;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    /** Called by Marker.showInfoWindow(): opens that marker's window, closing any other. */
    public void showInfoWindow(Marker marker) {
        mInfoWindowMarker = marker;
        mInfoWindowView = null;
        if (mInfoWindowAdapter != null) {
            mInfoWindowView = mInfoWindowAdapter.getInfoWindow(marker);
            if (mInfoWindowView == null) {
                mInfoWindowView = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
    }

    /** For a run: the markers added so far, in order. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    /** For a run: a tap on the marker, which opens its info window. */
    public void clickMarker(Marker marker) {
        marker.showInfoWindow();
    }

    /**
     * For a run: a tap on the marker's info window. Returns false (and calls nothing) when that
     * window is not open.
     */
    public boolean clickInfoWindow(Marker marker) {
        if (mInfoWindowMarker != marker) {
            return false;
        }
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
        return true;
    }

    /** For a run: the marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    /** For a run: the view the adapter gave for the open info window (null: default window). */
    public View getInfoWindowView() {
        return mInfoWindowView;
    }

    /** For a run: the last camera move, or null. */
    public CameraUpdate getCameraUpdate() {
        return mCameraUpdate;
    }

    /** For a run. */
    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
