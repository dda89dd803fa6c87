/*
 * Screen for one category of nearby places (food, bar or shop). It hides the pager behind a
 * progress bar and fetches the place list from the network. On success it stores the list in the
 * local database before showing anything. On error it shows the tabs without storing. onDataLoaded
 * then builds the two-tab pager for the type and sets the header images. onActivityCreated reports
 * the chosen category to both Google Analytics and Firebase.
 */
package com.dravonor.android.around_vioro.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AroundVioroListFragment extends CustomActionBarFragment {

    /**
     * These type codes are also used by the detail map fragment to pick a pin and by the list
     * adapter when opening a detail.
     */
    public static final int FOOD = 0;
    public static final int BAR = 1;
    public static final int SHOP = 2;

    private static final String TYPE_KEY = "type_key";

    /**
     * A lint-only annotation; source retention means it is not present at runtime.
     */
    @IntDef({FOOD, BAR, SHOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AroundVioroType {}
    int mType;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.header_bkg_image)
    ImageView mHeaderBkgImageView;
    @BindView(R.id.header_icon_image)
    ImageView mHeaderIconImageView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    private Unbinder mUnbinder;
    @BindView(R.id.food_layout)
    FrameLayout mFoodLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_around_vioro_list, container, false);
        mUnbinder = ButterKnife.bind(this, root);
        // mType has to be set before loading starts, because onDataLoaded reads it.
        parseArguments();
        init();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays empty for an unknown type, giving an empty event action and the label
        // "AroundDravonor / ".
        String where = "";
        switch (mType) {
            case FOOD:
                where = "Ristoranti";
                break;
            case BAR:
                where = "Bar";
                break;
            case SHOP:
                where = "Negozi";
                break;
        }

        // Assumes the application object is a ViOroApplication; any other application class makes
        // this cast throw.
        Tracker tracker = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        tracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory("AroundDravonor")
                        .setAction(where)
                        .build()
        );
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AroundDravonor / " + where);
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    private void parseArguments() {
        mType = getArguments().getInt(TYPE_KEY);
    }

    private void init() {
        mViewPager.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        loadData();
    }

    private void loadData() {
        ViOroNetworkManager.getInstance(getContext()).getAroundVicenzaInfo(new ResultCallback<List<AroundVicenzaInfo>>() {
            @Override
            public void onSuccess(List<AroundVicenzaInfo> result) {
                // The callback can arrive after the fragment is detached; isAdded skips the work
                // then, when getContext would be null.
                if (isAdded()) {
                    // Saved before the pager is built, so the detail screen, which reads places by
                    // id from DatabaseManager, can find them.
                    DatabaseManager.getInstance(getContext()).addAroundVicenza(result);

                    onDataLoaded();
                }
            }

            @Override
            public void onError(int errorCode) {
                if (isAdded()) {
                    // An error still replaces the progress bar with the tabs, so the screen never
                    // stays stuck loading.
                    onDataLoaded();
                }
            }
        });
    }

    private void onDataLoaded() {
        mViewPager.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        // The child fragment manager nests the list and map pages inside this fragment.
        AroundVioroListAdapter adapter = new AroundVioroListAdapter(getChildFragmentManager(), mType);
        mViewPager.setAdapter(adapter);

        // setupWithViewPager builds the tabs from the adapter's titles, which are still "-" here;
        // setTabsTitles then notifies the adapter, and the TabLayout rebuilds its tabs with the
        // upper-cased texts.
        mTabLayout.setupWithViewPager(mViewPager);
        String tab1Text = getResources().getString(R.string.around_vioro_tab_list).toUpperCase();
        String tab2Text = getResources().getString(R.string.around_vioro_tab_map).toUpperCase();
        List<String> tabs = new ArrayList<>();
        tabs.add(tab1Text);
        tabs.add(tab2Text);
        adapter.setTabsTitles(tabs);

        switch (mType) {
            case FOOD:
                mHeaderBkgImageView.setImageResource(R.drawable.around_food_bkg);
                mHeaderIconImageView.setImageResource(R.drawable.ic_around_food_white);
                break;
            case BAR:
                mHeaderBkgImageView.setImageResource(R.drawable.around_bar_bkg);
                mHeaderIconImageView.setImageResource(R.drawable.ic_around_bar_white);
                break;
            case SHOP:
                mHeaderBkgImageView.setImageResource(R.drawable.around_shop_bkg);
                mHeaderIconImageView.setImageResource(R.drawable.ic_around_shop_white);
                break;
        }

        // Custom views and icons are applied last, because the rebuild triggered by setTabsTitles
        // replaces the tabs and would drop them.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(R.layout.fragment_around_vioro_detail_tab);
            mTabLayout.getTabAt(i).setIcon(adapter.getPageIcon(i));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Storing the type as an argument lets it survive when the fragment is recreated.
     */
    public static AroundVioroListFragment getInstance(int type) {
        AroundVioroListFragment fragment = new AroundVioroListFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getActionBarTitle() {
        return "AROUND VOICE";
    }
}
