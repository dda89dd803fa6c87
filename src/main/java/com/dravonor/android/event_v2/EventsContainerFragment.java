/*
 * Hosts a ViewPager whose pages come from SimpleFragmentPagerAdapter, handing it an optional
 * category filter and a page count read from resources. onCreateView binds the views, reads the
 * filter from the arguments and then runs init, which attaches the adapter and either hides the
 * tab strip for a single page or links it to the pager. Bindings are released in onDestroyView.
 */
package com.dravonor.android.event_v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;

public class EventsContainerFragment extends CustomActionBarFragment {

    // the bundle key for the search category filter
    private static final String KEY_CATEGORY_FILTER = "KEY_CATEGORY_FILTER";
    /**
     * Null means no category filter; it is read again from the arguments on every onCreateView.
     */
    private String mCategoryFilterString = null;

    @BindView(R.id.view_pager_container)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout_contianer)
    TabLayout mTabLayout;

    Unbinder unbinder;

    /**
     * The filter is stored in the arguments Bundle so it is still there when the system recreates
     * the fragment; a null filter is stored and later read back as null.
     */
    public static EventsContainerFragment getInstance(String categoryFilter) {

        EventsContainerFragment fragment = getInstance();

        Bundle data = new Bundle();

        data.putString(KEY_CATEGORY_FILTER, categoryFilter);

        fragment.setArguments(data);

        return fragment;
    }

    public static EventsContainerFragment getInstance() {

        return new EventsContainerFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.events_upper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_events_container, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Must run before init, which passes mCategoryFilterString to the pager adapter.
        parseArguments();

        init();

        return view;
    }

    public void init() {

        // pass the category filter and the tab count to the adapter
        SimpleFragmentPagerAdapter pagerAdapter = new SimpleFragmentPagerAdapter(
                getContext(),
                getChildFragmentManager(),
                mCategoryFilterString,
                getContext().getResources().getInteger(R.integer.get_event_count));

        mViewPager.setAdapter(pagerAdapter);

        // With a value of 1 the pager holds one page and the tab strip is removed from the layout;
        // with 3 the tabs show three entries titled by the adapter.
        int tabCount = getContext().getResources().getInteger(R.integer.get_event_count);
        if (tabCount == 1) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            // setup tablayout with viewpager
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    private void parseArguments() {

        if (getArguments() != null && getArguments().containsKey(KEY_CATEGORY_FILTER)) {
            mCategoryFilterString = getArguments().getString(KEY_CATEGORY_FILTER);
        } else {
            mCategoryFilterString = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields; the binder throws if this runs a second time.
        unbinder.unbind();
    }

}
