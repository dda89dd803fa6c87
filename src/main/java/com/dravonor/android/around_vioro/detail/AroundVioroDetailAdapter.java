/*
 * Supplies the two pages of a place's detail pager. Page 0 is the detail fragment and page 1 the
 * map fragment, both built from the category and place id given to the constructor. Tab titles
 * arrive later through setTabsTitles. getPageIcon picks a category icon for page 0 and a pin for
 * page 1.
 */
package com.dravonor.android.around_vioro.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dravonor.android.R;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;

import java.util.ArrayList;
import java.util.List;

public class AroundVioroDetailAdapter extends FragmentStatePagerAdapter {

    /**
     * Starts empty, so getPageTitle returns "-" for every page until setTabsTitles supplies the
     * titles.
     */
    List<String> tabsTitles = new ArrayList<>();

    int mType;
    int mInfoId;

    public AroundVioroDetailAdapter(FragmentManager fm, int type, int infoId) {
        super(fm);
        mType = type;
        mInfoId = infoId;
    }

    public void setTabsTitles(List<String> tabsTitles) {
        this.tabsTitles = tabsTitles;
        // Notifying makes an attached pager, and any tab layout set up with it, read the titles
        // again.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AroundVioroDetailDetailFragment.getInstance(mType, mInfoId);
            case 1:
                return AroundVioroDetailMapFragment.getInstance(mType, mInfoId);
            default:
                // getCount reports 2, so 0 and 1 are the only positions the pager asks for.
                throw new RuntimeException("No item available for position " + position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (tabsTitles.size() > position)
            return tabsTitles.get(position);
        else
            return "-";
    }

    public int getPageIcon(int position) {

        if (position == 0) {
            switch (mType) {
                case AroundVioroListFragment.FOOD:
                    return R.drawable.ic_tab_food_black;
                case AroundVioroListFragment.BAR:
                    return R.drawable.ic_tab_bar_black;
                case AroundVioroListFragment.SHOP:
                    return R.drawable.ic_tab_shop_black;
                default:
                    break;
            }
        } else {
            return R.drawable.ic_map_pin_black;
        }
        // Reached only for page 0 when mType matches none of the three categories.
        return -1;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
