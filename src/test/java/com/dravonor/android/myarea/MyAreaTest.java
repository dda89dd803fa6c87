/*
 * Exercises the my-area screens against the fair server. Each test logs a user in through AppRule,
 * builds MainActivity and moves through the screens by real clicks. ShadowLooper idles the main
 * thread after each step, so fragment transactions and posted work run before the next check.
 * Server replies come back asynchronously, so their effects are awaited with AppRule.waitFor
 * rather than asserted at once. The helpers screen, view, text, row and dialog read whatever the
 * activity or the latest dialog holds at the moment of the call. That is why the order of clicks,
 * idles and waits in each test matters.
 */
package com.dravonor.android.myarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.MainFragment;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.exhibitors.NewAppointmentActivity;
import com.dravonor.android.gcm.PushService;
import com.dravonor.android.myarea.appointment_certification.AppointmentCertificationActivity;
import com.dravonor.android.myarea.appointments.MyAppointmentDetailFragment;
import com.dravonor.android.myarea.appointments.MyAppointmentsFragment;
import com.dravonor.android.myarea.checkin.MyCheckinFragment;
import com.dravonor.android.myarea.exhibitors.MyExhibitorsFragment;
import com.dravonor.android.myarea.ticket.TicketDetailsFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.DragSortListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.FairServer;

/**
 * My area and its screens, each opened from the home tile as a user would, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAreaTest {

    @Rule public AppRule app = new AppRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** Logs in as LoginFragment does: the server's user, saved with the clear password. */
    /** Home, then the "my area" tile. */
    private MyAreaMainFragment openMyArea(String email) {
        AppRule.logIn(email);
        // Home is built only after the login is stored. The loop drains every recorded activity
        // start, the location permission request among them, so a later getNextStartedActivity
        // returns what the test itself caused.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ; // the location permission request
        // click idles the looper, so the fragment transaction is committed and screen() already
        // returns my area for the cast.
        click(main.findViewById(R.id.button_myarea));
        return (MyAreaMainFragment) screen();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Every click idles the main looper afterwards, so listeners' posted work and fragment commits
     * are done before the caller looks.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's row views, laid out by the list. */
    private static View row(ListView list, int position) {
        ShadowLooper.idleMainLooper();
        // Children exist only after the idled layout pass, and they are indexed from the first
        // visible row, so a position scrolled off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The most recent dialog, whether still showing or already dismissed.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void myAreaShowsTheTicketsAndTheLinksOfTheUserTypeThenLogsOut() {
        MyAreaMainFragment myArea = openMyArea("visitor@example.com");
        ViewPager tickets = (ViewPager) view(myArea, R.id.ticket_view_pager);
        // Two pages mean the server's tickets for this user have arrived; only then is the pager
        // checked as visible.
        AppRule.waitFor(() -> tickets.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, tickets.getVisibility());
        assertEquals(context.getString(R.string.current_fair_placeholder, context.getString(R.string.fair_name_eke)),
                text(myArea.getView(), R.id.text_fair_name));
        // A visitor (type 2): exhibitors, check-ins and appointments; no certification; change password hidden.
        for (int id : new int[]{R.id.my_exhibitor, R.id.my_checkins, R.id.my_appointments})
            assertEquals(View.VISIBLE, view(myArea, id).getVisibility());
        assertEquals(View.GONE, view(myArea, R.id.certify_appointment).getVisibility());
        assertEquals(View.GONE, view(myArea, R.id.change_password).getVisibility());

        // Logout must return home and clear both the login flag and every stored ticket.
        click(view(myArea, R.id.logout));
        assertTrue(screen() instanceof MainFragment);
        assertFalse(UserDataManager.isLogged(context));
        assertTrue(DatabaseManager.getInstance(context).getAllMyTickets().isEmpty());
    }

    @Test
    public void anExpiredLoginLogsOutAndReturnsHome() throws Exception {
        AppRule.logIn("visitor@example.com");
        FairServer.start(FairServer.DEFAULT_PORT); // a new server: the token is unknown
        // Built after the server restart, so my area's first request carries a token the new
        // server does not know.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.button_myarea));
        // My area's ticket request is refused (-3): the user is logged out and taken home.
        AppRule.waitFor(() -> screen() instanceof MainFragment && !UserDataManager.isLogged(context));
    }

    @Test
    public void changePasswordChecksTheFieldsThenChangesIt() {
        AppRule.logIn("visitor@example.com");
        // Its link in my area is hidden by the code, so the screen is started directly.
        Activity screen = Robolectric.buildActivity(MyAreaChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.new_password)).setText("newsecret");
        ((EditText) screen.findViewById(R.id.new_password_confirm)).setText("other");
        // A mismatched confirmation must stop at the form, with the error set on the confirm
        // field.
        click(screen.findViewById(R.id.change_password));
        assertEquals(context.getString(R.string.error_password_mismatch),
                ((EditText) screen.findViewById(R.id.new_password_confirm)).getError().toString());

        ((EditText) screen.findViewById(R.id.new_password_confirm)).setText("newsecret");
        click(screen.findViewById(R.id.change_password));
        // The screen finishes only after a successful reply; the toast and the stored password,
        // now the new clear one, are checked after that.
        AppRule.waitFor(screen::isFinishing);
        assertEquals(context.getString(R.string.password_changed_success), ShadowToast.getTextOfLatestToast());
        assertEquals("newsecret", UserDataManager.getUserPassword(context));
        AppRule.assertNoPasswordInAnAddress();
    }

    @Test
    public void aTicketOpensItsPagesWithTheBarcodeAndThePdfLink() {
        MyAreaMainFragment myArea = openMyArea("visitor@example.com");
        ViewPager summary = (ViewPager) view(myArea, R.id.ticket_view_pager);
        AppRule.waitFor(() -> summary.getAdapter().getCount() == 2);
        // The summary label joins a fixed heading with the holder's name and surname.
        assertEquals("YOUR TICKET Giulia Bianchi", text(summary.getChildAt(0), R.id.ticket_number));
        click(summary.getChildAt(0).findViewById(R.id.main_layout));

        TicketDetailsFragment details = (TicketDetailsFragment) screen();
        ViewPager pages = (ViewPager) view(details, R.id.ticket_view_pager);
        // Idles once more so the details pager has created its page views before they are read.
        ShadowLooper.idleMainLooper();
        View barcodePage = null, pdfPage = null;
        // Pages are told apart by the PDF layout's visibility, not by their order in the pager;
        // any page without it visible counts as the barcode page.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.findViewById(R.id.pdf_layout).getVisibility() == View.VISIBLE) pdfPage = page;
            else barcodePage = page;
        }
        assertEquals("20270115002000", text(barcodePage, R.id.code_text));
        assertEquals("Bianchi Design", text(barcodePage, R.id.holder_company));
        assertNotNull("the barcode is drawn", ((ImageView) barcodePage.findViewById(R.id.barcode)).getDrawable());
        assertNotNull(((ImageView) barcodePage.findViewById(R.id.ticket_image)).getDrawable());

        Intent viewPdf = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://localhost:8089/files/ticket-5003.pdf"));
        // Registers a handler for the PDF's view intent in Robolectric's package manager, so the
        // intent resolves; the click must then start an activity for exactly that address.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(viewPdf, new android.content.pm.ResolveInfo());
        click(pdfPage.findViewById(R.id.button_download_pdf));
        assertEquals(viewPdf.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void storedTicketsShowUntilTheServersReplaceThem() {
        AppRule.logIn("visitor@example.com");
        // Kept from an earlier visit: a barcode of 13 digits, and a holder since changed.
        Ticket stored = ViOroNetworkManager.getGsonBuilder().create().fromJson("{\"id\":5009,\"tipo\":\"barcode\","
                + "\"valore\":\"2027011500200\",\"nome\":\"Anna\",\"cognome\":\"Neri\",\"immagine\":\"\"}", Ticket.class);
        // Stored before the activity is built, so the ticket tile has something to show before any
        // server call.
        DatabaseManager.getInstance(context).addTicket(Collections.singletonList(stored));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home ticket tile opens the details from storage, and the stored code is shown with
        // all 13 digits kept.
        click(main.findViewById(R.id.myticket_button));
        ShadowLooper.idleMainLooper();
        View page = ((ViewGroup) view(screen(), R.id.ticket_view_pager)).getChildAt(0);
        assertEquals("2027011500200", text(page, R.id.code_text));

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // My area shows the stored ticket, laid out before the server's reply, then the server's.
        main.findViewById(R.id.button_myarea).performClick();
        ViewPager summary = (ViewPager) view(screen(), R.id.ticket_view_pager);
        // Measuring at a fixed size makes the pager create its first page now, so the stored
        // ticket can be read before the server's reply is handled.
        summary.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals("YOUR TICKET Anna Neri", text(summary.getChildAt(0), R.id.ticket_number));
        // Two stored tickets mean the server's reply has been written; the same page view then
        // shows the server's holder.
        AppRule.waitFor(() -> DatabaseManager.getInstance(context).getAllMyTickets().size() == 2);
        assertEquals("YOUR TICKET Giulia Bianchi", text(summary.getChildAt(0), R.id.ticket_number));
    }

    @Test
    public void theHomeTicketTileShowsTheQrCodeOfAnExhibitor() {
        AppRule.logIn("demo@example.com");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // My area stores the tickets; the home tile then shows them.
        click(main.findViewById(R.id.button_myarea));
        // My area is opened only to fetch and store this user's tickets; the wait ends once the
        // database holds any.
        AppRule.waitFor(() -> !DatabaseManager.getInstance(context).getAllMyTickets().isEmpty());
        main.onBackPressed();
        // From home, the tile opens the details straight away, and for this user the page shows a
        // QR code rather than a barcode.
        click(main.findViewById(R.id.myticket_button));
        Fragment details = screen();
        assertTrue(details instanceof TicketDetailsFragment);
        View page = ((ViewGroup) view(details, R.id.ticket_view_pager)).getChildAt(0);
        assertEquals("EKE27-EXH-U100", text(page, R.id.code_text));
        assertNotNull(((ImageView) page.findViewById(R.id.qrcode)).getDrawable());
    }

    @Test
    public void appointmentsListTheThreadsAndAReplyIsSent() {
        MyAreaMainFragment myArea = openMyArea("demo@example.com");
        click(view(myArea, R.id.my_appointments));
        MyAppointmentsFragment appointments = (MyAppointmentsFragment) screen();
        ListView list = (ListView) view(appointments, R.id.my_appointments_list);
        // The adapter is set when the threads arrive; one thread is expected for this user.
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("Giulia Bianchi", text(row, R.id.recevier_name));
        assertEquals("Certo, vi aspettiamo allo stand A10.", text(row, R.id.last_message));
        // Compares the resource the icon's background was created from, which tells an unread
        // thread from a read one.
        assertEquals("unread", R.drawable.appointments_circle_not_read,
                shadowOf(row.findViewById(R.id.last_message_icon_read).getBackground()).getCreatedFromResId());

        list.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        MyAppointmentDetailFragment detail = (MyAppointmentDetailFragment) screen();
        ListView messages = (ListView) view(detail, R.id.my_appointment_messages_list);
        // The detail shows both messages of the thread, the time range and the mail action.
        assertEquals(2, messages.getAdapter().getCount());
        assertTrue(text(detail.getView(), R.id.my_appointment_time).startsWith("10:00 - 11:00"));
        assertEquals(View.VISIBLE, view(detail, R.id.appointment_send_mail).getVisibility());

        ((EditText) view(detail, R.id.message_text)).setText("A domani!");
        click(view(detail, R.id.send_message));
        // The sent message is appended as a third row once the server accepts it, and the input
        // field is cleared.
        AppRule.waitFor(() -> messages.getAdapter().getCount() == 3);
        assertEquals("A domani!", text(messages.getAdapter().getView(2, null, messages), R.id.me_message_text));
        assertEquals("", text(detail.getView(), R.id.message_text));
    }

    @Test
    public void leavingMyAppointmentsWhileItsRefreshIsStoredIsSafe() throws Exception {
        MyAreaMainFragment myArea = openMyArea("demo@example.com");
        click(view(myArea, R.id.my_appointments));
        AppRule.waitFor(() -> !DatabaseManager.getInstance(context).getAllMyAppointments().isEmpty());
        Thread.sleep(200); // the worker posts the reload, which waits for the main thread
        main.onBackPressed();
        // Idling runs the posted reload after the fragment has been popped; the test passes when
        // this neither throws nor leaves my area.
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof MyAreaMainFragment);
    }

    @Test
    public void aSellerCertifiesAnAppointmentByScanningTheVisitorsCode() {
        MyAreaMainFragment myArea = openMyArea("demo@example.com");
        // This account does not see my exhibitors; it uses the certification link instead.
        assertEquals(View.GONE, view(myArea, R.id.my_exhibitor).getVisibility());
        // Camera permission is granted up front, so the certify flow goes straight on to the
        // scanner after the name dialog.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(view(myArea, R.id.certify_appointment));
        MaterialDialog sellerName = (MaterialDialog) dialog();
        sellerName.getInputEditText().setText("Marco Rossi");
        click(sellerName.getActionButton(DialogAction.POSITIVE));
        // The seller's name is stored before the scan starts.
        assertEquals("Marco Rossi", UserDataManager.getSellerNameSurname(context));

        // The scanner is started for a result; its intent is reused to build the scanner activity
        // and later to hand the result back.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<AppointmentCertificationActivity> scanner =
                Robolectric.buildActivity(AppointmentCertificationActivity.class, scan).setup();
        // The camera is a device: the scanner's result is handed in as its ResultHandler gets it.
        scanner.get().handleResult(new Result("NOT-A-VISITOR", null, null, BarcodeFormat.QR_CODE));
        // A code that belongs to no visitor brings a new dialog with the failure text, and the
        // scanner stays open for another try.
        AppRule.waitFor(() -> dialog() != sellerName);
        assertEquals(context.getString(R.string.certify_appointment_failure), text(dialog().getWindow().getDecorView(), R.id.info_text));
        assertFalse(scanner.get().isFinishing());

        scanner.get().handleResult(new Result("U200", null, null, BarcodeFormat.QR_CODE));
        // A known code finishes the scanner with RESULT_OK; receiveResult delivers that result to
        // the activity that asked, which then shows the success dialog.
        AppRule.waitFor(() -> scanner.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, null);
        assertEquals(context.getString(R.string.certify_appointment_success), text(dialog().getWindow().getDecorView(), R.id.info_text));
    }

    @Test
    public void checkinsListTheEventsOfTheUser() {
        MyAreaMainFragment myArea = openMyArea("visitor@example.com");
        click(view(myArea, R.id.my_checkins));
        MyCheckinFragment checkins = (MyCheckinFragment) screen();
        ListView list = (ListView) view(checkins, R.id.my_checkins_list);
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // One check-in for this user: the empty placeholder is hidden, and the row shows the year
        // and a time range.
        assertEquals(View.GONE, view(checkins, R.id.empty_layout).getVisibility());
        assertTrue(text(row(list, 0), R.id.event_title).contains("2027"));
        assertTrue(text(row(list, 0), R.id.event_date).endsWith("10:00 / 11:30"));
    }

    @Test
    public void aCheckinOfAnEventWithNoEndShowsItsStartAlone() {
        MyAreaMainFragment myArea = openMyArea("visitor@example.com");
        AtomicReference<Boolean> checkedIn = new AtomicReference<>(false);
        // Adds a check-in through the network manager first, for an event with no end; an error
        // reply makes the callback throw.
        ViOroNetworkManager.getInstance(context).addCheckin(3005, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                checkedIn.set(true);
            }

            @Override
            public void onError(int errorCode) {
                throw new AssertionError("check-in " + errorCode);
            }
        });
        // My check-ins is opened only once the server has confirmed, so its list must hold two
        // rows.
        AppRule.waitFor(checkedIn::get);
        click(view(myArea, R.id.my_checkins));
        ListView list = (ListView) view(screen(), R.id.my_checkins_list);
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) rows.add(text(row(list, i), R.id.event_title) + " | " + text(row(list, i), R.id.event_date));
        // Only that event's row is checked: its date ends at the start time, with no range after
        // it.
        assertTrue(rows.toString(), rows.contains("Meet the buyers | Thursday 16 January - 12:00"));
    }

    private ListView openMyExhibitors() {
        MyAreaMainFragment myArea = openMyArea("visitor@example.com");
        click(view(myArea, R.id.my_exhibitor));
        MyExhibitorsFragment exhibitors = (MyExhibitorsFragment) screen();
        ListView list = (ListView) view(exhibitors, R.id.my_exhibitors_list);
        // Waits for the adapter and for both of the user's exhibitors.
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Items are read through the list, so the names come in the order shown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((ExhibitorSmall) list.getItemAtPosition(i)).getRagSoc());
        return names;
    }

    /** The server's order of the user's exhibitors. */
    private List<String> serverOrder() {
        // Asks the server afresh on every call, so waitFor can poll it until a change has been
        // saved.
        AtomicReference<List<ExhibitorSmall>> reply = new AtomicReference<>();
        ViOroNetworkManager.getInstance(context).getUserPreferredList(new ResultCallback<List<ExhibitorSmall>>() {
            @Override
            public void onSuccess(List<ExhibitorSmall> result) {
                reply.set(result);
            }

            @Override
            public void onError(int errorCode) {
                throw new AssertionError("list " + errorCode);
            }
        });
        AppRule.waitFor(() -> reply.get() != null);
        List<String> names = new ArrayList<>();
        for (ExhibitorSmall e : reply.get()) names.add(e.getRagSoc());
        return names;
    }

    /** A finger on the row's handle, moved down past the next row, then lifted (the list reads screen and own coordinates). */
    private static void dragDown(ListView list, int position) {
        // The list's edge scroller reposts itself until a layout pass, which Robolectric's looper never reaches in
        // between; this list fits the screen anyway.
        ((DragSortListView) list).setDragScrollStart(0f);
        // The touch starts at the centre of the row's drag handle in screen coordinates and
        // travels down one and a half row heights, past the next row.
        View handle = row(list, position).findViewById(R.id.drag_handle);
        int[] at = new int[2], listAt = new int[2];
        handle.getLocationOnScreen(at);
        list.getLocationOnScreen(listAt);
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        float distance = row(list, position).getHeight() * 1.5f;
        long down = SystemClock.uptimeMillis();
        // Twelve events are sent: a down at step 0, moves at steps 1 to 10 in tenths of the
        // distance, and an up at step 11 held at the full distance by min. With rows 100 px high
        // the distance is 150 px, and step 5 lands 75 px below the start.
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x,
                    y + distance * Math.min(step, 10) / 10, 0);
            // MotionEvent.obtain sets both the raw and the local position to the screen point;
            // offsetLocation moves only the local one into the list's coordinates, leaving the raw
            // screen values that the list also reads.
            event.offsetLocation(-listAt[0], -listAt[1]);
            list.dispatchTouchEvent(event);
            // Its animations repost themselves until their time is up: the clock moves past them first.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            ShadowLooper.idleMainLooper();
        }
    }

    /** Long press on a row, then an action of the dialog. */
    private static void longPressAction(ListView list, int position, int action) {
        // A long press opens an AlertDialog of actions, whose item is clicked by index with no row
        // view; in these tests index 0 asks for an appointment and index 1 removes the exhibitor.
        row(list, position).performLongClick();
        ShadowLooper.idleMainLooper();
        AlertDialog actions = (AlertDialog) dialog();
        actions.getListView().performItemClick(null, action, action);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myExhibitorsAreReorderedByDragAndRemovedByLongPress() {
        ListView list = openMyExhibitors();
        List<String> saved = names(list);
        // The list starts in the server's saved order.
        assertEquals(serverOrder(), saved);

        dragDown(list, 0);
        List<String> moved = new ArrayList<>(saved);
        // Dragging the first row below the second swaps them: for [A, B] the expected order is [B,
        // A].
        moved.add(0, moved.remove(1));
        assertEquals(moved, names(list));
        // The new order must reach the server, which is polled until it matches.
        AppRule.waitFor(() -> serverOrder().equals(moved));

        // Removing the new first row leaves the one dragged down, moved.subList(1, 2), both in the
        // list and on the server.
        longPressAction(list, 0, 1);
        AppRule.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(moved.subList(1, 2), names(list));
        assertEquals(moved.subList(1, 2), serverOrder());
    }

    @Test
    public void aLongPressAsksAnExhibitorForAnAppointment() {
        ListView list = openMyExhibitors();
        ExhibitorSmall exhibitor = (ExhibitorSmall) list.getItemAtPosition(0);
        // The first exhibitor's long press asks for an appointment, which starts the form for that
        // exhibitor.
        longPressAction(list, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewAppointmentActivity.class.getName(), intent.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(NewAppointmentActivity.class, intent).setup().get();
        // Sending with no day picked stops at an error on the day field.
        click(form.findViewById(R.id.ask_appointment));
        assertNotNull("a day is required", ((EditText) form.findViewById(R.id.choose_appointment_day)).getError());
        // Each picker opens a list dialog; day row 1 and then time row 2 are chosen in turn.
        for (int[] choice : new int[][]{{R.id.choose_appointment_day, 1}, {R.id.choose_appointment_day_time, 2}}) {
            click(form.findViewById(choice[0]));
            ListView choices = dialog().findViewById(R.id.dialog_list);
            choices.performItemClick(null, choice[1], choice[1]);
        }
        assertEquals("16/01/2031", text(form.getWindow().getDecorView(), R.id.choose_appointment_day));
        ((EditText) form.findViewById(R.id.appointment_send_message)).setText("Vorrei vedere i bracciali.");
        click(form.findViewById(R.id.ask_appointment));
        // The form finishes after the request is sent; the appointment is then stored once,
        // addressed to the exhibitor chosen.
        AppRule.waitFor(form::isFinishing);

        assertEquals(context.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DatabaseManager.getInstance(context).getAllMyAppointments().size());
        assertEquals(exhibitor.getId(), DatabaseManager.getInstance(context).getAllMyAppointments().get(0).getIdDestinatario());
    }

    @Test
    public void aPushShowsANotificationThatOpensMyAppointments() {
        AppRule.logIn("demo@example.com");
        Intent push = new Intent(context, PushService.class)
                .putExtra("type", "reply-appointment-notify").putExtra("body", "Giulia Bianchi replied");
        // The push service handles the intent synchronously, as it would when a message of that
        // type arrives with a body.
        Robolectric.buildIntentService(PushService.class, push).create().handleIntent();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 1000, with the push body as its text.
        Notification notification = shadowOf(notifications).getNotification(1000);
        assertEquals("Giulia Bianchi replied", shadowOf(notification).getContentText().toString());

        // The intent saved in the notification's pending intent carries the flag; launching
        // MainActivity with it must open my appointments directly.
        Intent open = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertTrue(open.getBooleanExtra(MainActivity.KEY_TO_MY_APPOINTMENTS, false));
        main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(screen() instanceof MyAppointmentsFragment);
    }
}
