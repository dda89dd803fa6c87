/*
 * Shows one event chosen by its code, with views bound by ButterKnife. loadData first draws the
 * stored copy, then asks the server, stores the reply through DatabaseManager and redraws from the
 * database, so what is shown comes from the stored row. updateUi reads the check-in state, the
 * reminder state and the speakers from DatabaseManager on every call, so each handler calls it
 * again after a change. A check-in toggle goes to the server first and changes the local flag only
 * on success. Reminders are stored locally and scheduled with AlarmManager. The click handlers
 * return early while no event is loaded.
 */
package com.dravonor.android.event_v2.detail;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.LoginActivity;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventAlarm;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.event.EventNoticeBroadcast;
import com.dravonor.android.event_v2.detail.share.ShareEventV2Fragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Shows one event with its speakers (a tap opens the speaker), check-in and check-out, a reminder
 * that EventNoticeBroadcast turns into a notification before the start, and the share panel. The
 * stored copy is shown first, then the server's.
 */
public class EventDetailV2Fragment extends CustomActionBarFragment implements EventDetailV2ChampionAdapter.ChampionClickListener {

    /**
     * Argument key for the event code that getInstance stores.
     */
    private static final String KEY_EVENT_ID = "KEY_EVENT_ID";

    /**
     * The reminder fires this long before the event starts.
     */
    private static final long REMINDER_ADVANCE = 15 * 60 * 1000;

    /**
     * Filled by ButterKnife in onCreateView and released through unbinder in onDestroyView.
     */
    @BindView(R.id.event_detail_date) TextView mEventDate;
    @BindView(R.id.event_detail_title) TextView mEventTitle;
    @BindView(R.id.event_detail_place) TextView mEventPlace;
    @BindView(R.id.event_detail_tag) TextView mEventTag;
    @BindView(R.id.event_detail_checkin) TextView mCheckinButton;
    @BindView(R.id.event_detail_reminder) TextView mReminderButton;
    @BindView(R.id.event_detail_share_container) View mShareContainer;
    @BindView(R.id.event_detail_speakers_header) View mSpeakersHeader;
    @BindView(R.id.event_detail_speakers) RecyclerView mSpeakersList;
    /**
     * Returned by ButterKnife.bind; onDestroyView unbinds it to drop the view references.
     */
    Unbinder unbinder;

    private int mEventId;
    private Event mEvent;
    private EventDetailV2ChampionAdapter mChampionAdapter;
    /**
     * Both formats take their time part from the time_format string resource.
     */
    private SimpleDateFormat mDateTimeFormat;
    private SimpleDateFormat mHourFormat;

    public static EventDetailV2Fragment getInstance(int codiceEvento) {
        EventDetailV2Fragment fragment = new EventDetailV2Fragment();
        Bundle args = new Bundle();
        args.putInt(KEY_EVENT_ID, codiceEvento);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.events_upper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail_v2, container, false);
        unbinder = ButterKnife.bind(this, view);

        mEventId = getArguments().getInt(KEY_EVENT_ID);
        // The full pattern is the day name, day, month name and year, then " - " and the time.
        // mHourFormat holds the time part alone, for same-day end times.
        mDateTimeFormat = new SimpleDateFormat("EEEE dd MMMM yyyy - " + getString(R.string.time_format));
        mHourFormat = new SimpleDateFormat(getString(R.string.time_format));

        mChampionAdapter = new EventDetailV2ChampionAdapter(this);
        mSpeakersList.setLayoutManager(new LinearLayoutManager(getContext()));
        mSpeakersList.setAdapter(mChampionAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views exist when loadData fills them.
        loadData();
    }

    private void loadData() {
        // The stored copy is shown at once, and the server reply redraws it later.
        loadFromDb();
        ViOroNetworkManager.getInstance(getContext()).getEventDetails(mEventId, new ResultCallback<Event>() {
            @Override
            public void onSuccess(Event result) {
                // The reply can arrive after the fragment has been detached, when getContext
                // returns null, so it is ignored.
                if (!isAdded()) {
                    return;
                }
                // Storing first and then rereading means updateUi only ever works from the
                // database row.
                DatabaseManager.getInstance(getContext()).addEvent(result);
                loadFromDb();
            }

            @Override
            public void onError(int errorCode) {
                // A failed refresh over a stored event stays silent.
                if (isAdded() && mEvent == null) {
                    new InfoDialog(getActivity(), R.drawable.transparent_horizontal_divider, getString(R.string.error_network_problem)).show();
                }
            }
        });
    }

    private void loadFromDb() {
        // Null when the event was never stored. The views then keep their layout defaults until
        // the server answers.
        mEvent = DatabaseManager.getInstance(getContext()).getEvent(mEventId);
        if (mEvent != null) {
            updateUi();
        }
    }

    private void updateUi() {
        mEventTitle.setText(mEvent.getTitolo());
        mEventDate.setText(getDateLine());
        mEventPlace.setText(mEvent.getLuogo());
        mEventTag.setText(mEvent.getCategoriaTag());
        // Both button labels depend on database state, so updateUi must run after any check-in or
        // reminder change.
        mCheckinButton.setText(isChecked() ? R.string.event_checkout : R.string.event_checkin);
        mReminderButton.setText(isAlarmSet() ? R.string.event_reminder_remove : R.string.event_reminder_add);

        // Read through DatabaseManager because the champions list of an Event loaded from the
        // database is not filled.
        List<EventChampion> champions = DatabaseManager.getInstance(getContext()).getChampionsInEvent(mEventId);
        if (champions == null || champions.isEmpty()) {
            mSpeakersHeader.setVisibility(View.GONE);
        } else {
            mSpeakersHeader.setVisibility(View.VISIBLE);
            mChampionAdapter.setData(champions);
        }
    }

    /**
     * A same-day event shows its start and the end time, a longer one both ends in full. An event
     * missing a date shows its start alone, if it has one.
     */
    private String getDateLine() {
        // With only a start date, returns the full start; with no start date, returns an empty
        // string.
        if (mEvent.getDataInizio() == null || mEvent.getDataFine() == null) {
            return mEvent.getDataInizio() == null ? "" : mDateTimeFormat.format(mEvent.getDataInizio());
        }
        Calendar start = Calendar.getInstance();
        start.setTime(mEvent.getDataInizio());
        Calendar end = Calendar.getInstance();
        end.setTime(mEvent.getDataFine());
        // The same calendar day in the device's time zone needs both year and day of year to
        // match, since the day of year alone repeats every year.
        if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR) && start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR)) {
            // For example, a start and an end on the same day give the full start, " / ", then
            // only the end's time.
            return mDateTimeFormat.format(mEvent.getDataInizio()) + " / " + mHourFormat.format(mEvent.getDataFine());
        }
        return mDateTimeFormat.format(mEvent.getDataInizio()) + " - " + mDateTimeFormat.format(mEvent.getDataFine());
    }

    /**
     * The checked events are the user's check-ins.
     */
    private boolean isChecked() {
        // Scans all checked events on every updateUi and returns true as soon as one has this
        // code.
        for (Event event : DatabaseManager.getInstance(getContext()).getAllMyEvents()) {
            if (event.getCodiceEvento() == mEventId) {
                return true;
            }
        }
        return false;
    }

    private EventAlarm getAlarm() {
        // The trigger time is 15 minutes before the start, so a 10:00 start gives 09:45.
        return new EventAlarm(mEvent.getTitolo(), mEvent.getDataInizio().getTime() - REMINDER_ADVANCE);
    }

    private boolean isAlarmSet() {
        // contains compares a freshly built alarm using EventAlarm.equals, so the result depends
        // on the event's current title and start time.
        return DatabaseManager.getInstance(getContext()).getAllEventAlarms().contains(getAlarm());
    }

    /**
     * One PendingIntent per alarm, with the request code that BootBroadcastReceiver gives it again
     * after a reboot, so that removing the reminder cancels either.
     */
    private PendingIntent getAlarmIntent(EventAlarm alarm) {
        Intent intent = new Intent(getContext(), EventNoticeBroadcast.class);
        intent.putExtra(EventNoticeBroadcast.KEY_EVENT, alarm.getTitolo());
        // The same request code and an equal intent yield the same PendingIntent, which is what
        // cancel needs to match it. FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        return PendingIntent.getBroadcast(getContext(), alarm.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @OnClick(R.id.event_detail_checkin)
    public void onCheckinClicked() {
        if (mEvent == null) {
            return;
        }
        // Checking in needs an account, so a logged-out user is sent to the login screen and
        // nothing changes.
        if (!UserDataManager.isLogged(getContext())) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        // The direction is fixed here from the stored state, so the callback stores the same state
        // that was sent to the server.
        final boolean checkin = !isChecked();
        ResultCallback<Object> callback = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (!isAdded()) {
                    return;
                }
                // The local flag changes only after the server has accepted, so a failure leaves
                // the button as it was.
                DatabaseManager.getInstance(getContext()).setEventAsChecked(mEvent, checkin);
                updateUi();
            }

            @Override
            public void onError(int errorCode) {
                if (isAdded()) {
                    new InfoDialog(getActivity(), R.drawable.transparent_horizontal_divider, getString(R.string.error_network_problem)).show();
                }
            }
        };
        if (checkin) {
            ViOroNetworkManager.getInstance(getContext()).addCheckin(mEventId, callback);
        } else {
            ViOroNetworkManager.getInstance(getContext()).removeCheckin(mEventId, callback);
        }
    }

    @OnClick(R.id.event_detail_reminder)
    public void onReminderClicked() {
        if (mEvent == null) {
            return;
        }
        EventAlarm alarm = getAlarm();
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // There are three cases. An existing reminder is removed. A reminder whose trigger time
        // has passed is refused, for example for an event starting in 10 minutes. Otherwise a new
        // reminder is stored and scheduled.
        if (isAlarmSet()) {
            DatabaseManager.getInstance(getContext()).removeEventAlarm(alarm);
            // Cancelling needs an intent that matches the scheduled one, and getAlarmIntent
            // rebuilds it from the same alarm.
            am.cancel(getAlarmIntent(alarm));
        } else if (alarm.getTriggerAt() <= System.currentTimeMillis()) {
            Toast.makeText(getContext(), R.string.event_reminder_past, Toast.LENGTH_LONG).show();
        } else {
            DatabaseManager.getInstance(getContext()).addEventAlarm(alarm);
            // RTC_WAKEUP counts in wall-clock milliseconds and wakes the device when the alarm
            // fires.
            am.set(AlarmManager.RTC_WAKEUP, alarm.getTriggerAt(), getAlarmIntent(alarm));
            Toast.makeText(getContext(), R.string.event_reminder_set, Toast.LENGTH_LONG).show();
        }
        // Redraws so the reminder button label follows the change.
        updateUi();
    }

    /**
     * Opens or closes the share panel; ShareEventV2Fragment reads the stored event.
     */
    @OnClick(R.id.event_detail_share)
    public void onShareClicked() {
        if (mEvent == null) {
            return;
        }
        // The share fragment is added only once; later clicks only toggle the container's
        // visibility.
        if (getChildFragmentManager().findFragmentById(R.id.event_detail_share_container) == null) {
            ShareEventV2Fragment shareFragment = new ShareEventV2Fragment();
            Bundle args = new Bundle();
            args.putInt("key_exhibitor_id", mEventId);
            shareFragment.setArguments(args);
            // commitNow adds the fragment synchronously, before the visibility toggle below runs.
            getChildFragmentManager().beginTransaction().add(R.id.event_detail_share_container, shareFragment).commitNow();
        }
        // A VISIBLE container becomes GONE; any other state, including INVISIBLE, becomes VISIBLE.
        mShareContainer.setVisibility(mShareContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChampionClick(EventChampion champion) {
        // Navigation goes through the EventBus, and the posted event carries only the speaker's
        // id.
        EventBus.getDefault().post(new MainActivity.EventTransactToEventChampionDetailFragment(champion.getId()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateView.
        unbinder.unbind();
    }
}
