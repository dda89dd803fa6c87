/*
 * Shows one button per new-product category and reveals only those categories found in stored
 * data. After the activity is created it logs analytics, then starts a loader over the local
 * database and asks the server for the full list. A reply is saved and the loader is rerun, while
 * a failure shows a dialog only when nothing is stored. Buttons are only ever made visible here,
 * never hidden, so their starting visibility comes from the layout. Each tap posts an EventBus
 * event carrying that button's category constant.
 */
package com.dravonor.android.newproduct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringDef;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.LoadersConstants;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.NewProducts;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.utils.TextUtils;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class NewProductFragment extends CustomActionBarFragment implements LoaderManager.LoaderCallbacks<List<NewProducts>> {

    /**
     * These strings are matched against the output of translateNewProductCategoryFromApis and sent
     * as the category in navigation events.
     */
    public static final String GELATO = "GELATERIA";
    public static final String CAFFE = "CAFFE'";
    public static final String CIOCCOLATO = "CIOCCOLATO";
    public static final String PANE = "PANE";
    public static final String PASTICCERIA = "PASTICCERIA";
    /**
     * ALTRE has no button, so a category translated to it reaches the default branch of the switch
     * and shows nothing.
     */
    public static final String ALTRE = "-";

    @BindView(R.id.button_gelato)
    TextView mIceButton;
    @BindView(R.id.button_cioccolata)
    TextView mChocolateButton;
    @BindView(R.id.button_pasticceria)
    TextView mPastryButton;
    @BindView(R.id.button_pane)
    TextView mBakeryButton;
    @BindView(R.id.button_caffe)
    TextView mCoffeeButton;

    private List<NewProducts> lstCat;

    /**
     * Set in onCreateView and released in onDestroyView; the five button fields are live only
     * between those calls.
     */
    Unbinder unbinder;

    @StringDef({GELATO, CAFFE, CIOCCOLATO, PANE, PASTICCERIA, ALTRE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NewProduct {
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.action_bar_news_title);
    }

    public NewProductFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.new_product_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the five button fields and removes their click listeners. It throws if
        // called a second time.
        unbinder.unbind();
    }

    public static NewProductFragment getInstance() {
        return new NewProductFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after the activity exists, since doAnalytics casts getActivity().getApplication()
        // and loadData needs the activity for the database and network managers.
        super.onActivityCreated(savedInstanceState);
        doAnalytics();
        loadData();
    }

    /**
     * Whatever subscriber handles EventTransactToProductList on the default bus does the
     * navigation; this fragment only names the category.
     */
    @OnClick(R.id.button_gelato)
    public void onIceCreamClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToProductList(GELATO));
    }

    @OnClick(R.id.button_cioccolata)
    public void onChocolateClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToProductList(CIOCCOLATO));
    }

    @OnClick(R.id.button_pasticceria)
    public void onPastryClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToProductList(PASTICCERIA));
    }

    @OnClick(R.id.button_pane)
    public void onBakeryClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToProductList(PANE));
    }

    @OnClick(R.id.button_caffe)
    public void onCoffeeClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToProductList(CAFFE));
    }

    // Private method
    private void loadData() {
        // from DB
        getLoaderManager().initLoader(LoadersConstants.MY_NEWPRODUCT_LOADER_ID, null, this).forceLoad();

        // from server

        ViOroNetworkManager.getInstance(getActivity()).getAllNewProducts(new ResultCallback<List<NewProducts>>() {
            @Override
            public void onSuccess(List<NewProducts> result) {
                // The network reply can arrive after the fragment is detached; isAdded() guards
                // the getActivity() and getLoaderManager() calls. initLoader with the same id
                // returns the existing loader, and forceLoad() reruns it against the updated
                // table.
                if (isAdded()) {
                    // save on Database
                    DatabaseManager.getInstance(getActivity()).addAllNewProducts(result);
                    // and then reload
                    getLoaderManager().initLoader(LoadersConstants.MY_NEWPRODUCT_LOADER_ID, null, NewProductFragment.this).forceLoad();
                }
            }

            @Override
            public void onError(int code) {
                if (isAdded()) {
                    // The error dialog appears only when no new product is stored; otherwise
                    // the error stays silent.
                    if (DatabaseManager.getInstance(getActivity()).getAllCategory().isEmpty()) {
                        // NO offline content available
                        InfoDialog dialog = new InfoDialog(getActivity(), R.drawable.transparent_horizontal_divider, getString(R.string.error_network_problem));
                        // The dialog is shown for each failing request while nothing is stored, so
                        // repeated visits can show it again.
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Sends one Google Analytics event with category "Info" and action "Product News", and one
     * Firebase select_content event. Both trackers come from the application object, so
     * getActivity() must be non-null here.
     */
    private void doAnalytics() {
        //Get tracker.
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();

        t.send(new HitBuilders.EventBuilder()
                .setCategory("Info")
                .setAction("Product News")
                .build());


        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Info / Lista eventi");

        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * The id and args are ignored: every loader built here is an unfiltered CategoryAsyncLoader,
     * so both initLoader calls share it.
     */
    @Override
    public Loader<List<NewProducts>> onCreateLoader(int id, Bundle args) {
        return new CategoryAsyncLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<NewProducts>> loader, List<NewProducts> data) {

        // isAdded stops a result delivered after detach from touching the buttons.
        if (isAdded()) {
            for (NewProducts prd : data) {
                // Example: a row whose translated category equals GELATERIA makes the ice button
                // visible; several rows in one category just set VISIBLE again.
                String cat = TextUtils.translateNewProductCategoryFromApis(prd.getCategory());

                // Switching on a String throws NullPointerException when it is null, so the
                // translation must return a non-null value for every row.
                switch (cat) {
                    case GELATO:
                        mIceButton.setVisibility(View.VISIBLE);
                        break;
                    case CIOCCOLATO:
                        mChocolateButton.setVisibility(View.VISIBLE);
                        break;
                    case PASTICCERIA:
                        mPastryButton.setVisibility(View.VISIBLE);
                        break;
                    case PANE:
                        mBakeryButton.setVisibility(View.VISIBLE);
                        break;
                    case CAFFE:
                        mCoffeeButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Nothing from the data is kept, so a reset needs no cleanup.
     */
    @Override
    public void onLoaderReset(Loader<List<NewProducts>> loader) {

    }
}
