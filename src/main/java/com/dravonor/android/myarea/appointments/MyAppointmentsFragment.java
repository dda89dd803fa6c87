/*
 * Shows the user's appointments as a list ordered by the time of each one's newest message, and
 * opens the detail screen when a row is tapped. When the activity is created, the fragment logs an
 * analytics event and starts a loader that reads appointments from the local database. It also
 * asks the network layer for fresh appointments; on success it writes them to the database on a
 * worker thread and reloads the same loader. onLoadFinished sorts the result, hands it to
 * AppointmentsAdapter and switches between the list and the empty layout. The adapter builds each
 * row from the other party's name, the newest message and the read flag.
 */
package com.dravonor.android.myarea.appointments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ocpsoft.pretty.time.PrettyTime;
import com.dravonor.android.LoadersConstants;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.AppointmentMessage;
import com.dravonor.android.myarea.MyAreaBaseFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own loader callback, so every load under APPOINTMENTS_LOADER_ID, the first
 * one and each one after a sync, ends in onLoadFinished below.
 */
public class MyAppointmentsFragment extends MyAreaBaseFragment implements LoaderManager.LoaderCallbacks<List<Appointment>> {
    private static final String TAG = "MyAppointmentsFragment";
    /**
     * Shown in place of the list when a load returns no appointments. It is found in onCreateView
     * and toggled in onLoadFinished, so onCreateView must run before any load is delivered.
     */
    private View mEmptyLayout;
    private ListView mListView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_my_appointments, container, false);
        mEmptyLayout = rootView.findViewById(R.id.empty_layout);
        mListView = (ListView) rootView.findViewById(R.id.my_appointments_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's getItem, so the position indexes the
                // sorted list that was last given to the adapter. Only the id is posted, and the
                // bus subscriber handles the navigation.
                Appointment selectedAppointment = (Appointment) parent.getItemAtPosition(position);
                EventBus.getDefault().post(new MainActivity.EventTransactToAppointmentDetailFragment(selectedAppointment.getId()));
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("My Area")
                .setAction("I miei appuntamenti")
                .build());
        // Logs the same screen view a second time, as a select_content event with the content type
        // set below.
        Bundle params = new Bundle();
        params.putString("content_type", "My Area / I miei appuntamenti");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent("select_content", params);

        // initLoader returns the loader already registered under APPOINTMENTS_LOADER_ID, so the refresh below reuses
        // it. forceLoad is needed because an AsyncTaskLoader does not start loading on its own.
        getLoaderManager().initLoader(LoadersConstants.APPOINTMENTS_LOADER_ID, null, this).forceLoad();
        // The cached list from the loader above is already on screen while this request runs. On
        // error nothing is written or reloaded, so the database contents stay visible.
        ViOroNetworkManager.getInstance(getActivity()).getAllMyAppointments(new ResultCallback<List<Appointment>>() {
            @Override
            public void onSuccess(final List<Appointment> result) {
                // The database write runs off the main thread. isAdded is checked before and after
                // it, and again where the loader is used, because the fragment can be detached
                // while the write runs or before the reload reaches the main thread. The activity
                // is read before the first check, so a detach after a check cannot null it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Activity activity = getActivity();
                        if(isAdded()) {
                            DatabaseManager.getInstance(activity).updateAppointments(result);
                            if(isAdded()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(isAdded())
                                            getLoaderManager().initLoader(LoadersConstants.APPOINTMENTS_LOADER_ID, null, MyAppointmentsFragment.this).forceLoad();
                                    }
                                });
                            }
                        }
                    }
                }).start();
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
    public Loader<List<Appointment>> onCreateLoader(final int id, final Bundle args) {
        return new MyAppointmentsAsyncLoader(getActivity());
    }

    @Override
    public void onLoadFinished(final Loader<List<Appointment>> loader, List<Appointment> data) {
        if(isAdded()) {
            // Orders appointments by their newest message timestamp, newest first. An appointment
            // whose collection is null or empty counts as 0 and goes to the end. For example, if
            // A's latest is 500 and B's is 300, compare(A, B) returns -1 and A comes first.
            // Collections.sort is stable, so appointments with equal timestamps keep the loader's
            // order.
            Collections.sort(data, new Comparator<Appointment>() {
                @Override
                public int compare(Appointment lhs, Appointment rhs) {
                    long leftAppointmentLatestMessageTimestamp = 0;

                    final Collection<AppointmentMessage> leftAppointmentMessages = lhs.getMessaggi();
                    if(leftAppointmentMessages != null) {
                        for(AppointmentMessage message : leftAppointmentMessages) {
                            if(message.getTimestamp() > leftAppointmentLatestMessageTimestamp) {
                                leftAppointmentLatestMessageTimestamp = message.getTimestamp();
                            }
                        }
                    }

                    long rightAppointmentLatestMessageTimestamp = 0;
                    final Collection<AppointmentMessage> rightAppointmentMessages = rhs.getMessaggi();
                    if(rightAppointmentMessages != null) {
                        for(AppointmentMessage message : rightAppointmentMessages) {
                            if(message.getTimestamp() > rightAppointmentLatestMessageTimestamp) {
                                rightAppointmentLatestMessageTimestamp = message.getTimestamp();
                            }
                        }
                    }

                    // Returning -1, 0 or 1 from direct comparisons, instead of subtracting the two
                    // longs, means large timestamps cannot overflow an int result.
                    if(leftAppointmentLatestMessageTimestamp == rightAppointmentLatestMessageTimestamp) return 0;
                    if(leftAppointmentLatestMessageTimestamp > rightAppointmentLatestMessageTimestamp) return -1;
                    return 1;
                }
            });
            // The first delivery creates the adapter. Later deliveries reuse the same adapter
            // instance, replace its list and notify it.
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(new AppointmentsAdapter(getActivity(), data));
            } else {
                final AppointmentsAdapter adapter = (AppointmentsAdapter) mListView.getAdapter();
                adapter.setAppointments(data);
                adapter.notifyDataSetChanged();
            }

            // Both views are set on every delivery, so the list reappears after an earlier empty
            // state.
            if (data.size() == 0) {
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<Appointment>> loader) {

    }

    /**
     * Keeps the list it is given rather than a copy. A static nested class holds no reference to
     * the fragment, and the context is the activity passed from onLoadFinished.
     */
    private static class AppointmentsAdapter extends BaseAdapter {
        private final Context mContext;
        private List<Appointment> mAppointments;
        /**
         * Created once for each adapter and reused for every row to format the message time
         * relative to now.
         */
        private final PrettyTime mPrettyTime;
        private final int mUserType;


        public AppointmentsAdapter(final Context context, final List<Appointment> appointments) {
            mContext = context;
            mAppointments = appointments;
            mPrettyTime = new PrettyTime();
            mUserType = UserDataManager.getUserType(context);
        }

        @Override
        public int getCount() {
            return mAppointments.size();
        }

        @Override
        public Object getItem(final int position) {
            return mAppointments.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The id is the row position, not the appointment id, so the click handler reads the
            // Appointment itself through getItemAtPosition.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            // A new row inflates its layout and caches its views in a ViewHolder stored as the
            // tag. A recycled row reuses that holder, so every view below must be set for each row
            // to overwrite the previous content.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_appointments, parent, false);
                holder.receiver = (TextView) convertView.findViewById(R.id.recevier_name);
                holder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
                holder.lastMessageTime = (TextView) convertView.findViewById(R.id.last_message_time);
                holder.lastMessageReadIcon = convertView.findViewById(R.id.last_message_icon_read);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Appointment currentAppointment = mAppointments.get(position);

            final String currentUserId = UserDataManager.getUserId(mContext);
            // Shows the other party. If the current user is the recipient, the row shows the
            // sender's name, otherwise the recipient's. Both ids are upper-cased with Locale.US,
            // so "ab12" matches "AB12" whatever the device locale.
            if(currentUserId.toUpperCase(Locale.US).equals(currentAppointment.getIdDestinatario().toUpperCase(Locale.US))) {
                holder.receiver.setText(currentAppointment.getNomeMittente());
            } else {
                holder.receiver.setText(currentAppointment.getNomeDestinatario());
            }

            final Collection<AppointmentMessage> messaggi = currentAppointment.getMessaggi();

            // This placeholder message has timestamp 0. It stays selected when there are no
            // messages, the collection is null, or none has a timestamp above 0, and the
            // empty-text fallback below then applies.
            AppointmentMessage messageToDisplay = new AppointmentMessage();
            messageToDisplay.setTimestamp(0);
            if(messaggi != null) {
                for(AppointmentMessage message : messaggi) {
                    // The comparison is strictly greater, so when several messages share the
                    // highest timestamp, the first one in iteration order is shown.
                    if(message.getTimestamp() > messageToDisplay.getTimestamp()) {
                        messageToDisplay = message;
                    }
                }
            }

            String appointmentText = messageToDisplay.getMessaggio();
            // A null or empty message text falls back to the empty_message string.
            if(TextUtils.isEmpty(appointmentText)) {
                appointmentText = mContext.getString(R.string.empty_message);
            }

            holder.lastMessage.setText(appointmentText);

            long timestamp = messageToDisplay.getTimestamp();
            // A timestamp in the future is moved to one second before now, so the relative time
            // reads as past. For example, with now at 10000 ms and a timestamp of 12000, the value
            // shown is 9000.
            if(timestamp > System.currentTimeMillis()) {
                timestamp = System.currentTimeMillis() - 1000;
            }

            holder.lastMessageTime.setText(mPrettyTime.format(new Date(timestamp)));

            // Each branch sets both the circle background and the text colour, so a recycled row
            // never keeps the read state of its previous appointment.
            if(currentAppointment.isRead()) {
                holder.lastMessageReadIcon.setBackgroundResource(R.drawable.appointments_circle_read);
                holder.lastMessage.setTextColor(mContext.getResources().getColor(R.color.gray_divider));
            } else {
                holder.lastMessageReadIcon.setBackgroundResource(R.drawable.appointments_circle_not_read);
                holder.lastMessage.setTextColor(mContext.getResources().getColor(android.R.color.black));
            }

            return convertView;
        }

        /**
         * Only swaps the reference. The caller must call notifyDataSetChanged afterwards, as
         * onLoadFinished does.
         */
        public void setAppointments(final List<Appointment> appointments) {
            mAppointments = appointments;
        }
    }

    /**
     * Holds one row's views in the row's tag, so getView finds them once per inflated row.
     */
    static class ViewHolder {
        TextView receiver;
        TextView lastMessage;
        TextView lastMessageTime;
        View lastMessageReadIcon;
    }

}
