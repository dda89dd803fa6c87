/*
 * Shows the places of one category as map markers, plus a fixed home marker, and opens a place's
 * detail when its info window is tapped. Creating the view reads the category, picks a pin icon
 * and loads rows from DatabaseManager, while the map arrives later through getMapAsync.
 * updateMarkers and updateMapCamera are called from both paths and act only once their flags show
 * the map is ready and laid out. Lifecycle callbacks are forwarded to the MapView, and the
 * location layer is enabled either directly or through
 * AroundVioroListMapFragmentPermissionsDispatcher.
 */
package com.dravonor.android.around_vioro.list;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AroundVioroListMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

	private static final String TAG = AroundVioroListMapFragment.class.getSimpleName();

	private GoogleMap mMap;
	/**
	 * True once onMapReady has stored mMap; guards mMap use in updateMarkers and updateMapCamera.
	 */
	private boolean mIsMapInitialized = false;
	/**
	 * Set when the map reports it has loaded, because bounds-based camera moves need the map laid
	 * out first.
	 */
	private boolean mMapLayoutCompleted = false;

	@BindView(R.id.map_view)
	MapView mMapView;
	private List<AroundVicenzaInfo> mInfoList;

	private static final String TYPE_KEY = "type_key";
	int mType;
	private int mMapPin;
	/**
	 * Every added marker, the home marker first; their positions define the camera bounds. Rebuilt
	 * with each new view.
	 */
	private List<Marker> mMarkers;

	/**
	 * Fixed position of the home marker, which is always part of the camera bounds.
	 */
	private static final LatLng IEG = new LatLng(45.528860, 11.507437);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMarkers = new ArrayList<>();
		// A re-created view brings a new map, which is not ready yet.
		mIsMapInitialized = false;
		View view = inflater.inflate(R.layout.fragment_around_vioro_list_map, container, false);
		ButterKnife.bind(this, view);
		parseArguments();
		// MapView.onCreate must run before init calls getMapAsync.
		mMapView.onCreate(savedInstanceState);
		init();
		return view;
	}

	private void parseArguments() {
		mType = getArguments().getInt(TYPE_KEY);
	}

	private void init() {
		mMapView.getMapAsync(this);
		// 0 = food, 1 = bar, 2 = shop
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
		// getMapAsync answers later, so this updateMarkers call usually finds the map not ready
		// and only leaves the list stored for onMapReady.
		loadData();
	}

	private void loadData() {
		String type = "RISTORANTE";
		switch (mType) {
			case AroundVioroListFragment.FOOD:
				type = "RISTORANTE";
				break;
			case AroundVioroListFragment.BAR:
				type = "BAR";
				break;
			case AroundVioroListFragment.SHOP:
				type = "NEGOZIO";
				break;
		}

		mInfoList = DatabaseManager.getInstance(getContext()).getAroundVicenzaInfo(type);
		updateMarkers();
	}

	@Override
	public void onStart() {
		super.onStart();
		// MapView needs each host lifecycle event forwarded to run and release its map.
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

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		// onMapLoaded can come before or after the markers are placed, so the camera is updated
		// from here too, and the first call that finds every condition true frames the markers.
		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				mMapLayoutCompleted = true;
				updateMapCamera();
			}
		});
		mIsMapInitialized = true;

		// Either fine or coarse location is enough to show the user's position directly.
		if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// call the actual method to avoid a further permission check by the dispatcher
			googleMap.setMyLocationEnabled(true);
		} else
			// Try the permissions dispatcher way
			AroundVioroListMapFragmentPermissionsDispatcher.requestLocationPermissionWithCheck(this);

		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		// Contents for tapped markers come from the inner adapter, which reads each marker's
		// AroundVicenzaInfo tag.
		googleMap.setInfoWindowAdapter(new InfoWindowAdapter(getContext()));
		googleMap.setOnInfoWindowClickListener(this);
		// Draws the markers now that the map exists, using the list loadData already stored.
		updateMarkers();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results are passed to the dispatcher, which acts only on its own request code.
		AroundVioroListMapFragmentPermissionsDispatcher.onRequestPermissionsResult(AroundVioroListMapFragment.this, requestCode, grantResults);
	}

	/**
	 * Called by the dispatcher once fine location is held; it enables the map's my-location layer
	 * and does nothing while mMap is null.
	 */
	protected void requestLocationPermission() {
		if (mMap != null)
			mMap.setMyLocationEnabled(true);
	}

	private void updateMarkers() {
		// Both the map and the list must exist, so whichever of loadData and onMapReady comes
		// second draws the markers.
		if (mIsMapInitialized && mInfoList != null) {
			// IEG MARKER
			Marker marker = mMap.addMarker(new MarkerOptions()
					.position(IEG)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_ieg)));
			mMarkers.add(marker);

			for (AroundVicenzaInfo item : mInfoList) {
				Marker m = mMap.addMarker(new MarkerOptions()
						.position(new LatLng(item.getLatitude(), item.getLongitude()))
						.icon(BitmapDescriptorFactory.fromResource(mMapPin))
				);
				// The tag links the marker back to its row for the info window and the click
				// handler; the home marker has no tag.
				m.setTag(item);
				mMarkers.add(m);
			}
			updateMapCamera();
		}
	}
	private void updateMapCamera() {
		// Bounds-based camera moves need the map laid out with a measured size; the catch below
		// logs the IllegalStateException the Maps API throws when it is not.
		if (mIsMapInitialized && isAdded() && mMapLayoutCompleted && mMapView.getMeasuredWidth() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Marker m : mMarkers) {
				builder.include(m.getPosition());
			}
			try {
				// Example: with the home marker and two places, the bounds span all three points,
				// with 64 dp of padding, converted to pixels, on each side.
				mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (int) ViewUtils.dpToPx(getActivity(), 64)));
			} catch (IllegalStateException e) {
				Log.e(TAG, "Catched an illegal state exception animating camera in updateMapCamera()", e);
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Posts the category and the tagged place's id on the default EventBus as a
		// MainActivity.EventTransactToAroundVioroDetail.
		EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroDetail(mType, ((AroundVicenzaInfo)marker.getTag()).getId()));
	}

	/**
	 * Fills the default info window frame with the place's name and full address.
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
			// Markers without a tag, such as the home marker, get no custom contents.
			if (marker.getTag() == null)
				return null;

			AroundVioroMapInfoWindow infoWindow = new AroundVioroMapInfoWindow(mContext);
			AroundVicenzaInfo item = (AroundVicenzaInfo)marker.getTag();

			infoWindow.mTitle.setText(item.getNome());
			infoWindow.mSubtitle.setText(item.getCompleteAddress());

			return infoWindow;
		}
	}

	/**
	 * Puts the category in the arguments so it survives fragment recreation.
	 */
	public static AroundVioroListMapFragment getInstance(int type) {
		AroundVioroListMapFragment result = new AroundVioroListMapFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE_KEY, type);
		result.setArguments(bundle);
		return result;
	}
}
