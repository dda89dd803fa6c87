/*
 * Shows one pavilion's map. onCreateView inflates the layout and starts a tiled image helper on
 * the pavilion the subclass supplies. onActivityCreated logs the visit to both analytics trackers,
 * shows a loading dialog and requests the pavilion's stand list. The image load and the network
 * request finish independently, and each sets its own flag under a shared lock, so whichever
 * finishes second dismisses the dialog. The stand list, once received, lets the helper start
 * reacting to clicks, while a network error shows an error dialog.
 */
package com.dravonor.android.map.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.map.MapImageHelper;
import com.dravonor.android.map.TiledMapImageHelper;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.PavilionImageView;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.views.dialog.InfoDialog;

import java.util.List;

/**
 * Fragment used to show the official map of the fair.
 */

public abstract class PavillionFragment extends CustomActionBarFragment {

	private static final String TAG = PavillionFragment.class.getSimpleName();
	
	// Navigation parameters for next fragments
	public static final String BEACON_GEO_KEY = "beacon_geo_key";
	public static final String STAND_KEY = "stand_key";

	private PavilionImageView mMapImageView;
	private CoordinatorLayout mCoordinatorLayout;

	private CustomDialog mDialog;

	private MapImageHelper mMapImageHelper;

	// Synch values
	private static final Object mapHelperSynch = new Object();
	/**
	 * Both flags are cleared in onCreateView, so a recreated view waits again for both loads
	 * before its dialog is hidden.
	 */
	private boolean imageHasEnded = false;
	private boolean networkEnded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_map, container, false);
		Log.d(TAG, "onCreateView");

		networkEnded = false;
		imageHasEnded = false;

		mMapImageView = (PavilionImageView) v.findViewById(R.id.map_image_view);
		mCoordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinator_layout);

		mMapImageHelper = new TiledMapImageHelper(this, mMapImageView, getPavillion(), new MapImageHelper.MapImageHelperCallback() {
			@Override
			public void onImageLoaded() {
				synchronized (mapHelperSynch) {
					Log.d(TAG, "onImageLoaded()");

					imageHasEnded = true;
					// The dialog is dismissed here only if the stand list has already arrived;
					// otherwise the network callback does it. isAdded() skips the dialog once the
					// fragment is detached.
					if (isAdded() && networkEnded && mDialog.isShowing()) {
						Log.d(TAG, "onImageLoaded() hiding dialog");
						mDialog.dismiss();
					}
				}
			}

			@Override
			public void onImageLoadFailure() {
				synchronized (mapHelperSynch) {
					Log.d(TAG, "onImageLoadFailure()");

					imageHasEnded = true;
					// A failure counts as finished too, so a failed image does not by itself hold
					// the dialog open.
					if (isAdded() && networkEnded && mDialog.isShowing()) {
						Log.d(TAG, "onImageLoadFailure() hiding dialog");
						mDialog.dismiss();
					}
				}
			}
		});

		mMapImageHelper.onCreateView();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(TAG, "onActivityCreated");

		ViOroApplication application = (ViOroApplication) getActivity().getApplication();

		// Log analytics
		application.getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Mappa")
				.setAction("Padiglione")
				.setLabel("codicePadiglione=" + getPavillionID())
				.build());

		// Log Firebase
		{
			Bundle b = new Bundle();
			b.putString(FirebaseAnalytics.Param.ITEM_ID, "codicePadiglione=" + getPavillionID());
			b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Mappa / Padiglione");

			application.getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
		}

		mMapImageHelper.onActivityCreated();

		mDialog = new CustomDialog(getActivity(), getString(R.string.waiting), getString(R.string.updating_data), CustomDialog
				.DIALOG_TYPE.LOADING);
		mDialog.show();


		// Requests this pavilion's stands by its code. The callbacks below mirror the image ones:
		// each marks its side done and hides the dialog if the image side has already finished.
		ViOroNetworkManager.getInstance(getActivity()).getStandListForMap(getPavillionID(), new ResultCallback<List<Stand>>() {
			@Override
			public void onSuccess(List<Stand> result) {
				synchronized (mapHelperSynch) {
					Log.d(TAG, "onSuccess()");

					networkEnded = true;
					if (isAdded() && imageHasEnded && mDialog.isShowing()) {
						Log.d(TAG, "onSuccess() hiding dialog");
						mDialog.dismiss();
					}
					// This runs even when the fragment is no longer added, because it sits outside
					// the isAdded() check.
					mMapImageHelper.startListeningForClicks(result);
				}
			}


			@Override
			public void onError(int errorCode) {
				synchronized (mapHelperSynch) {
					Log.d(TAG, "onError()");

					networkEnded = true;
					if (isAdded() && imageHasEnded && mDialog.isShowing()) {
						Log.d(TAG, "onError() hiding dialog");
						mDialog.dismiss();
					}
					// The error dialog needs an attached activity, so it is shown only while the
					// fragment is added.
					if (isAdded()) {
						new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
					}
				}
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loading dialog goes with the view; onActivityCreated shows a new one for a new view.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * @return The drawable to show on the ImageView
	 */
	public abstract int getMapDrawable();

	public abstract String getPavillionID();

	public abstract Pavilion getPavillion();

}
