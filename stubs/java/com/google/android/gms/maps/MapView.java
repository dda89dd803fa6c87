// Stand-in for the Google Maps SDK's MapView: a plain FrameLayout (no tiles are drawn) that takes the
// lifecycle calls of its host and hands over one GoogleMap through getMapAsync, posted to the main
// looper as a real map does once it has loaded. getMap() lets a run reach that map (null until it was
// handed over). onDestroy drops callbacks that have not run yet.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;
    private boolean mMapHandedOver;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(Bundle outState) {}

    public void onLowMemory() {}

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mMap == null) {
            mMap = new GoogleMap(mHandler);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMapHandedOver = true;
                callback.onMapReady(mMap);
            }
        });
    }

    /** For a run: the map handed to onMapReady, or null before that. */
    public GoogleMap getMap() {
        return mMapHandedOver ? mMap : null;
    }
}
