/*
 * Shows park entries in two tabs, a list and a map, under a header. onCreateView binds the views
 * and calls init, which hides the pager, shows a progress bar and asks the network manager for
 * around-me data. The callback passes the result, or null on error, to onDataLoaded. That method
 * keeps only entries whose type is "PARK", builds the pager adapter and sets up the tabs. Between
 * onStart and onStop the fragment is registered on the EventBus, so a park item selection moves
 * the pager to the map tab.
 */
package com.dravonor.android.park.list;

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

public class ParkListFragment extends CustomActionBarFragment {

    private static final String TYPE_INDEX = "type_index";

    @BindView(R.id.header_bkg_image)
    ImageView mHeaderBkgImageView;
    @BindView(R.id.header_icon_image)
    ImageView mHeaderIconImageView;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.park_layout)
    FrameLayout mParkLayout;

    private Unbinder mUnbinder;

    public static ParkListFragment getInstance() {
        return new ParkListFragment();
    }

    public ParkListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View retView = inflater.inflate(R.layout.fragment_park_list, container, false);
        // The unbinder is kept so that onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, retView);

        // init runs only after binding, because it touches the pager and progress bar fields.
        init();

        return retView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sends the same "around_me_1" selection to both analytics trackers held by the
        // application.
        super.onActivityCreated(savedInstanceState);
        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Park")
                .setAction("around_me_1").build());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AroundMe / " + "around_me_" + "1");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistration in onStop, so events posted while the
        // fragment is stopped are not delivered to onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        mViewPager.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        loadData();
    }

    private void loadData() {
        // The reply can arrive after the fragment has left its activity. Both callbacks therefore
        // check isAdded before touching views or resources.
        ViOroNetworkManager.getInstance(getContext()).getAroundMeInfo(new ResultCallback<List<AroundMeInfo>>() {
            @Override
            public void onSuccess(List<AroundMeInfo> result) {
                if(isAdded()) {
                    onDataLoaded(result);
                }
            }

            @Override
            public void onError(int error) {
                if(isAdded()) {
                    // An error is handled like an empty result: the UI still switches to the
                    // pager, with no entries.
                    onDataLoaded(null);
                }
            }
        });
    }

    /**
     * Swaps the progress bar for the pager, then filters case-insensitively on type. For example,
     * types "park", "PARK" and "shop" keep the first two. A null result leaves the list empty, so
     * the adapter never receives null.
     */
    private void onDataLoaded(List<AroundMeInfo> result) {
        mViewPager.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        List<AroundMeInfo> filteredInfo = new ArrayList<>();
        if (result != null) {
            for (AroundMeInfo myInfo : result) {
                if ("PARK".equalsIgnoreCase(myInfo.getTipo())) {
                    filteredInfo.add(myInfo);
                }
            }
        }

        mHeaderBkgImageView.setImageResource(R.drawable.ic_around_me_1);
        mHeaderIconImageView.setImageResource(R.drawable.ic_around_me_1_icon);

        ParkListAdapter adapter = new ParkListAdapter(getChildFragmentManager(),  "PARK", filteredInfo);
        mViewPager.setAdapter(adapter);

        // setupWithViewPager fills the tabs from the adapter. setTabsTitles then notifies a data
        // change, which makes the tabs fill again with the real titles. The loop below runs after
        // that, so the custom view and icon are applied to the final tabs.
        mTabLayout.setupWithViewPager(mViewPager);

        String itemTitle = getResources().getString(R.string.around_vioro_tab_list).toUpperCase();
        String mapTitle = getResources().getString(R.string.around_vioro_tab_map).toUpperCase();

        List<String> titles = new ArrayList<>();
        titles.add(itemTitle);
        titles.add(mapTitle);
        adapter.setTabsTitles(titles);

        for (int i = 0, count = mTabLayout.getTabCount(); i < count; i++) {
            mTabLayout.getTabAt(i).setCustomView(R.layout.fragment_around_me_detail_tab);
            mTabLayout.getTabAt(i).setIcon(adapter.getPageIcon(i));
        }
    }

    /**
     * Called through the EventBus when a list row is clicked. Page 1 is the map tab.
     */
    public void onEvent(ParkListMapFragment.EventSelectParkItem event) {
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released here because the views die with the view hierarchy, while the fragment itself
        // may live on.
        mUnbinder.unbind();
    }

    @Override
    public String getActionBarTitle() {
        return "PARK";
    }



}
