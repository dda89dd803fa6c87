/*
 * Supplies the two pages of a tabbed pager. Page 0 is a list and page 1 is a map, and both are
 * built from the type string and info list given at construction. Tab titles arrive later through
 * setTabsTitles. Page icons are not part of the pager contract, so callers read them per position.
 */
package com.dravonor.android.park.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundMeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ParkListAdapter extends FragmentStatePagerAdapter {
    List<String> tabsTitles = new ArrayList<>();

    String mType;
    List<AroundMeInfo> filteredInfo;

    public ParkListAdapter(FragmentManager fm, String type, @Nonnull List<AroundMeInfo> filteredInfo) {
        super(fm);
        this.mType = type;
        this.filteredInfo = filteredInfo;
    }

    public void setTabsTitles(List<String> titles) {
        tabsTitles = titles;
        notifyDataSetChanged();
    }

    /**
     * Each call builds a fresh fragment, and both fragments receive the same type and the same
     * filtered list.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ParkListListFragment.getInstance(mType, filteredInfo);
            case 1:
                return ParkListMapFragment.getInstance(mType, filteredInfo);
            default:
                // Unreachable while getCount returns 2, since the pager asks only for positions 0
                // and 1.
                throw new RuntimeException("No item available for position " + position);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Returning POSITION_NONE makes the pager treat every existing page as stale on
     * notifyDataSetChanged, so setTabsTitles causes both pages to be rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Until titles are set, a tab reads "-". With a single title, position 1 also falls back
        // to "-".
        return tabsTitles.size() > position ? tabsTitles.get(position) : "-";
    }

    public int getPageIcon(int position) {
        return position == 0 ? R.drawable.ic_list_pin_black : R.drawable.ic_map_pin_black;
    }
}
