/*
 * Pages through every Info entry from the local database, one InfoDetailFragment per page. The
 * pager and adapter are built and filled in onCreateView. The pager jumps to the KEY_OFFSET page
 * in onActivityCreated, after the adapter already has data. Between onStart and onStop the
 * fragment is registered on EventBus, and the arrow events from the detail pages move the pager
 * one page back or forward.
 */
package com.dravonor.android.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Info;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pagina di dettaglio di una info
 */

public class InfoDetailPagerFragment extends CustomActionBarFragment {

    /**
     * Argument key for the index of the page to open first. When the key is absent, page 0 is
     * used.
     */
    public static final String KEY_OFFSET = "key_offset";
    private static final String TAG = InfoDetailPagerFragment.class.getSimpleName();
    private InfoDetailPagerAdapter mAdapter;
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_info_details_pager, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Using the child fragment manager makes the page fragments children of this fragment, so
        // they follow its lifecycle.
        mAdapter = new InfoDetailPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        loadData();
        return view;
    }

    /**
     * Replaces the adapter's list with the current database contents and tells the pager to
     * rebuild its pages.
     */
    private void loadData() {
        List<Info> info = DatabaseManager.getInstance(getContext()).getInfo();
        mAdapter.setInfoList(info);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.info_title_upper);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            int offset = getArguments().getInt(KEY_OFFSET, 0);
            // ViewPager clamps the index into the valid page range, so an offset past the end
            // lands on the last page.
            mViewPager.setCurrentItem(offset);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers events to public methods named onEvent, matched by parameter
     * type. Moving left from page 0 stays on page 0, because setCurrentItem clamps the index.
     */
    public void onEvent(OnMoveLeftEvent event) {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    public void onEvent(OnMoveRightEvent event) {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    /**
     * Marker events with no payload. They are package-private so InfoDetailFragment can post them.
     */
    static class OnMoveLeftEvent {
    }

    static class OnMoveRightEvent {
    }

    /**
     * FragmentStatePagerAdapter creates page fragments on demand and keeps only nearby pages
     * alive, saving the state of the rest.
     */
    private static class InfoDetailPagerAdapter extends FragmentStatePagerAdapter {

        List<Info> mInfoList = new ArrayList<>();

        public InfoDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setInfoList(List<Info> infoList) {
            mInfoList = infoList;
        }

        @Override
        public Fragment getItem(int position) {
            // The left arrow is hidden on the first page and the right arrow on the last. With 3
            // entries the flags are (false, true), (true, true), (true, false). A single entry
            // hides both.
            return InfoDetailFragment.getInstance(mInfoList.get(position), position != 0, position != getCount() - 1);
        }

        @Override
        public int getCount() {
            return mInfoList.size();
        }
    }
}
