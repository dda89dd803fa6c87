/*
 * Supplies up to two pages, each an EventsV2Fragment for the same filter with index 0 or 1, titled
 * from two string resources.
 */
package com.dravonor.android.event_v2;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravonor.android.R;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private String mFilter;
    private int mEventCount;

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm, String filter, int eventCount) {
        super(fm);
        mContext = context;
        mFilter = filter;
        // The count is taken as given, so it must not exceed the two positions getItem can serve.
        mEventCount = eventCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return EventsV2Fragment.getInstance(mFilter, 0);
            case 1:
                return EventsV2Fragment.getInstance(mFilter, 1);
            default:
                // Only positions 0 and 1 have a page; any other position reaching here throws.
                throw new RuntimeException("No item available for position "+position);

        }
    }

    @Override
    public int getCount() {
        return mEventCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) return mContext.getResources().getString(R.string.event_sigep_tab);
        else if (position == 1) return mContext.getResources().getString(R.string.event_exhibitors_tab);
        else return null;

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on each notifyDataSetChanged,
        // so none is kept at its old position.
        return POSITION_NONE;
    }
}
