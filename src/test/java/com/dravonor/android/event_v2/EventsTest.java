/*
 * Drives the events screens of MainActivity: the tabbed list with search and filters, an event's
 * detail with check-in, reminder and sharing, a speaker's page, reminders armed again after a
 * boot, and the error dialog shown when the server fails. Tests reach screens through openEvents
 * or openDetail, which build the activity, tap an entry and wait for data, and they read pages
 * through screen() and tab(). A filter tap only records a started activity, so chooseFilter builds
 * the dialog activity itself and hands its result back by hand. failingServer takes FairServer's
 * port for the error cases and is stopped in a finally block.
 */
package com.dravonor.android.event_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.beacon.EstimoteService;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventAlarm;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.event.EventNoticeBroadcast;
import com.dravonor.android.event_v2.champion.EventChampionDetailV2Fragment;
import com.dravonor.android.event_v2.detail.EventDetailV2Fragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.ListDialogActivityV2;
import com.facebook.FacebookActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import stubs.server.FairServer;

/**
 * The events screens driven from the home tile or the drawer against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Rule public AppRule app = new AppRule();

    /**
     * Application context used for the database, system services and strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Test
    public void eventsListFiltersSearchesResetsAndOpensTheDetail() {
        // The first tab starts with two events.
        EventsV2Fragment page = openEvents(R.id.button_eventi);
        RecyclerView list = page.getView().findViewById(R.id.events_list);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 2);

        ((SearchView) page.getView().findViewById(R.id.events_search)).setQuery("gold", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("The price of gold"));

        // Filters combine with the search: gold plus this hall leaves nothing and the empty layout
        // shows.
        chooseFilter(page, R.id.hall_filter, "Sala Palladio");
        assertEquals("no event about gold in Sala Palladio", 0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty_layout).getVisibility());
        assertEquals("Sala Palladio", ((TextView) page.getView().findViewById(R.id.hall_filter)).getText().toString());

        // Reset clears the search as well as the hall: both events return and the hall label goes
        // back to its default text.
        click(page.getView().findViewById(R.id.reset_all_filters));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(getString(R.string.hall_upper), ((TextView) page.getView().findViewById(R.id.hall_filter)).getText().toString());

        // The day filter alone leaves one event, and the fair filter then keeps it.
        chooseFilter(page, R.id.day_filter, "16/01/2031");
        assertEquals(1, list.getAdapter().getItemCount());
        chooseFilter(page, R.id.fair_filter, getString(R.string.fair_name_eke));
        click(row(list, 0));
        EventDetailV2Fragment detail = (EventDetailV2Fragment) screen();
        assertEquals("The price of gold", text(detail, R.id.event_detail_title));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The tab is looked up afresh after back, and the unfiltered count of two is expected.
        EventsV2Fragment back = firstTab();
        RecyclerView listBack = back.getView().findViewById(R.id.events_list);
        AppRule.waitFor(() -> listBack.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aCategoryOfTheOtherTabMatchesNothingHere() {
        EventsV2Fragment page = openEvents(R.id.drawer_events);
        RecyclerView list = page.getView().findViewById(R.id.events_list);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Show is a category of the other tab's events, so choosing it here empties the list,
        // hides the list view and shows empty_layout.
        chooseFilter(page, R.id.category_filter, "Show");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aServerErrorWithNothingStoredIsShown() throws Exception {
        // The failing server holds the port before the activity is built, so the first load gets
        // HTTP 500.
        HttpServer failing = failingServer();
        try {
            EventsV2Fragment page = openEvents(R.id.button_eventi);
            AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(getString(R.string.error_network_problem)));
            assertEquals(0, ((RecyclerView) page.getView().findViewById(R.id.events_list)).getAdapter().getItemCount());
        } finally {
            // stop(0) closes the listener without waiting for open exchanges.
            failing.stop(0);
        }
    }

    @Test
    public void eventDetailChecksInSetsAReminderAndShares() {
        // A user is logged in before the screen opens; the check-in below follows that state.
        AppRule.logIn("demo@example.com");
        EventDetailV2Fragment detail = openDetail(0);
        assertEquals("Jewellery trends 2027", text(detail, R.id.event_detail_title));
        assertEquals("Sala Palladio", text(detail, R.id.event_detail_place));
        RecyclerView speakers = detail.getView().findViewById(R.id.event_detail_speakers);
        assertTrue(texts(row(speakers, 0)).contains("Elena Ferri"));

        // The check-in is confirmed by waiting for the stored list of my events to be non-empty;
        // the button label then switches to the checkout text.
        click(detail.getView().findViewById(R.id.event_detail_checkin));
        AppRule.waitFor(() -> !DatabaseManager.getInstance(context).getAllMyEvents().isEmpty());
        assertEquals(3001, DatabaseManager.getInstance(context).getAllMyEvents().get(0).getCodiceEvento());
        assertEquals(getString(R.string.event_checkout), text(detail, R.id.event_detail_checkin));

        click(detail.getView().findViewById(R.id.event_detail_reminder));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The reminder is due 15 minutes before the start: getDataInizio in milliseconds minus
        // 900000.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Event event = DatabaseManager.getInstance(context).getEvent(3001);
        assertEquals(event.getDataInizio().getTime() - 15 * 60 * 1000, alarm.getTriggerAtMs());
        assertEquals(1, DatabaseManager.getInstance(context).getAllEventAlarms().size());
        // The alarm's PendingIntent is delivered by calling the receiver directly with its saved
        // intent, after which the notification with id 1001 is read.
        new EventNoticeBroadcast().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Jewellery trends 2027",
                shadowOf(shadowOf(notifications).getNotification(1001)).getContentTitle().toString());

        // A second tap toggles the reminder off, cancelling the alarm and removing the stored
        // reminder.
        click(detail.getView().findViewById(R.id.event_detail_reminder));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(DatabaseManager.getInstance(context).getAllEventAlarms().isEmpty());

        click(detail.getView().findViewById(R.id.event_detail_share));
        // share_mail starts a chooser whose EXTRA_INTENT carries the mail, with the title and
        // share URL in its EXTRA_TEXT.
        click(detail.getView().findViewById(R.id.share_mail));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("Jewellery trends 2027"));
        assertTrue(body.contains(event.getShareUrl()));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET); // at install, on a phone
        // The asserted class name is that of the activity the sharing button starts.
        click(detail.getView().findViewById(R.id.share_fb));
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReminderForAnEventAlreadyStartedIsNotArmed() {
        // Parsed with the app's own Gson setup, so the date strings go through the same format as
        // server data.
        Event past = ViOroNetworkManager.getGsonBuilder().create().fromJson("{\"codiceEvento\":9001,\"titolo\":\"Past\","
                + "\"dataInizio\":\"2020-01-15 10:00:00\",\"dataFine\":\"2020-01-15 11:00:00\"}", Event.class);
        DatabaseManager.getInstance(context).addEvent(past);
        start();
        // The detail is opened by posting the EventBus event MainActivity handles, not through the
        // list.
        EventBus.getDefault().post(new MainActivity.EventTransactToEventDetailFragment(past));
        EventDetailV2Fragment detail = (EventDetailV2Fragment) screen();
        assertEquals("Past", text(detail, R.id.event_detail_title));

        // The start lies in the past, so the tap only shows a toast: no alarm is set and no
        // reminder is stored.
        click(detail.getView().findViewById(R.id.event_detail_reminder));
        assertEquals(getString(R.string.event_reminder_past), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertTrue(DatabaseManager.getInstance(context).getAllEventAlarms().isEmpty());
    }

    @Test
    public void aSpeakerShowsHisEventsAndOneOpensItsDetail() {
        EventDetailV2Fragment detail = openDetail(0);
        RecyclerView speakers = detail.getView().findViewById(R.id.event_detail_speakers);
        // Tapping the first speaker opens the speaker page, whose event list loads on its own.
        click(row(speakers, 0));

        EventChampionDetailV2Fragment champion = (EventChampionDetailV2Fragment) screen();
        RecyclerView events = champion.getView().findViewById(R.id.event_list);
        AppRule.waitFor(() -> events.getAdapter().getItemCount() == 2);
        assertEquals("Elena Ferri", text(champion, R.id.champion_name));
        assertEquals("Jewellery designer", text(champion, R.id.champion_company));
        assertEquals(View.VISIBLE, champion.getView().findViewById(R.id.events_header).getVisibility());

        // Row 1 of the speaker's events is the fashion show; tapping it opens a new event detail.
        click(row(events, 1));
        assertEquals("Opening fashion show", text(screen(), R.id.event_detail_title));
    }

    @Test
    public void everyFutureReminderIsArmedAgainAfterAReboot() {
        EventDetailV2Fragment detail = openDetail(0);
        // Two reminders are set from the interface: one on the first event here, one on the second
        // event after going back to the list.
        click(detail.getView().findViewById(R.id.event_detail_reminder));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(row(firstTab().getView().findViewById(R.id.events_list), 1));
        click(screen().getView().findViewById(R.id.event_detail_reminder));
        // Stored directly with an early trigger time and no alarm; the set of titles asserted
        // after the boot leaves it out.
        DatabaseManager.getInstance(context).addEventAlarm(new EventAlarm("Last year's awards", 1_000_000L));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // Only the two reminders set from the interface have alarms at this point.
        assertEquals(2, alarms.getScheduledAlarms().size());

        // The reboot drops every alarm; then the system announces the boot.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) am.cancel(alarm.operation);
        // Sent through the context, so the receiver registered for the boot action runs; the idle
        // lets it finish.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        Set<String> titles = new HashSet<>();
        // Each armed alarm carries the event title under KEY_EVENT; a set ignores the order of the
        // alarms.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            titles.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra(EventNoticeBroadcast.KEY_EVENT));
        assertEquals(new HashSet<>(Arrays.asList("Jewellery trends 2027", "The price of gold")), titles);
        // Outside the fair's days the beacon service is stopped.
        assertEquals(EstimoteService.class.getName(),
                shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void anEventWithNoEndShowsItsStartAndNoLogoOfAnotherFair() {
        openEvents(R.id.button_eventi);
        // Tab 1 holds the other event type, with three events.
        EventsV2Fragment page = tab(1);
        RecyclerView list = page.getView().findViewById(R.id.events_list);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Meet the buyers", text(row(list, 1), R.id.event_title));
        assertEquals("Thursday 16 January 2031 - 12:00", text(row(list, 1), R.id.event_date));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.event_show_logo).getVisibility());

        // The row of an event of this fair is reused for the event of another one, once the rows
        // that leave have ended their animation.
        SearchView search = page.getView().findViewById(R.id.events_search);
        search.setQuery("fashion", false);
        // Laying out after the first query starts the removal of the rows that leave.
        row(list, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowLooper.idleMainLooper();
        search.setQuery("buyers", false);
        // The reused row must hide the logo for an event of another fair rather than keep the one
        // it showed before.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.event_show_logo).getVisibility());

        click(row(list, 0));
        assertEquals("Thursday 16 January 2031 - 12:00", text(screen(), R.id.event_detail_date));
    }

    @Test
    public void anEventWithNoEndIsSharedByMailWithItsStartAlone() {
        openEvents(R.id.button_eventi);
        RecyclerView list = tab(1).getView().findViewById(R.id.events_list);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        click(row(list, 1));
        click(screen().getView().findViewById(R.id.event_detail_share));
        click(screen().getView().findViewById(R.id.share_mail));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Lines are joined with CRLF: the start stands alone with no end, followed by the
        // separator line and the title.
        assertTrue(body, body.contains("\r\nThursday 16 January 2031 - 12:00\r\n------------------\r\nMeet the buyers"));
    }

    @Test
    public void leavingASpeakerBeforeItsRequestFailsIsSafe() throws Exception {
        // The HTTP 500 answers make both speaker requests fail.
        HttpServer failing = failingServer();
        try {
            start();
            EventBus.getDefault().post(new MainActivity.EventTransactToEventChampionDetailFragment(401));
            // Back is pressed while the first request is pending, so its failure arrives after its
            // page is gone.
            activity.onBackPressed();
            // The next speaker, still open when its request fails, shows the error.
            EventBus.getDefault().post(new MainActivity.EventTransactToEventChampionDetailFragment(402));
            AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(getString(R.string.error_network_problem)));
        } finally {
            failing.stop(0);
        }
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** In the stand-in's place, on its port, a server that answers every call with HTTP 500. */
    private static HttpServer failingServer() throws Exception {
        // The regular server is stopped to free FairServer.DEFAULT_PORT; the loop then retries
        // every 200 ms until the bind succeeds, with no upper limit.
        FairServer.stop();
        while (true) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("localhost", FairServer.DEFAULT_PORT), 0);
                server.createContext("/", exchange -> {
                    // A response length of -1 tells HttpServer there is no body; closing the
                    // exchange ends the response.
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                });
                server.start();
                return server;
            } catch (BindException e) {
                Thread.sleep(200); // another test run holds the port for now
            }
        }
    }

    private void start() {
        // setup() runs the activity to resumed; every test builds it once, here or through
        // openEvents.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the events screen from the home tile or the drawer entry and returns the first tab. */
    private EventsV2Fragment openEvents(int entry) {
        start();
        click(activity.findViewById(entry));
        return firstTab();
    }

    private EventsV2Fragment firstTab() {
        return tab(0);
    }

    /**
     * Tabs are child fragments of the container; one whose view is not created yet is passed over,
     * and an AssertionError names the type when none matches.
     */
    private EventsV2Fragment tab(int type) {
        EventsContainerFragment container = (EventsContainerFragment) screen();
        for (Fragment f : container.getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("KEY_EVENT_TYPE") == type && f.getView() != null) return (EventsV2Fragment) f;
        throw new AssertionError("no tab " + type);
    }

    /** From the home tile, the detail of the n-th event of the first tab. */
    private EventDetailV2Fragment openDetail(int n) {
        // Waits first for the two list events and then for the detail's speakers, so the caller
        // gets a fully loaded detail.
        EventsV2Fragment page = openEvents(R.id.button_eventi);
        RecyclerView list = page.getView().findViewById(R.id.events_list);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        click(row(list, n));
        EventDetailV2Fragment detail = (EventDetailV2Fragment) screen();
        RecyclerView speakers = detail.getView().findViewById(R.id.event_detail_speakers);
        AppRule.waitFor(() -> speakers.getAdapter().getItemCount() > 0);
        return detail;
    }

    /** Taps a filter, picks the entry labelled label in the list dialog and hands its result back. */
    private void chooseFilter(EventsV2Fragment page, int filter, String label) {
        click(page.getView().findViewById(filter));
        // The filter tap only records a startActivityForResult request; its intent is used to
        // build the dialog activity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity dialog = Robolectric.buildActivity(ListDialogActivityV2.class, request).setup().get();
        RecyclerView entries = dialog.findViewById(R.id.list_view);
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            // The first entry whose text contains label is tapped, matching by substring.
            if (texts(row(entries, i)).contains(label)) {
                click(row(entries, i));
                break;
            }
        }
        // A tap on a matching entry finishes the dialog, so a dialog still running means label was
        // not found.
        assertTrue("no entry " + label, dialog.isFinishing());
        // The dialog's result code and intent go back to the activity under the original request,
        // then the idle lets the page apply them.
        shadowOf(activity).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** A tap; the idle lets ButterKnife's debouncing listener accept the next one. */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Measuring and laying out at 1080 by 5000 pixels binds the later positions too, so their
     * holders are not null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk that joins the text of every TextView under view, one per line; other leaf
     * views add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private String getString(int id) {
        return context.getString(id);
    }
}
