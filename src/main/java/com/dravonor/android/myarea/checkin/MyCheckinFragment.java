/*
 * Lists the events the user has checked in to, and opens an event's detail screen when its row is
 * tapped. When the activity is created, the fragment logs an analytics event, starts
 * MyCheckinsAsyncLoader to read the stored events, and requests the user's check-ins from the
 * network. On success it clears the stored check-ins, adds the fetched events and reloads the same
 * loader. onLoadFinished shows the events in loader order through MyEventsAdapter and switches
 * between the list and the empty layout.
 */
package com.dravonor.android.myarea.checkin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.analytics.HitBuilders;
import com.dravonor.android.LoadersConstants;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.myarea.MyAreaBaseFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyCheckinFragment extends MyAreaBaseFragment implements LoaderManager.LoaderCallbacks<List<Event>> {
    private static final String TAG = "MyCheckinFragment";
    private ListView mCheckins;
    private View mEmptyLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_checkin, container, false);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        mCheckins = (ListView) view.findViewById(R.id.my_checkins_list);
        mCheckins.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Event selectedEvent = (Event) parent.getItemAtPosition(position);
                // The whole Event is posted rather than an id, so the detail screen receives the
                // object as it was loaded here.
                EventBus.getDefault().post(new MainActivity.EventTransactToEventDetailFragment(selectedEvent));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("My Area")
                .setAction("I miei checkin")
                .build());
        Bundle params = new Bundle();
        params.putString("content_type", "My Area / I miei checkin");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent("select_content", params);

        // initLoader reuses the loader registered under EVENTS_CHECKINS_LOADER_ID when the sync finishes. forceLoad is
        // needed because an AsyncTaskLoader does not start loading on its own.
        getLoaderManager().initLoader(LoadersConstants.EVENTS_CHECKINS_LOADER_ID, null, this).forceLoad();

        ViOroNetworkManager.getInstance(getActivity()).getAllUserCheckins(new ResultCallback<List<Event>>() {
            @Override
            public void onSuccess(final List<Event> result) {
                // isAdded is checked once, before the database work. The clear and the add run
                // inside this callback with no separate worker thread.
                if(isAdded()) {
                    // The clear must run before the add, so the fetched list replaces the stored
                    // check-ins instead of merging with them.
                    DatabaseManager.getInstance(getActivity()).clearAllMyEventsChecked();

                    DatabaseManager.getInstance(getActivity()).addEvents(result);

                    getLoaderManager().initLoader(LoadersConstants.EVENTS_CHECKINS_LOADER_ID, null, MyCheckinFragment.this).forceLoad();
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.my_area_upper);
    }

    @Override
    public Loader<List<Event>> onCreateLoader(final int id, final Bundle args) {
        return new MyCheckinsAsyncLoader(getActivity());
    }

    @Override
    public void onLoadFinished(final Loader<List<Event>> loader, final List<Event> data) {
        if(isAdded()) {
            // The first delivery creates the adapter. Later deliveries swap its list and notify
            // it, keeping the same instance.
            if(mCheckins.getAdapter() != null) {
                final MyEventsAdapter adapter = (MyEventsAdapter) mCheckins.getAdapter();
                adapter.setEvents(data);
                adapter.notifyDataSetChanged();
            } else {
                mCheckins.setAdapter(new MyEventsAdapter(getActivity(), data));
            }
            // Both views are set on every delivery, so a later non-empty load hides the empty
            // layout again.
            if (data.size() == 0) {
                mCheckins.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mCheckins.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<Event>> loader) {

    }

    /**
     * Keeps the list it is given, and builds both formatters once, so every row reuses them.
     */
    private static class MyEventsAdapter extends BaseAdapter {
        private Context mContext;
        private List<Event> mEvents;
        private final SimpleDateFormat mDayFormat;
        private final SimpleDateFormat mHourFormat;

        public MyEventsAdapter(final Context context, final List<Event> events) {
            mContext = context;
            mEvents = events;
            // The pattern gives the full weekday name, a two-digit day and the full month name, in
            // the device's default locale.
            mDayFormat = new SimpleDateFormat("EEEE dd MMMM");
            // The hour pattern comes from a string resource, so it can change with the resource
            // configuration.
            mHourFormat = new SimpleDateFormat(mContext.getResources().getString(R.string.time_format));
        }

        @Override
        public int getCount() {
            return mEvents.size();
        }

        @Override
        public Object getItem(final int position) {
            return mEvents.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The position is used as the id, and the click handler reads the Event through
            // getItemAtPosition.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            // New rows cache their two text views in a ViewHolder tag, and recycled rows reuse it.
            // Both views are set on every call.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_events, parent, false);
                holder.eventTitle = (TextView) convertView.findViewById(R.id.event_title);
                holder.eventDate = (TextView) convertView.findViewById(R.id.event_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Event currentEvent = mEvents.get(position);
            holder.eventTitle.setText(currentEvent.getTitolo());
            // The row reads "day - start hour / end hour". The end is shown only as an hour, so an
            // event ending on another day shows no end date.
            // Without an end, the row reads "day - start hour".
            holder.eventDate.setText(
                    mDayFormat.format(currentEvent.getDataInizio())
                            + " - "
                            +mHourFormat.format(currentEvent.getDataInizio())
                            + (currentEvent.getDataFine() == null ? "" : " / "
                            + mHourFormat.format(currentEvent.getDataFine())));

            return convertView;
        }

        /**
         * Only replaces the reference. onLoadFinished calls notifyDataSetChanged afterwards.
         */
        public void setEvents(final List<Event> events) {
            mEvents = events;
        }
    }

    private static class ViewHolder {
        TextView eventTitle;
        TextView eventDate;
    }
}
