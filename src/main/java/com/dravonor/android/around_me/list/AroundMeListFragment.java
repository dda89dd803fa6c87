/*
 * Loads all Around Me entries from the network, keeps those whose type matches the index it was
 * created with, and shows them in a list tab and a map tab under a matching header. The progress
 * bar shows until the callback fills the pager, which happens only while the fragment is still
 * added; a failed load shows as an empty result. While started, the fragment listens on EventBus
 * and switches to the map tab when a list item is selected.
 */
package com.dravonor.android.around_me.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.bean.AroundMeInfo;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AroundMeListFragment extends CustomActionBarFragment {
    private static final String TYPE_INDEX = "type_index";

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.food_layout)
    FrameLayout mFoodLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.header_bkg_image)
    ImageView mHeaderBkgImageView;
    @BindView(R.id.header_icon_image)
    ImageView mHeaderIconImageView;

    private Unbinder mUnbinder;

    /**
     * 0 selects "PARK" entries and any other value "FERMATA"; set only from the TYPE_INDEX
     * argument.
     */
    int mIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_around_me_list, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Must run before init, because the load result is filtered by mIndex.
        parseArguments();

        init();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays empty for an index other than 0 or 1, so both events then carry an empty action.
        String analCategory = "";
        switch (mIndex) {
            case 0:
                analCategory = "around_me_1";
                break;
            case 1:
                analCategory = "around_me_2";
                break;

        }
        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().
                setCategory("AroundMe").
                setAction(analCategory).
                build());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AroundMe / " + analCategory);
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only between onStart and onStop means item selections posted while stopped
        // do not change the page.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void parseArguments() {
        Bundle arguments = getArguments();
        // A missing key reads as 0, which selects "PARK".
        mIndex = arguments.getInt(TYPE_INDEX);
    }

    private void init() {
        mViewPager.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        loadData();
    }

    private void loadData() {
        ViOroNetworkManager.getInstance(getContext()).getAroundMeInfo(new ResultCallback<List<AroundMeInfo>>() {
            @Override
            public void onSuccess(List<AroundMeInfo> result) {
                // The result may arrive after the fragment is detached, when its views and
                // resources are no longer usable, so it is dropped then.
                if (isAdded()) {
                    onDataLoaded(result);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (isAdded()) {
                    // An error is treated as no data: the pager still appears, with empty tabs and
                    // the list's no-data text.
                    onDataLoaded(null);
                }
            }
        });
    }

    private void onDataLoaded(List<AroundMeInfo> result) {
        mViewPager.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        String type = mIndex == 0 ? "PARK" : "FERMATA";

        List<AroundMeInfo> filtered = new ArrayList<>();
        if (result != null) {
            for (AroundMeInfo info : result) {
                // Case is ignored, so "park" and "Park" both match index 0; an entry with a null
                // type never matches.
                if (type.equalsIgnoreCase(info.getTipo())) {
                    filtered.add(info);
                }
            }
        }

        AroundMeListAdapter adapter = new AroundMeListAdapter(getChildFragmentManager(), type, filtered);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        String listTitleString = getResources().getString(R.string.around_vioro_tab_list).toUpperCase();
        String mapTitleString = getResources().getString(R.string.around_vioro_tab_map).toUpperCase();

        List<String> newTitles = new ArrayList<>();

        newTitles.add(listTitleString);
        newTitles.add(mapTitleString);

        // Must come after setupWithViewPager: the change notice makes the TabLayout rebuild its
        // tabs with these titles, so the custom views and icons set below have to follow it or
        // they would be lost.
        adapter.setTabsTitles(newTitles);

        switch (type) {
            case "PARK":
                mHeaderBkgImageView.setImageResource(R.drawable.ic_around_me_1);
                mHeaderIconImageView.setImageResource(R.drawable.ic_around_me_1_icon);
                break;
            case "FERMATA":
                mHeaderBkgImageView.setImageResource(R.drawable.ic_around_me_2);
                mHeaderIconImageView.setImageResource(R.drawable.ic_around_me_2_icon);
                break;
        }

        int tabCount = mTabLayout.getTabCount();


        for (int i = 0; i < tabCount; i++) {
            // Example: tab 0 gets the list pin icon and tab 1 the map pin icon, from getPageIcon.
            mTabLayout.getTabAt(i).setCustomView(R.layout.fragment_around_me_detail_tab);
            mTabLayout.getTabAt(i).setIcon(adapter.getPageIcon(i));
        }
    }

    public void onEvent(AroundMeListMapFragment.EventSelectAroundMeItem event) {
        // Page 1 is the map, so selecting an entry in the list jumps to it.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mUnbinder.unbind();
    }

    @Override
    public String getActionBarTitle() {
        return "AROUND ME";
    }

    /**
     * Storing the index as an argument lets it survive the fragment being recreated by the system.
     */
    public static AroundMeListFragment getInstance(int index) {
        AroundMeListFragment fragment = new AroundMeListFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(TYPE_INDEX, index);
        fragment.setArguments(arguments);

        return fragment;
    }
}
