/*
 * Inflates the parking screen and lets ButterKnife bind the tile's click handler, which posts the
 * event that opens the parking list.
 */
package com.dravonor.android.park;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;

import de.greenrobot.event.EventBus;

/**
 * Parking entry screen: its single tile opens the parking list and map.
 */
public class ParkFragment extends CustomActionBarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_park, container, false);
        // Binding connects onParkClick to the tile, and without it the tile would do nothing.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.park_layout)
    void onParkClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToParkList());
    }

    @Override
    public String getActionBarTitle() {
        // The title is a fixed string rather than a resource, so it is the same in every language.
        return "PARK";
    }
}
