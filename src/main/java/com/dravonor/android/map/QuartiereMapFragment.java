/*
 * Fragment that shows the exhibition-ground map in a zoomable tiled image view. onCreateView
 * builds a TiledMapImageHelper for a QuartiereFieristico pavilion and lets it set up the view.
 * onActivityCreated logs the map view to both analytics trackers, then has the helper resolve its
 * stored image and start handling clicks. The helper must exist before onActivityCreated runs, and
 * it does because onCreateView creates it first.
 */
package com.dravonor.android.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.map.pavillion.QuartiereFieristico;

public class QuartiereMapFragment extends CustomActionBarFragment {

    private static final String TAG = QuartiereMapFragment.class.getSimpleName();
    /**
     * Set in onCreateView and used in onActivityCreated.
     */
    MapImageHelper mMapImageHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_map, container, false);
        SubsamplingScaleImageView mapImageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.map_image_view);

        // The load callbacks are empty, so this fragment does nothing when the image loads or
        // fails to load.
        mMapImageHelper = new TiledMapImageHelper(this, mapImageView, new QuartiereFieristico(getActivity(), "Padiglione1"), new MapImageHelper.MapImageHelperCallback() {
            @Override
            public void onImageLoaded() {

            }

            @Override
            public void onImageLoadFailure() {

            }
        });
        mMapImageHelper.onCreateView();

        return rootView;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.map);
    }

    @Override
    public void onActivityCreated(Bundle onSavedInstance) {
        super.onActivityCreated(onSavedInstance);
        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory("Mappa")
                        .setAction("Padiglione")
                        .setLabel("codicePadiglione=fiera")
                        .build()
        );

        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codicePadiglione=fiera");
        analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Mappa / Padiglione");
        ((ViOroApplication)getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsBundle);

        // The helper's onActivityCreated stores mOriginalUri before click handling starts; no
        // stand list is passed.
        mMapImageHelper.onActivityCreated();
        mMapImageHelper.startListeningForClicks(null);
    }
}
