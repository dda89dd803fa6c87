/*
 * Shows one champion's image, name, qualification, HTML text and list of events, reading the
 * champion id from the fragment arguments. Views and the event adapter are set up in onCreateView,
 * and loading starts only in onActivityCreated, so updateUi always finds them ready. loadData
 * first shows any cached champion with its events from the local database, then asks the network
 * for fresh details. A successful reply is stored back in the database and redrawn over the cached
 * view. Tapping an event posts a navigation message on the default EventBus instead of opening a
 * screen directly.
 */
package com.dravonor.android.event_v2.champion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.koushikdutta.ion.Ion;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.event_v2.EventsV2ListAdapter;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

public class EventChampionDetailV2Fragment extends CustomActionBarFragment implements EventsV2ListAdapter.EventClickListener {

    /**
     * Bundle key that getInstance writes and parseArguments reads; both sides must use the same
     * constant.
     */
    private static final String KEY_CHAMPION_ID = "KEY_CHAMPION_ID";
    /**
     * Stays null until the cache or the network supplies a champion; onError relies on that null
     * to decide whether to warn.
     */
    private EventChampion mChampion;
    private int mChampionId;
    private EventsV2ListAdapter mListAdapter;
    @BindView(R.id.champion_image) ImageView mChampionImage;
    @BindView(R.id.champion_name) TextView mChampionName;
    @BindView(R.id.champion_company) TextView mChampionCompany;
    @BindView(R.id.champion_descr) WebView mChampionDescr;
    @BindView(R.id.events_header) View mEventsHeader;
    @BindView(R.id.event_list) RecyclerView mEventList;
    @BindView(R.id.loading_progress) View mProgressBar;
    /**
     * Kept so onDestroyView can release the bound views.
     */
    Unbinder unbinder;


    /**
     * Puts the id in the arguments Bundle rather than a field, so the fragment can be recreated by
     * the system with its id intact.
     */
    public static EventChampionDetailV2Fragment getInstance(int championId) {
        EventChampionDetailV2Fragment fragment = new EventChampionDetailV2Fragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CHAMPION_ID, championId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.events_upper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_champion_details_v2, container, false);
        // Binding must come before init, which uses mEventList.
        unbinder = ButterKnife.bind(this, view);

        parseArguments();
        init();
        return view;
    }

    private void parseArguments() {
        // Bundle.getInt yields 0 when the key is absent, so a fragment built without getInstance
        // asks for champion 0.
        mChampionId = getArguments().getInt(KEY_CHAMPION_ID);
    }

    private void init() {
        // This fragment is passed as the click listener, so taps on an event row reach
        // onEventClick.
        mListAdapter = new EventsV2ListAdapter(getContext(), this, null);
        mEventList.setLayoutManager(new LinearLayoutManager(getContext()));
        mEventList.setAdapter(mListAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Deferred to here so the views and adapter created in onCreateView exist before any
        // cached or network data is drawn.
        loadData();
    }

    private void loadData() {
        loadFromDb();
        ViOroNetworkManager.getInstance(getContext()).getEventChampionDetails(mChampionId, new ResultCallback<EventChampion>() {
            @Override
            public void onSuccess(EventChampion result) {
                // The reply can arrive after the fragment has been detached; touching the context
                // or views then would fail, so the result is dropped.
                if (isAdded()) {
                    // Saving before drawing means the next open of this champion can show this
                    // reply from the cache.
                    DatabaseManager.getInstance(getContext()).addEventChampion(result);
                    mChampion = result;
                    updateUi();
                }
            }

            @Override
            public void onError(int errorCode) {
                // The error dialog appears only when nothing was cached and the fragment is still
                // added. A failed refresh over cached data stays silent.
                if (isAdded() && mChampion == null) {
                    InfoDialog infoDialog =
                            new InfoDialog(getActivity(), R.drawable.transparent_horizontal_divider, getString(R.string.error_network_problem));
                    infoDialog.show();
                }
            }
        });
    }

    private void loadFromDb() {
        // A null return means the champion was never cached; the screen then waits for the
        // network.
        mChampion = DatabaseManager.getInstance(getContext()).getEventChampion(mChampionId);
        if (mChampion != null) {
            // The champion's events are read by a separate query and attached, so the cached view
            // shows them too.
            mChampion.setListaAppuntamenti(DatabaseManager.getInstance(getContext()).getEventsWithChampion(mChampionId));
            updateUi();
        }
    }

    private void updateUi() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Ion fetches the image in the background and sets it on the ImageView when it arrives.
        Ion.with(mChampionImage).load(mChampion.getUrlImmagine());
        mChampionName.setText(mChampion.getNome());
        mChampionCompany.setText(mChampion.getQualifica());
        // TextUtils.isEmpty treats both null and "" as empty, so either hides the description
        // view.
        if (!TextUtils.isEmpty(mChampion.getTesto())) {
            mChampionDescr.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mChampionDescr.loadDataWithBaseURL("file:///android_asset/", "<html><head><style type=\"text/css\">*{box-sizing:border-box;-moz-box-sizing:border-box;-webkit-box-sizing:border-box;} body{background:#F0F0F0;padding: 16px 16px;font-family: 'PriximaNovaCond-Regular';} p{font-size: 14px;line-height: 14px;color:#767676} li{font-size: 15px;line-height: 14px;color:#767676}</style></head><body>" + mChampion.getTesto() + "</body></html>", "text/html", "UTF-8", null);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mChampionDescr.setVisibility(View.GONE);
        }
        // A null or empty list hides the header and empties the adapter, which may still hold the
        // cached events.
        if (mChampion.getListaAppuntamenti() == null || mChampion.getListaAppuntamenti().size() == 0) {
            mEventsHeader.setVisibility(View.GONE);
            mListAdapter.setEventList(mChampion.getListaAppuntamenti());
        } else {
            mEventsHeader.setVisibility(View.VISIBLE);
            mListAdapter.setEventList(mChampion.getListaAppuntamenti());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onEventClick(Event event) {
        // Navigation is left to whichever subscriber handles this message on the default bus.
        EventBus.getDefault().post(new MainActivity.EventTransactToEventDetailFragment(event));
    }
}
