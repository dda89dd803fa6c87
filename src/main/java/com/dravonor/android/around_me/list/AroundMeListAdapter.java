/*
 * Supplies the two pages of the Around Me ViewPager: position 0 is a list fragment and position 1
 * a map fragment, both built from the same type and filtered entries given to the constructor. Tab
 * titles come later through setTabsTitles, which notifies the pager; because getItemPosition
 * returns POSITION_NONE, that notification makes the pager rebuild its pages.
 */
package com.dravonor.android.around_me.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundMeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class AroundMeListAdapter extends FragmentStatePagerAdapter {
    String mType;
    List<AroundMeInfo> filteredInfo;

    List<String> tabsTitles = new ArrayList<>();

    public AroundMeListAdapter(FragmentManager fm, String type, @Nonnull List<AroundMeInfo> filteredInfo) {
        super(fm);
        mType = type;
        this.filteredInfo = filteredInfo;
    }

    public void setTabsTitles(List<String> tabsTitles) {
        this.tabsTitles = tabsTitles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AroundMeListListFragment.getInstance(mType, filteredInfo);
            case 1:
                return AroundMeListMapFragment.getInstance(mType, filteredInfo);
            default:
                // Unreached while getCount returns 2.
                throw new RuntimeException("No item available for position " + position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With titles LIST and MAP, position 1 gives MAP; before titles are set the list is empty
        // and "-" is shown.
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
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getPageIcon(int position) {
        // Every position other than 0 gets the map icon.
        return position == 0 ?
                R.drawable.ic_list_pin_black :
                R.drawable.ic_map_pin_black;
    }
}
