/*
 * Hosts the detail screen of one place: a header picked by category and a two-tab pager whose
 * pages come from AroundVioroDetailAdapter. onCreateView binds the views and reads the category
 * and place id from the arguments that getInstance sets. init then wires the adapter, tab titles,
 * header and tab icons in that order. The pager uses the child fragment manager, so its detail and
 * map pages belong to this fragment rather than to the activity.
 */
package com.dravonor.android.around_vioro.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;

import java.util.ArrayList;
import java.util.List;

public class AroundVioroDetailFragment extends CustomActionBarFragment {

    private static final String TYPE_KEY = "type_key";
    private static final String INFO_ID = "info_id";

    private int mType;
    private int mInfoId;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.food_layout)
    FrameLayout mFoodLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.header_bkg_image)
    ImageView mHeaderBkgImageView;
    @BindView(R.id.header_text)
    TextView mHeaderTextView;

    private Unbinder mUnbinder;

    public AroundVioroDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_around_vioro_detail, container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        parseArguments();
        init();
        return mRootView;
    }

    private void parseArguments() {
        Bundle args = getArguments();
        mType = args.getInt(TYPE_KEY);
        mInfoId = args.getInt(INFO_ID);
    }

    private void init() {
        // getChildFragmentManager nests the page fragments under this fragment, so they are
        // managed and removed along with it.
        final AroundVioroDetailAdapter mAroundViroDetailAdapter = new AroundVioroDetailAdapter(getChildFragmentManager(), mType, mInfoId);
        mViewPager.setAdapter(mAroundViroDetailAdapter);
        // setupWithViewPager creates one tab per adapter page and keeps listening for changes to
        // the adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        String detailTitle = getResources().getString(R.string.around_vioro_tab_detail).toUpperCase();
        String mapTitle = getResources().getString(R.string.around_vioro_tab_map).toUpperCase();

        List<String> tabsTitles = new ArrayList<>();
        tabsTitles.add(detailTitle);
        tabsTitles.add(mapTitle);
        // setTabsTitles notifies the adapter, which makes the TabLayout rebuild its tabs with the
        // new titles. That is why the custom views and icons are applied only after this call.
        mAroundViroDetailAdapter.setTabsTitles(tabsTitles);

        // A category other than these three leaves the header image and text as the layout
        // declares them.
        switch (mType) {
            case AroundVioroListFragment.FOOD:
                mHeaderBkgImageView.setImageResource(R.drawable.around_food_bkg);
                mHeaderTextView.setText(R.string.label_around_vioro_food);
                break;
            case AroundVioroListFragment.BAR:
                mHeaderBkgImageView.setImageResource(R.drawable.around_bar_bkg);
                mHeaderTextView.setText(R.string.label_around_vioro_bar);
                break;
            case AroundVioroListFragment.SHOP:
                mHeaderBkgImageView.setImageResource(R.drawable.around_shop_bkg);
                mHeaderTextView.setText(R.string.label_around_vioro_shop);
                break;
        }

        int tabNum = mTabLayout.getTabCount();
        for (int i = 0; i < tabNum; i++) {
            // Each tab first gets the custom tab layout and then its icon from getPageIcon: the
            // category icon for page 0 and the map pin for page 1.
            mTabLayout.getTabAt(i).setCustomView(R.layout.fragment_around_vioro_detail_tab);
            mTabLayout.getTabAt(i).setIcon(mAroundViroDetailAdapter.getPageIcon(i));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the pager, tab layout and header fields are null until the next
        // onCreateView.
        mUnbinder.unbind();
    }

    /**
     * Stores both values in the arguments bundle, which parseArguments reads and which survives
     * recreation of the fragment.
     */
    public static AroundVioroDetailFragment getInstance(int selectedType, int infoId) {
        AroundVioroDetailFragment fragment = new AroundVioroDetailFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, selectedType);
        args.putInt(INFO_ID, infoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getActionBarTitle() {
        return "AROUND VOICE";
    }
}
