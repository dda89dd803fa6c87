/*
 * Shows a list of around-me places as pins on a Google map inside a MapView and fits the camera
 * around them. The places and a type string arrive through the fragment arguments built by
 * getInstance. Markers can only be added once onMapReady has run, and the camera can only be
 * fitted once the map has also laid out. So updateMarkers and updateMapCamera each check those
 * flags and are called again from whichever callback arrives later. Each marker carries its
 * AroundMeInfo as its tag, which the info window adapter, the selection event and the info window
 * click all read back.
 */
package com.dravonor.android.around_me.list;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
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

public class AroundMeListMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
    private static final String TAG = "AroundMeListMapFragment";
    private static final String INFO_KEY = "info_key";
    private static final String TYPE_KEY = "type_key";
    private static final LatLng IEG = new LatLng(45.52886, 11.507437);
    
    @BindView(R.id.map_view)
    MapView mMapView;
    
    private GoogleMap mMap;
    /**
     * Set in onMapReady right after mMap is assigned; while false, updateMarkers and
     * updateMapCamera do nothing.
     */
    private boolean mIsMapInitialized = false;
    /**
     * Set by the map's loaded callback; updateMapCamera waits for it because bounds cannot be
     * fitted before the map has laid out.
     */
    private boolean mMapLayoutCompleted = false;
    List<AroundMeInfo> mInfo;
    String mType;
    /**
     * Markers added for mInfo, in list order, each tagged with its AroundMeInfo; entries are
     * appended and never removed here.
     */
    private List<Marker> mMarkers;
    
    /**
     * Posted on EventBus to select a place; onEvent compares itemId with AroundMeInfo.getId() of
     * each marker.
     */
    public static class EventSelectAroundMeItem {
        public int itemId;
        
        public EventSelectAroundMeItem(int itemId) {
            this.itemId = itemId;
        }
    }
    
    @SuppressWarnings("MissingPermission")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMarkers = new ArrayList<>();
        // A re-created view brings a new map, which is not ready yet.
        mIsMapInitialized = false;
        View layout = inflater.inflate(R.layout.fragment_around_vioro_list_map, container, false);
        ButterKnife.bind(this, layout);
    
        // Needs the arguments set by getInstance; without them getArguments returns null and this
        // throws.
        parseArguments();
        
        // The MapView must get onCreate, with the saved state, before getMapAsync is called.
        mMapView.onCreate(savedInstanceState);
        init();
        
        return layout;
    }
    
    private void parseArguments() {
        Bundle args = getArguments();
        mType = args.getString(TYPE_KEY);
        mInfo = args.getParcelableArrayList(INFO_KEY);
    }
    
    @SuppressWarnings("MissingPermission")
    private void init() {
        mMapView.getMapAsync(this);
        // Runs before the map is ready, so updateMarkers does nothing here; onMapReady calls it
        // again.
        loadData();
    }
    
    private void loadData() {
        updateMarkers();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // MapView needs every fragment lifecycle call forwarded to it; the overrides below do the
        // same for resume, pause, stop, destroy, saved state and low memory.
        mMapView.onStart();
        // Registered on start and unregistered on stop, so selection events reach onEvent only
        // while the fragment is started.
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
    
    @SuppressWarnings("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
    
        // Whichever of this callback and updateMarkers runs last fits the camera, since
        // updateMapCamera needs both the markers and a laid-out map.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapLayoutCompleted = true;
                updateMapCamera();
            }
        });
    
        mIsMapInitialized = true;
    
        // Fine or coarse location is enough to show the my-location layer; otherwise the
        // dispatcher asks for fine location and enables the layer once it is granted.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        } else {
            AroundMeListMapFragmentPermissionsDispatcher.requestLocationPermissionWithCheck(AroundMeListMapFragment.this);
        }
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
    
        mMap.setInfoWindowAdapter(new InfoWindowAdapter(getContext()));
    
        mMap.setOnInfoWindowClickListener(this);
        
        // Adds the markers now that mMap is set and mIsMapInitialized is true.
        updateMarkers();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // The dispatcher acts only on its own request code and ignores the rest.
        AroundMeListMapFragmentPermissionsDispatcher.onRequestPermissionsResult(AroundMeListMapFragment.this, requestCode, grantResults);
    }
    
    /**
     * Every marker whose place id equals the event id shows its info window, and the camera zooms
     * to level 15 on it; if no id matches, nothing happens.
     */
    @SuppressWarnings("MissingPermission")
    public void onEvent(EventSelectAroundMeItem event) {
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
     * Turns on the my-location layer; the dispatcher calls it once fine location is held or
     * granted, and it does nothing before the map is ready.
     */
    @SuppressWarnings("MissingPermission")
    protected void requestLocationPermission() {
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }
    
    /**
     * Adds one marker per place only when the map is ready and the list is present, then tries to
     * fit the camera. For example, type "park" with campo1 "giallo" gives the yellow pin, while
     * type "STOP" keeps the default pin whatever campo1 holds.
     */
    private void updateMarkers() {
        if (mIsMapInitialized && mInfo != null) {
            for (AroundMeInfo aroundMeInfo : mInfo) {
                int iconId = R.drawable.ic_around_me_fermata_map_pin;
                // Pin colour comes from getCampo1() only for PARK (case-insensitive). Other types
                // keep the default pin. A null campo1 reads as "null" and gets the green pin.
                if ("PARK".equalsIgnoreCase(mType)) {
                    switch (String.valueOf(aroundMeInfo.getCampo1())) {
                        case "rosso":
                            iconId = R.drawable.park_red_map_pin_ico;
                            break;
        
                        case "giallo":
                            iconId = R.drawable.park_yellow_map_pin_ico;
                            break;
        
                        case "verde":
                            iconId = R.drawable.park_green_map_pin_ico;
                            break;
        
                        default:
                            iconId = R.drawable.park_green_map_pin_ico;
                            break;
                    }
                }
                // mMap is non-null here because mIsMapInitialized only becomes true after mMap is
                // assigned.
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(aroundMeInfo.getLatitude(), aroundMeInfo.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(iconId)));
                marker.setTag(aroundMeInfo);
                mMarkers.add(marker);
            }
            updateMapCamera();
        }
    }
    
    /**
     * Fits every marker into view with 64 dp of padding, but only with the map ready, the fragment
     * attached, the map loaded and a measured width above zero.
     */
    private void updateMapCamera() {
        if (mIsMapInitialized && isAdded() && mMapLayoutCompleted && mMapView.getMeasuredWidth() > 0) {
            LatLngBounds.Builder mapBoundsBuilder = new LatLngBounds.Builder();
    
            for (Marker marker : mMarkers) {
                mapBoundsBuilder.include(marker.getPosition());
            }
            
            int padding = (int) ViewUtils.dpToPx(getActivity(), 64.0f);
            // build() throws IllegalStateException when no marker was included, as with an empty
            // list; the camera then stays where it is and the error is only logged.
            try {
                final CameraUpdate cameraBounds = CameraUpdateFactory.newLatLngBounds(mapBoundsBuilder.build(), padding);
                mMap.animateCamera(cameraBounds);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Catched an illegal state exception animating camera in updateMapCamera()", e);
            }
        }
    }
    
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Passes the place's coordinate string as the search query of a geo: URI centred on 0,0.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + ((AroundMeInfo) marker.getTag()).getCoordinate());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(gmmIntentUri);
        // Starts only when some activity can handle the intent; otherwise the click does nothing.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
    
    /**
     * Fills the standard info window frame with the place name and full address read from the
     * marker tag.
     */
    private class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private Context mContext;
        
        public InfoWindowAdapter(Context context) {
            mContext = context;
        }
        
        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame, so getInfoContents supplies only the
            // inner view.
            return null;
        }
    
        @Override
        public View getInfoContents(Marker marker) {
            // An untagged marker falls back to the default contents.
            if (marker.getTag() == null) {
                return null;
            }
            AroundMeMapInfoWindow infoWindow = new AroundMeMapInfoWindow(mContext);
            AroundMeInfo info = (AroundMeInfo) marker.getTag();
    
            infoWindow.mTitle.setText(info.getNome());
            infoWindow.mSubtitle.setText(info.getCompleteAddress());

            return infoWindow;
        }
    }
    
    /**
     * Copies the list into a new ArrayList for the arguments, so a null list throws; type and
     * places then survive fragment re-creation.
     */
    public static AroundMeListMapFragment getInstance(String type, List<AroundMeInfo> elementsList) {
        AroundMeListMapFragment f = new AroundMeListMapFragment();
        
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, type);
        args.putParcelableArrayList(INFO_KEY, new ArrayList<Parcelable>(elementsList));
        
        f.setArguments(args);
        return f;
    }
}
