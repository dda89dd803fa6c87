/*
 * Shows a list of AroundMeInfo items as pins on a MapView hosted in a fragment, and forwards every
 * fragment lifecycle call to that MapView. The items and a type string arrive through the argument
 * bundle built by getInstance. Markers can only be added once onMapReady has run, and the camera
 * is fitted to them only after the map has loaded and been laid out. While the fragment is
 * started, EventSelectParkItem events from the EventBus focus the matching marker. Tapping an info
 * window hands the item's coordinate to an external map app through a geo: intent.
 */
package com.dravonor.android.park.list;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundMeInfo;
import com.dravonor.android.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;

public class ParkListMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
    private static final LatLng IEG = new LatLng(45.52886, 11.507437);
    private static final String INFO_KEY = "info_key";
    private static final String TAG = ParkListMapFragment.class.getSimpleName();
    private static final String TYPE_KEY = "type_key";
    @BindView(R.id.map_view)
    MapView mMapView;
    List<AroundMeInfo> mInfo;
    String mType;
    private GoogleMap mMap;
    private List<Marker> mMarkers;
    private boolean mIsMapInitialized = false;
    private boolean mMapLayoutCompleted = false;


    /**
     * The order here matters: parseArguments must fill mInfo before updateMarkers can read it, and
     * mMapView.onCreate must run before getMapAsync is called in init.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        mMarkers = new ArrayList<>();
        // A re-created view brings a new map, which is not ready yet.
        mIsMapInitialized = false;

        View root = inflater.inflate(R.layout.fragment_park_list_map, container, false);
        ButterKnife.bind(this, root);
        parseArguments();
        mMapView.onCreate(savedInstanceState);
        init();
        return root;
    }

    /**
     * Requires the bundle written by getInstance; with no arguments set, getArguments() returns
     * null and this throws.
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        mType = bundle.getString(TYPE_KEY);
        mInfo = bundle.getParcelableArrayList(INFO_KEY);
    }

    private void init() {
        mMapView.getMapAsync(this);
        loadData();

    }

    /**
     * When called from onCreateView the map is not ready, so updateMarkers does nothing here; the
     * markers are actually added from onMapReady.
     */
    private void loadData() {
        updateMarkers();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
        // Registering in onStart and unregistering in onStop means events are delivered only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * mIsMapInitialized is set before updateMarkers runs at the end, so its guard passes there.
     * The camera fit attempted inside updateMarkers is usually skipped because the map has not
     * loaded yet; onMapLoaded then sets mMapLayoutCompleted and retries it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapLayoutCompleted = true;
                updateMapCamera();
            }
        });
        mIsMapInitialized = true;


        // Either a fine or a coarse location grant is enough to turn the location layer on
        // directly; only when both are missing is the dispatcher asked to obtain the permission.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ParkListMapFragmentPermissionsDispatcher.requestLocationPermissionWithCheck(this);
        } else {
            mMap.setMyLocationEnabled(true);
        }

        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setInfoWindowAdapter(new InfoWindowAdapter(getContext()));
        mMap.setOnInfoWindowClickListener(this);


        updateMarkers();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ParkListMapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called from event bus. Put the focus on the selected park place item in the maps.
     * The item is selected from the list view parks.
     * @param event click event of a park item in the list view.
     */
    public void onEvent(EventSelectParkItem event) {
        // The loop does not stop at the first match, so every marker whose item has the event's id
        // opens its info window and animates to zoom 15; the last match decides the final camera
        // position.
        for (Marker marker : mMarkers) {
            AroundMeInfo info = (AroundMeInfo) marker.getTag();
            if (info.getId() == event.itemId) {
                marker.showInfoWindow();
                if (mMap != null) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15.0f));
                }
            }
        }
    }

    /**
     * Reached through the dispatcher once the permission is held or has just been granted; the
     * null check covers a call before onMapReady has stored the map.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    protected void requestLocationPermission() {
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }


    /**
     * Adds one marker per item to both the map and mMarkers without clearing earlier ones, so each
     * call that passes the guard appends a full set. With mType "park" (matched
     * case-insensitively) and campo1 "giallo", the yellow pin is used, but "Giallo" falls to the
     * green default. Any type other than PARK gets the stop pin.
     */
    private void updateMarkers() {
        if (mIsMapInitialized && mInfo != null) {
            for (AroundMeInfo info : mInfo) {
                int resId;
                if ("PARK".equalsIgnoreCase(mType)) {
                    // Colour names are matched case-sensitively; any other value, a missing one
                    // included, gets the green pin.
                    switch (String.valueOf(info.getCampo1())) {
                        case "rosso": resId = R.drawable.park_red_map_pin_ico; break;
                        case "giallo": resId = R.drawable.park_yellow_map_pin_ico; break;
                        case "verde": resId = R.drawable.park_green_map_pin_ico; break;
                        default: resId = R.drawable.park_green_map_pin_ico; break;
                    }
                } else {
                    resId = R.drawable.ic_around_me_fermata_map_pin;
                }
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(info.getLatitude(), info.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(resId)));
                // The tag links each marker back to its item; onEvent, onInfoWindowClick and the
                // info window adapter all read it.
                marker.setTag(info);
                mMarkers.add(marker);
            }
            updateMapCamera();
        }
    }

    /**
     * Update the camera position to focus all the markers in the map.
     */
    private void updateMapCamera() {
        // newLatLngBounds with padding needs the map view to have a size, which is why the layout
        // and width checks come first. The padding is 64 dp converted to pixels. An empty mMarkers
        // makes builder.build() throw IllegalStateException, and the catch turns that into a log
        // entry.
        if (mIsMapInitialized && isAdded() && mMapLayoutCompleted && mMapView.getMeasuredWidth() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : mMarkers) {
                builder.include(marker.getPosition());
            }
            try {
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (int) ViewUtils.dpToPx(getActivity(), 64)));
            } catch (IllegalStateException e) {
                Log.e(TAG, "Catched an illegal state exception animating camera in updateMapCamera()", e);
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        AroundMeInfo info = (AroundMeInfo) marker.getTag();
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + info.getCoordinate());
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        mapIntent.setData(gmmIntentUri);
        if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    /**
     * itemId is compared with AroundMeInfo.getId() in onEvent.
     */
    public static class EventSelectParkItem {
        public int itemId;

        public EventSelectParkItem(int itemId) {
            this.itemId = itemId;
        }
    }

    /**
     * InfoWindowAdapter to show custom info window to the Google Map.
     * This InfoWindowAdapter is used to show the information inside an InfoWindow
     * on top each park place markers.
     */
    private class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private Context mContext;

        public InfoWindowAdapter(Context context) {
            mContext = context;
        }

        /**
         * getInfoWindow returning null keeps the default bubble frame, and the map then asks
         * getInfoContents for the inner view.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            // Return null to use default InfoWindow
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Markers without an item tag fall back to the default contents.
            if (marker.getTag() == null) {
                return null;
            }
            ParkMapInfoWindow infoWindow = new ParkMapInfoWindow(mContext);
            AroundMeInfo info = (AroundMeInfo) marker.getTag();
            infoWindow.mTitle.setText(info.getNome());
            infoWindow.mSubtitle.setText(info.getCompleteAddress());
            return infoWindow;
        }
    }

    /**
     * The list is copied into an ArrayList because putParcelableArrayList accepts only that type;
     * a null list throws here.
     */
    public static ParkListMapFragment getInstance(String type, List<AroundMeInfo> info) {
        ParkListMapFragment fragment = new ParkListMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_KEY, type);
        bundle.putParcelableArrayList(INFO_KEY, new ArrayList<>(info));
        fragment.setArguments(bundle);
        return fragment;
    }
}
