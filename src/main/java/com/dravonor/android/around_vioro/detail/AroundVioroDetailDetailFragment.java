/*
 * Fills the detail page for one place. parseArguments reads the category and place id that
 * getInstance stored, then loadData fetches the record from DatabaseManager and writes the name,
 * address, website, price and a type-specific list of AroundVioroDetailProductView rows. The
 * loaded record stays in mInfo, and the call and mail handlers read it when their buttons are
 * tapped. Each successful load also sends a view event to both analytics trackers. Views are bound
 * in onCreateView and released in onDestroyView, so this whole sequence runs again each time the
 * view is recreated.
 */
package com.dravonor.android.around_vioro.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.AroundVicenzaInfo;

public class AroundVioroDetailDetailFragment extends Fragment {

    private static final String TAG = "AroundVioroDetailDetailFragment";

    private static final String TYPE_KEY = "type_key";
    private static final String INFO_ID = "info_id";

    private int mType;
    private int mInfoId;

    @BindView(R.id.shop_name)
    TextView mShopName;
    @BindView(R.id.shop_address)
    TextView mShopAddress;
    @BindView(R.id.shop_website)
    TextView mShopWebsite;
    @BindView(R.id.shop_price)
    TextView mShopPrice;
    @BindView(R.id.linearlayout_details)
    LinearLayout mLinearlayoutDetails;
    @BindView(R.id.call_shop)
    Button mCallShop;
    @BindView(R.id.mail_shop)
    Button mMailShop;

    private AroundVicenzaInfo mInfo;

    private Unbinder mUnbinder;

    public AroundVioroDetailDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_around_vioro_detail_detail, container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        parseArguments();
        init();
        return mRootView;
    }

    private void parseArguments() {
        Bundle args = getArguments();
        // The arguments hold these keys only when the fragment comes from getInstance. A missing
        // key reads as 0.
        mType = args.getInt(TYPE_KEY);
        mInfoId = args.getInt(INFO_ID);
    }

    private void init() {
        loadData();
    }

    private void loadData() {

        mInfo = DatabaseManager.getInstance(getContext()).getAroundVicenzaInfo(mInfoId);
        // A place that is not in the database leaves the page empty, with no call or mail button.
        if (mInfo == null) {
            mCallShop.setVisibility(View.GONE);
            mMailShop.setVisibility(View.GONE);
            return;
        }

        mShopName.setText(mInfo.getNome());
        mShopAddress.setText(mInfo.getCompleteAddress());

        // Clearing first keeps rows from an earlier fill out of the list.
        mLinearlayoutDetails.removeAllViews();

        // Call shop
        if (TextUtils.isEmpty(mInfo.getTelefono())) {
            // The call and mail buttons are shown only when the record has a phone or mail value,
            // which is exactly what their click handlers pass on.
            mCallShop.setVisibility(View.GONE);
        } else {
            mCallShop.setVisibility(View.VISIBLE);
        }
        // Mail shop
        if (TextUtils.isEmpty(mInfo.getMail())) {
            mMailShop.setVisibility(View.GONE);
        } else {
            mMailShop.setVisibility(View.VISIBLE);
        }

        // Shop website
        if (!TextUtils.isEmpty(mInfo.getSito())) {

            // A site that already contains an http or https scheme uses www_placeholder_alt, and
            // any other site uses www_placeholder. Each format string receives the raw site value.
            if(mInfo.getSito().contains("http://") || mInfo.getSito().contains("https://"))
                mShopWebsite.setText(getString(R.string.www_placeholder_alt, mInfo.getSito()));
            else
                mShopWebsite.setText(getString(R.string.www_placeholder, mInfo.getSito()));

            // Reads back the text just formatted, parses it as HTML, and sets LinkMovementMethod
            // so any link in it can be tapped.
            mShopWebsite.setText(Html.fromHtml(mShopWebsite.getText().toString()));
            mShopWebsite.setMovementMethod(LinkMovementMethod.getInstance());
            mShopWebsite.setVisibility(View.VISIBLE);
        } else {
            mShopWebsite.setText("");
            mShopWebsite.setVisibility(View.GONE);
        }

        // List views
        switch (mInfo.getTipo()) {
            case "NEGOZIO":
                // Shop
                String shopLabels[] = getResources().getStringArray(R.array.around_vic_shop_labels);
                if (!TextUtils.isEmpty(mInfo.getCampo1())) {
                    mLinearlayoutDetails.addView(new AroundVioroDetailProductView(getContext(), shopLabels[0], mInfo.getCampo1()));
                }
                break;
            case "BAR":
                // Bar
                String barLabels[] = getResources().getStringArray(R.array.around_vic_bar_labels);
                if (!TextUtils.isEmpty(mInfo.getCampo1())) {
                    mLinearlayoutDetails.addView(new AroundVioroDetailProductView(getContext(), barLabels[0], mInfo.getCampo1()));
                }
                if (!TextUtils.isEmpty(mInfo.getCampo2())) {
                    mLinearlayoutDetails.addView(new AroundVioroDetailProductView(getContext(), barLabels[1], mInfo.getCampo2()));
                }
                break;
            case "RISTORANTE":
                // Rest
                String restLabels[] = getResources().getStringArray(R.array.around_vic_rest_labels);
                // For restaurants, campo1 goes to the price line instead of a row. This leaves
                // restLabels[0] unused, and campo2 to campo5 take labels 1 to 4.
                if (!TextUtils.isEmpty(mInfo.getCampo1())) {
                    mShopPrice.setVisibility(View.VISIBLE);
                    mShopPrice.setText(mInfo.getCampo1());
                }
                if (!TextUtils.isEmpty(mInfo.getCampo2())) {
                    mLinearlayoutDetails.addView(new AroundVioroDetailProductView(getContext(), restLabels[1], mInfo.getCampo2()));
                }
                if (!TextUtils.isEmpty(mInfo.getCampo3())) {
                    mLinearlayoutDetails.addView(new AroundVioroDetailProductView(getContext(), restLabels[2], mInfo.getCampo3()));
                }
                if (!TextUtils.isEmpty(mInfo.getCampo4())) {
                    mLinearlayoutDetails.addView(new AroundVioroDetailProductView(getContext(), restLabels[3], mInfo.getCampo4()));
                }
                if (!TextUtils.isEmpty(mInfo.getCampo5())) {
                    mLinearlayoutDetails.addView(new AroundVioroDetailProductView(getContext(), restLabels[4], mInfo.getCampo5()));
                }
                break;
        }

        // Reached only when a record was found, because the early return above skips tracking.
        trackAnalytics(mInfo);
    }

    private void trackAnalytics(AroundVicenzaInfo info) {

        String action = "";

        // The action comes from the category argument. An unknown category sends an empty action
        // and a content type of "AroundDravonor / ".
        switch (mType) {
            case AroundVioroListFragment.SHOP:
                action = "Negozio";
                break;
            case AroundVioroListFragment.BAR:
                action = "Bar";
                break;
            case AroundVioroListFragment.FOOD:
                action = "Ristorante";
                break;
        }

        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("AroundDravonor")
                .setAction(action)
                .setLabel("nome=" + info.getNome())
                .build());

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,"nome="+info.getNome());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"AroundDravonor / "+action);
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

    }

    /**
     * Puts both values in the arguments bundle, which survives recreation of the fragment and is
     * what parseArguments reads.
     */
    public static AroundVioroDetailDetailFragment getInstance(int selectedType, int infoId) {
        AroundVioroDetailDetailFragment fragment = new AroundVioroDetailDetailFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, selectedType);
        args.putInt(INFO_ID, infoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields but keeps mInfo, which the next onCreateView loads again
        // anyway.
        mUnbinder.unbind();
    }

    @OnClick(R.id.call_shop)
    public void onCallShopClicked() {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still has to place
        // the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mInfo.getTelefono(), null)));
    }

    @OnClick(R.id.mail_shop)
    public void onMailShopClicked() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL takes an array of recipients, here the record's single mail value.
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mInfo.getMail()});
        startActivity(intent);
    }
}
