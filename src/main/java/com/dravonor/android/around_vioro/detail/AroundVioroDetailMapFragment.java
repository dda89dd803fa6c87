/*
 * Shows one place from the local database as a pin on an embedded MapView and opens an external
 * map app when the map is tapped. onCreateView reads the type and id that getInstance stored in
 * the arguments. It then starts the asynchronous map load, picks the pin drawable and reads the
 * record. updateMarkers is called both after the record loads and from onMapReady, and it adds the
 * marker only once both the map and the record exist. updateMapCamera also waits for the map's
 * first load callback, so onMapLoaded calls it again. Every lifecycle callback is forwarded to the
 * MapView, which needs them to render.
 */
package com.dravonor.android.around_vioro.detail;

import android.Manifest;
import android.annotation.SuppressLint;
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
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravonor.android.R;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;
import com.dravonor.android.around_vioro.list.AroundVioroMapInfoWindow;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.AroundVicenzaInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AroundVioroDetailMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private static final String TAG = "AroundVioroDetailMapFragment";
    private static final String TYPE_KEY = "type_key";
    private static final String INFO_ID = "info_id";

    /**
     * One of AroundVioroListFragment.FOOD, BAR or SHOP; init maps it to the pin drawable, and any
     * other value leaves mMapPin at 0.
     */
    int mType;
    private int mInfoId;
    private Unbinder mBinder;
    /**
     * Set in onMapReady; until then mMap is null, so updateMarkers and updateMapCamera return
     * early.
     */
    private boolean mIsMapInitialized = false;
    /**
     * Set only by the map's OnMapLoadedCallback; the camera animation waits for it.
     */
    private boolean mMapLayoutCompleted = false;
    private GoogleMap mMap;
    @BindView(R.id.map_view)
    MapView mMapView;
    private int mMapPin;
    private AroundVicenzaInfo mInfo;
    private Marker mMarker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_around_vioro_detail_map, container, false);
        mBinder = ButterKnife.bind(this, root);
        parseArguments();

        // The MapView gets its forwarded onCreate, with any saved map state, before init asks it
        // for the map.
        mMapView.onCreate(savedInstanceState);
        init();

        return root;
    }

    /**
     * The arguments must come from getInstance; without them getArguments returns null and this
     * throws.
     */
    private void parseArguments() {
        Bundle args = getArguments();
        mType = args.getInt(TYPE_KEY);
        mInfoId = args.getInt(INFO_ID);
    }

    private void init() {
        // The map arrives later through onMapReady, so mMap stays null for the rest of init and
        // loadData.
        mMapView.getMapAsync(this);

        switch (mType) {
            case AroundVioroListFragment.FOOD:
                mMapPin = R.drawable.ic_map_pin_food;
                break;
            case AroundVioroListFragment.BAR:
                mMapPin = R.drawable.ic_map_pin_bar;
                break;
            case AroundVioroListFragment.SHOP:
                mMapPin = R.drawable.ic_map_pin_shop;
                break;
        }

        loadData();
    }

    private void loadData() {
        // A synchronous lookup by id; a null result means no marker is drawn and tapping the
        // overlay does nothing.
        mInfo = DatabaseManager.getInstance(getContext()).getAroundVicenzaInfo(mInfoId);

        updateMarkers();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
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
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Unbinding in onDestroyView can clear mMapView before the state is saved.
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Mark the layout as completed once the map has loaded
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapLayoutCompleted = true;
                updateMapCamera();
            }
        });
        mIsMapInitialized = true;

        // The layer is enabled directly only when fine or coarse location is already granted;
        // otherwise the dispatcher checks fine location and asks for it if missing.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AroundVioroDetailMapFragmentPermissionsDispatcher.requestLocationPermissionWithCheck(this);
        } else {
            googleMap.setMyLocationEnabled(true);
        }
        // The button is turned on regardless of permission; it has an effect only once the
        // my-location layer is enabled.
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setInfoWindowAdapter(new InfoWindowAdapter(getContext()));
        googleMap.setOnInfoWindowClickListener(this);

        // Covers the order where the record loaded before the map was ready.
        updateMarkers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the dispatcher can enable the location layer when the grant
        // arrives.
        AroundVioroDetailMapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @SuppressLint("MissingPermission")
    protected void requestLocationPermission() {
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Because getInfoWindow returns null, the map keeps its default window frame and fills it with
     * getInfoContents.
     */
    private class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private Context mContext;

        public InfoWindowAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Markers without a record in their tag fall back to the default contents.
            if (marker.getTag() == null) {
                return null;
            }

            AroundVioroMapInfoWindow view = new AroundVioroMapInfoWindow(mContext);
            AroundVicenzaInfo info = (AroundVicenzaInfo) marker.getTag();

            view.mTitle.setText(info.getNome());
            view.mSubtitle.setText(info.getCompleteAddress());

            return view;
        }
    }

    /**
     * Returns until both the map and the record exist. The record goes into the marker's tag so
     * the info window adapter can read its name and address.
     */
    private void updateMarkers() {
        if (!mIsMapInitialized || mInfo == null) {
            return;
        }

        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(mInfo.getLatitude(), mInfo.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(mMapPin)));
        marker.setTag(mInfo);
        // Opens the info window at once, without waiting for a tap.
        marker.showInfoWindow();

        mMarker = marker;
        updateMapCamera();
    }

    /**
     * The animation is skipped when the view has not been measured, and an IllegalStateException
     * from the map is logged instead of crashing.
     */
    private void updateMapCamera() {
        // This needs the map ready, the fragment attached, the map's first load finished and the
        // marker added. onMapLoaded calls this again once the load completes.
        if (!mIsMapInitialized || !isAdded() || !mMapLayoutCompleted || mMarker == null) {
            return;
        }

        if (mMapView.getMeasuredWidth() > 0) {
            try {
                // Centres on the single marker at zoom level 16.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMarker.getPosition(), 16));
            } catch (IllegalStateException illegalStateException) {
                Log.e(TAG, "Catched an illegal state exception animating camera in updateMapCamera()", illegalStateException);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears mMapView, so the map view is destroyed here; a new view creates a new one.
        mMapView.onDestroy();
        mBinder.unbind();
    }

    @OnClick(R.id.transparent_overlay)
    public void onViewClicked() {
        // A place that is not in the database has no position to show.
        if (mInfo == null) {
            return;
        }
        // US symbols with a fixed five-decimal pattern and no grouping keep '.' as the separator
        // in every locale, because a comma would break the geo query. For example, 45.5454911 and
        // 11.5354 become "geo:0,0?q=45.54549,11.53540".
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#0.00000", otherSymbols);
        df.setGroupingUsed(false);

        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + df.format(mInfo.getLatitude()) + "," + df.format(mInfo.getLongitude()));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        mapIntent.setData(gmmIntentUri);
        // resolveActivity returns null when no installed app handles the geo URI; startActivity
        // would throw in that case.
        if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    /**
     * Storing type and id as arguments lets them survive when the fragment is recreated.
     */
    public static AroundVioroDetailMapFragment getInstance(int type, int infoId) {
        AroundVioroDetailMapFragment fragment = new AroundVioroDetailMapFragment();

        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putInt(INFO_ID, infoId);

        fragment.setArguments(args);

        return fragment;
    }
}
