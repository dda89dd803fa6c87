/*
 * Shows a searchable, filterable list of events of one mandatory type. onCreateView binds views,
 * reads the arguments and sets up the RecyclerView with an adapter that receives click and
 * filter-result callbacks. The first onActivityCreated starts the local loader and a network fetch
 * whose success stores the events and reloads the local data. Filter buttons open
 * ListDialogActivityV2 with values from the database, and onActivityResult routes the chosen key
 * to the adapter by request code and re-filters; the adapter then reports empty or non-empty
 * results to toggle the empty view.
 */
package com.dravonor.android.event_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.dravonor.android.LoadersConstants;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.Fair;
import com.dravonor.android.event.EventsAsyncLoader;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.ListDialogActivityV2;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This fragment is used to display all events
 * <p>
 * You have to pass the EVENT TYPE
 */
public class EventsV2Fragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<Event>>,
        EventsV2ListAdapter.EventClickListener,
        SearchView.OnQueryTextListener,
        EventsV2ListAdapter.FilterResultListener {

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.events_list)
    RecyclerView mEventsList;
    private EventsV2ListAdapter mListAdapter;

    @BindView(R.id.events_search)
    SearchView mEventsSearch;

    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout mSlidingLayout;
    @BindView(R.id.fair_filter)
    TextView mFairFilter;
    @BindView(R.id.category_filter)
    TextView mCategoryFilter;
    @BindView(R.id.day_filter)
    TextView mDayFilter;
    @BindView(R.id.hall_filter)
    TextView mHallFilter;

    @BindView(R.id.empty_layout)
    View mEmptyListLayout;

    /**
     * Preselected category from the arguments; init applies it and then clears it, but
     * parseArguments reads it again each time the view is created.
     */
    private String mCategoryFilterString = null;

    // the bundle key for the search category filter
    private static final String KEY_CATEGORY_FILTER = "KEY_CATEGORY_FILTER";

    private static final String KEY_EVENT_TYPE = "KEY_EVENT_TYPE";

    /**
     * Passed to EventsAsyncLoader to pick which events load; parseArguments throws if the
     * arguments lack it.
     */
    private int mEventType = 0;
    /**
     * Instance flag so loadData runs only on the first onActivityCreated of this fragment object,
     * not again when its view is recreated.
     */
    private boolean mFirstStart = true;

    /**
     * Request codes that tell onActivityResult which filter dialog has returned.
     */
    private static final int KEY_REQUEST_FAIR_FILTER = 0;
    private static final int KEY_REQUEST_CATEGORY_FILTER = 1;
    private static final int KEY_REQUEST_DAY_FILTER = 2;
    private static final int KEY_REQUEST_HALL_FILTER = 3;

    /**
     * Private, so callers must use the two-argument factory that supplies the event type
     * parseArguments requires.
     */
    private static EventsV2Fragment getInstance() {
        return new EventsV2Fragment();
    }

    public static EventsV2Fragment getInstance(String categoryFilter, int eventType) {

        EventsV2Fragment fragment = getInstance();

        Bundle data = new Bundle();

        data.putString(KEY_CATEGORY_FILTER, categoryFilter);

        data.putInt(KEY_EVENT_TYPE, eventType);

        fragment.setArguments(data);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events_v2, container, false);

        // Binding has to come before parseArguments and init, which both use the bound views.
        unbinder = ButterKnife.bind(this, view);

        parseArguments();

        init();

        return view;
    }

    private void parseArguments() {

        if (getArguments() != null && getArguments().containsKey(KEY_CATEGORY_FILTER)) {
            mCategoryFilterString = getArguments().getString(KEY_CATEGORY_FILTER);
        } else {
            mCategoryFilterString = null;
        }

        if (getArguments() != null && getArguments().containsKey(KEY_EVENT_TYPE)) {
            mEventType = getArguments().getInt(KEY_EVENT_TYPE);
        } else {
            // Thrown from onCreateView, so a fragment built without a type fails as soon as its
            // view is created.
            throw new RuntimeException("Event type is mandatory");
        }
    }

    private void init() {

        mEventsList.setLayoutManager(new LinearLayoutManager(getContext()));

        mEventsList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mListAdapter = new EventsV2ListAdapter(getContext(), this, this);

        mEventsList.setAdapter(mListAdapter);

        // Shows the preselected category on its button and gives it to the adapter before any data
        // arrives.
        if (mCategoryFilterString != null) {
            mCategoryFilter.setText(mCategoryFilterString);
            mListAdapter.setSelectedCategory(mCategoryFilterString);

            mCategoryFilterString = null;
        }

        mEventsSearch.setOnQueryTextListener(this);

        // Resource flags decide, per build, whether the fair and category filters are shown.
        mFairFilter.setVisibility(getResources().getBoolean(R.bool.has_events_from_multifair) ? View.VISIBLE : View.GONE);

        if (getResources().getBoolean(R.bool.section_events_v2)) {
            // A panel height of zero hides the collapsed filter handle when the section flag is
            // off.
            mSlidingLayout.setPanelHeight((int) getResources().getDimension(R.dimen.exhibitors_panel_height));
        } else {
            mSlidingLayout.setPanelHeight(0);
        }

        mCategoryFilter.setVisibility(getResources().getBoolean(R.bool.has_events_categories_filter) ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Analytics are sent each time the activity is created, unlike loadData, which is guarded
        // by mFirstStart.
        doAnalytics();

        if (mFirstStart) {

            mFirstStart = false;

            loadData();

        }

    }

    private void doAnalytics() {

        Tracker tracker = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Info")
                .setAction("Lista eventi")
                .build());

        Bundle params = new Bundle();

        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Info / Lista eventi");

        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

    }

    private void loadData() {

        // initLoader returns the existing loader for EVENTS_LOADER_ID if there is one; forceLoad makes it
        // query again, so local data shows at once while the network call runs.
        getLoaderManager().initLoader(LoadersConstants.EVENTS_LOADER_ID, null, this).forceLoad();

        ViOroNetworkManager.getInstance(getActivity()).getEventsList(
                new ResultCallback<List<Event>>() {

                    @Override
                    public void onSuccess(final List<Event> result) {
                        // The callback can arrive after the fragment is detached, when getActivity
                        // would return null.
                        if (!isAdded()) {
                            return;
                        }

                        // add the result
                        DatabaseManager.getInstance(getActivity()).addAllEvents(result);

                        // reload the local data
                        getLoaderManager().initLoader(LoadersConstants.EVENTS_LOADER_ID, null, EventsV2Fragment.this).forceLoad();

                    }

                    @Override
                    public void onError(int errorCode) {
                        if (!isAdded()) {
                            return;
                        }

                        // check if something is in the db
                        List<Event> localList = DatabaseManager.getInstance(getActivity()).getAllEvents();

                        // do not show the error if we have a list, otherwise we want the user to know there is an error
                        if (localList.isEmpty()) {
                            new InfoDialog(getActivity(), R.drawable.transparent_horizontal_divider, getString(R.string.error_network_problem)).show();
                        }
                    }

                }
        );
    }

    /**
     * Fetches details for each event in turn: the request for index + 1 starts only from the
     * callback of index, so with 3 events the calls go 0, 1, 2 and the call with index 3 returns.
     * On success the event is stored and a separate champion chain starts without being awaited; a
     * failed event is skipped. The chain stops early if the fragment is detached when a success
     * arrives.
     */
    private void downloadAllEventFull(final List<Event> events, final int index) {

        // check end of recursion
        if (events == null || index == events.size()) {
            return;
        }

        Log.d(EventsV2Fragment.class.getSimpleName(), "Downloading event " + (index + 1) + "/" + events.size());

        ViOroNetworkManager.getInstance(getContext()).getEventDetails(events.get(index).getCodiceEvento(), new ResultCallback<Event>() {
            @Override
            public void onSuccess(Event result) {

                if (!isAdded()) {
                    return;
                }

                // add the event to the database
                DatabaseManager.getInstance(getContext()).addEvent(result);

                // get champions
                if (result.getChampions() != null) {
                    List<EventChampion> championList = new ArrayList<>(result.getChampions());

                    downloadAllEventChampionFull(championList, 0);
                }

                Log.d(EventsV2Fragment.class.getSimpleName(), "Downloaded event " + (index + 1) + "/" + events.size());

                // go to next event
                downloadAllEventFull(events, index + 1);
            }

            @Override
            public void onError(int errorCode) {
                // something went wrong, continue anyway
                downloadAllEventFull(events, index + 1);
            }
        });

    }

    /**
     * Same sequential scheme for champions, but onError does nothing, so the first failure ends
     * the chain.
     */
    private void downloadAllEventChampionFull(final List<EventChampion> eventChampions, final int index) {

        // check end of recursion
        if (index == eventChampions.size()) {
            return;
        }

        Log.d(EventsV2Fragment.class.getSimpleName(), "Downloading event champion " + (index + 1) + "/" + eventChampions.size());

        ViOroNetworkManager.getInstance(getContext()).getEventChampionDetails(eventChampions.get(index).getId(), new ResultCallback<EventChampion>() {
            @Override
            public void onSuccess(EventChampion result) {
                if (!isAdded()) {
                    return;
                }

                // add to database
                DatabaseManager.getInstance(getContext()).addEventChampion(result);

                Log.d(EventsV2Fragment.class.getSimpleName(), "Downloadied event champion " + (index + 1) + "/" + eventChampions.size());

                // go to next event champion
                downloadAllEventChampionFull(eventChampions, index + 1);
            }

            @Override
            public void onError(int errorCode) {
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each branch casts the returned key to the type its click handler put in: String for
        // fair, category and hall, Date for day. A result other than RESULT_OK leaves that filter
        // and its label unchanged.
        ListDialogActivityV2.ListDialogKeyValue selectedFilter;

        switch (requestCode) {

            case KEY_REQUEST_FAIR_FILTER:
                if (resultCode == Activity.RESULT_OK) {

                    selectedFilter = ListDialogActivityV2.getData(data);

                    mFairFilter.setText(selectedFilter.getValue());

                    mListAdapter.setSelectedFair((String) selectedFilter.getKey());
                    mListAdapter.doFilter();

                    closeFiltersPanel();
                }
                break;

            case KEY_REQUEST_CATEGORY_FILTER:
                if (resultCode == Activity.RESULT_OK) {

                    selectedFilter = ListDialogActivityV2.getData(data);

                    mCategoryFilter.setText(selectedFilter.getValue());

                    mListAdapter.setSelectedCategory((String) selectedFilter.getKey());
                    mListAdapter.doFilter();

                    closeFiltersPanel();
                }
                break;

            case KEY_REQUEST_DAY_FILTER:
                if (resultCode == Activity.RESULT_OK) {

                    selectedFilter = ListDialogActivityV2.getData(data);

                    mDayFilter.setText(selectedFilter.getValue());

                    mListAdapter.setSelectedDate((Date) selectedFilter.getKey());
                    mListAdapter.doFilter();

                    closeFiltersPanel();
                }
                break;

            case KEY_REQUEST_HALL_FILTER:
                if (resultCode == Activity.RESULT_OK) {

                    selectedFilter = ListDialogActivityV2.getData(data);

                    mHallFilter.setText(selectedFilter.getValue());

                    mListAdapter.setSelectedHall((String) selectedFilter.getKey());
                    mListAdapter.doFilter();

                    closeFiltersPanel();
                }
                break;

            default:
                // Codes that are not filter requests go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    private void closeFiltersPanel() {

        // Collapses the filter panel only when it is enabled and not already collapsed.
        if (mSlidingLayout.isEnabled()) {
            if (mSlidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }

    }

    @Override
    public Loader<List<Event>> onCreateLoader(int id, Bundle args) {

        // The args Bundle is ignored; the type comes from mEventType.
        return new EventsAsyncLoader(getActivity(), mEventType);

    }

    @Override
    public void onLoadFinished(Loader<List<Event>> loader, List<Event> data) {

        // check for attach
        if (!isAdded()) {
            return;
        }

        // setup the list with the result data
        mListAdapter.setEventList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Event>> loader) {
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        unbinder.unbind();
    }

    @Override
    public void onEventClick(Event event) {

        // Navigation is not done here; the click becomes an event on the default EventBus, and a
        // subscriber to it does the transition.
        EventBus.getDefault().post(new MainActivity.EventTransactToEventDetailFragment(event));

    }

    @OnClick(R.id.btn_reset_filters)
    public void onResetAllFiltersClicked() {

        // Clears every adapter filter, empties the search box without submitting, and restores
        // each filter button to its default label.
        mListAdapter.resetFilters();

        mEventsSearch.setQuery("", false);

        mFairFilter.setText(R.string.fair_upper);

        mCategoryFilter.setText(R.string.category_upper);

        mDayFilter.setText(R.string.day_upper);

        mHallFilter.setText(R.string.hall_upper);

        closeFiltersPanel();
    }

    @OnClick(R.id.fair_filter)
    public void onFairFilterClicked() {

        // Each fair's key is its filter name; its label is the string resource whose name
        // getNameRes returns, looked up in the literally given package, and getString throws if
        // that lookup finds nothing.
        List<Fair> mFairList = DatabaseManager.getInstance(getContext()).getFairs();

        ArrayList<ListDialogActivityV2.ListDialogKeyValue> fairs = new ArrayList<>();

        for (Fair fair : mFairList) {

            fairs.add(new ListDialogActivityV2.ListDialogKeyValue(

                    fair.getFilterName(),

                    getContext().getString(getContext().getResources().getIdentifier(fair.getNameRes(), "string", "it.iegexpo.eke"))
            ));

        }

        Intent intent = ListDialogActivityV2.getIntent(getContext(), fairs);

        startActivityForResult(intent, KEY_REQUEST_FAIR_FILTER);
    }

    @OnClick(R.id.category_filter)
    public void onCategoryFilterClicked() {

        List<String> categories = DatabaseManager.getInstance(getContext()).getEventsCategories();

        // With no category list from the database no dialog is opened.
        if (categories == null) {
            return;
        }

        ArrayList<ListDialogActivityV2.ListDialogKeyValue> categoriesArray = new ArrayList<>();

        for (String category : categories) {

            categoriesArray.add(new ListDialogActivityV2.ListDialogKeyValue(

                    category,

                    category
            ));

        }

        Intent intent = ListDialogActivityV2.getIntent(getContext(), categoriesArray);

        startActivityForResult(intent, KEY_REQUEST_CATEGORY_FILTER);
    }

    @OnClick(R.id.day_filter)
    public void onDayFilterClicked() {

        // Days are shown as dd/MM/yyyy, so day 5 of March shows as 05/03 plus the four-digit year,
        // while the key stays the Date that the adapter filters on.
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);

        List<Date> days = DatabaseManager.getInstance(getContext()).getEventsDays();

        if (days == null) {
            return;
        }

        ArrayList<ListDialogActivityV2.ListDialogKeyValue> daysArray = new ArrayList<>();

        for (Date day : days) {

            String dayString = format.format(day);
            daysArray.add(new ListDialogActivityV2.ListDialogKeyValue(

                    day,

                    dayString
            ));

        }

        Intent intent = ListDialogActivityV2.getIntent(getContext(), daysArray);

        startActivityForResult(intent, KEY_REQUEST_DAY_FILTER);
    }

    @OnClick(R.id.hall_filter)
    public void onHallFilterClicked() {

        List<String> halls = DatabaseManager.getInstance(getContext()).getEventsHalls();

        // With no hall list from the database no dialog is opened.
        if (halls == null) {
            return;
        }

        ArrayList<ListDialogActivityV2.ListDialogKeyValue> hallsArray = new ArrayList<>();

        for (String hall : halls) {

            hallsArray.add(new ListDialogActivityV2.ListDialogKeyValue(

                    hall,

                    hall
            ));

        }

        Intent intent = ListDialogActivityV2.getIntent(getContext(), hallsArray);

        startActivityForResult(intent, KEY_REQUEST_HALL_FILTER);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submitting and each text change both filter at once; returning true marks the event as
        // handled.
        mListAdapter.setSearchText(query);

        mListAdapter.doFilter();

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        mListAdapter.setSearchText(newText);

        mListAdapter.doFilter();

        return true;
    }

    @Override
    public void onNothingFound() {

        // Called by the adapter when filtering leaves nothing: the empty layout replaces the list.
        mEmptyListLayout.setVisibility(View.VISIBLE);

        mEventsList.setVisibility(View.GONE);
    }

    @Override
    public void onSomethingFound() {

        // Called by the adapter when filtering finds events: the list replaces the empty layout.
        mEmptyListLayout.setVisibility(View.GONE);

        mEventsList.setVisibility(View.VISIBLE);
    }
}
