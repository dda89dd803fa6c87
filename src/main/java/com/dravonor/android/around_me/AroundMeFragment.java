/*
 * Shows the Around Me landing screen and sends a view event for it to both analytics trackers.
 * onCreateView inflates and binds the layout; once the activity exists, onActivityCreated sends a
 * Google Analytics event and a Firebase SELECT_CONTENT event. Tapping either of the two layouts
 * posts a MainActivity.EventTransactToAroundMeList on the default EventBus with index 0 or 1, so
 * whatever subscribes decides what opens.
 */
package com.dravonor.android.around_me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;

import de.greenrobot.event.EventBus;

public class AroundMeFragment extends CustomActionBarFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_around_me, container, false);
        // Binding wires the two @OnClick methods to their layouts; without it taps do nothing.
        ButterKnife.bind(this, view);
        initUi();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().
                setCategory("AroundMe").
                setAction("Lista").
                build());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AroundMe / Lista");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    private void initUi() {
    }

    @OnClick(R.id.aroundme_1_layout)
    void onAroundMe1Click() {
        // Index 0 is the value AroundMeListFragment maps to the "PARK" filter.
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundMeList(0));
    }

    @OnClick(R.id.aroundme_2_layout)
    void onAroundMe2Click() {
        // Index 1 is the value AroundMeListFragment maps to the "FERMATA" filter.
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundMeList(1));
    }

    @Override
    public String getActionBarTitle() {
        return "AROUND ME";
    }
}
