/*
 * Pager adapter with two fixed pages for one place type: position 0 is the list fragment and
 * position 1 the map fragment, and both are created with mType. Page titles come from
 * setTabsTitles and fall back to "-" for any position with no title.
 */
package com.dravonor.android.around_vioro.list;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dravonor.android.R;

import java.util.ArrayList;
import java.util.List;

public class AroundVioroListAdapter extends FragmentStatePagerAdapter {

    List<String> tabsTitles = new ArrayList<>();
    int mType;

    public AroundVioroListAdapter(FragmentManager fm, int type) {
        super(fm);
        mType = type;
    }

    public void setTabsTitles(List<String> titles) {
        // The list is stored as given, and notifying makes a linked TabLayout reread the titles.
        tabsTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AroundVioroListListFragment.getInstance(mType);
            case 1:
                return AroundVioroListMapFragment.getInstance(mType);
        }

        // Any position other than 0 or 1 throws; getCount keeps the pager to those two.
        throw new RuntimeException("No item available for position " + position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabsTitles.size() > position) {
            return tabsTitles.get(position);
        } else {
            return "-";
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged rebuild the pages instead of reusing
        // them.
        return POSITION_NONE;
    }

    /**
     * Position 0 gets the list icon, and every other position gets the map icon.
     */
    public int getPageIcon(int position) {
        return (position == 0) ? R.drawable.ic_list_pin_black : R.drawable.ic_map_pin_black;
    }
}
