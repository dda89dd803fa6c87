/*
 * These Robolectric tests drive MainActivity from the home screen into the exhibitors list and
 * then an exhibitor's detail, checking what the server data puts on screen. The static helpers
 * build on each other: home builds the activity, click performs a tap and then runs the main
 * looper, row lays a list out before reading a holder, and openExhibitors and openDetail wait for
 * the loading that follows a tap. The assertions rely on the server's data: five exhibitors,
 * "Argento Vivo" under code 102, and "Aurea" under code 101 with id U100. Events are checked
 * through the default EventBus.
 */
package com.dravonor.android.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;
import com.facebook.FacebookActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import stubs.server.FairServer;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

    /**
     * A new rule instance wraps each test; its static helpers (waitFor, logIn) are what the tests
     * use to wait for asynchronous work and to set up a logged-in user.
     */
    @Rule public AppRule app = new AppRule();

    public static MainActivity home() {
        // After setup, every queued started-activity intent is popped until none is left, so that
        // a later getNextStartedActivity call returns only intents the test itself caused.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ; // the location permission request
        return main;
    }

    public static Fragment screen(MainActivity main) {
        // Returns null if no fragment is attached to the container yet.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void click(View view) {
        view.performClick();
        // Running the main looper lets work posted by the click, such as fragment transactions,
        // finish before the caller asserts anything.
        ShadowLooper.idleMainLooper();
    }

    /** The row at a position of a list on screen, laid out first. */
    public static View row(RecyclerView list, int position) {
        // The idle pass lets the RecyclerView lay out first; findViewHolderForAdapterPosition
        // returns null for a position that has not been laid out, and itemView would then throw.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Home → exhibitors tile, with the server's list shown. */
    public static RecyclerView openExhibitors(MainActivity main) {
        click(main.findViewById(R.id.button_espositori));
        assertTrue(screen(main) instanceof ExhibitorsFragment);
        RecyclerView list = main.findViewById(R.id.exhibitors_list);
        // The list is filled asynchronously, so the helper waits until exactly five items are
        // present; this is the count the server is expected to return.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 5);
        return list;
    }

    /** The detail of the exhibitor named, from the list, once its full record is shown. */
    private static ExhibitorFullFragment openDetail(MainActivity main, String name) {
        RecyclerView list = openExhibitors(main);
        ((SearchView) main.findViewById(R.id.exhibitors_search)).setQuery(name, false);
        click(row(list, 0));
        ExhibitorFullFragment detail = (ExhibitorFullFragment) screen(main);
        // The head buttons only become visible once the full record has loaded, so their
        // visibility serves as the readiness signal.
        AppRule.waitFor(() -> detail.mHeadButtonsLayout.getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theListIsSearchableAndARowOpensTheDetail() {
        MainActivity main = home();
        RecyclerView list = openExhibitors(main);
        View empty = main.findViewById(R.id.empty_layout);
        assertEquals(View.GONE, empty.getVisibility());

        SearchView search = main.findViewById(R.id.exhibitors_search);
        // The filter applies without a looper pass, since the counts are checked right away; "zzz"
        // matches nothing, so the empty layout appears.
        search.setQuery("zzz", false);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Upper case still finds "Argento Vivo", so the match ignores case.
        search.setQuery("ARGENTO", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Argento Vivo", text(row(list, 0), R.id.exhibitor_name));

        click(row(list, 0));
        ExhibitorFullFragment detail = (ExhibitorFullFragment) screen(main);
        View view = detail.getView();
        // The name is shown at once, from the small record in the list, while the email and stands
        // only appear after the wait below.
        assertEquals("Argento Vivo", text(view, R.id.exhibitor_name));
        AppRule.waitFor(() -> detail.mHeadButtonsLayout.getVisibility() == View.VISIBLE);
        assertEquals("sales@argentovivo.example.com", text(view, R.id.exhibitor_email));
        assertEquals("Hall 1 - stand A12", text(view, R.id.exhibitor_stands));
        assertEquals(main.getString(R.string.community_silver_name), detail.mCommunityName.getText().toString());
        // Opening the detail stores the full record locally, under Argento Vivo's catalogue code
        // 102.
        assertTrue(DatabaseManager.getInstance(main).isExhibitorFullInDb(102));
    }

    @Test
    public void theDetailShowsTextsAndItsButtonsWork() {
        // The user is logged in before the activity is built, so the detail opens for a logged-in
        // visitor.
        AppRule.logIn("visitor@example.com");
        MainActivity main = home();
        ExhibitorFullFragment detail = openDetail(main, "Aurea");
        View view = detail.getView();

        // The texts by language.
        TabLayout tabs = detail.mTextTabLayout;
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        // Each tab carries its language's text as its tag, and selecting a tab puts that text into
        // the text view.
        assertEquals(tabs.getTabAt(1).getTag(), text(view, R.id.exhibitor_text));

        click(view.findViewById(R.id.button_add_to_my_exhibitors));
        AppRule.waitFor(() -> main.getString(R.string.exhibitor_added_to_my_exhibitors).equals(ShadowToast.getTextOfLatestToast()));
        // Aurea's code 101 becomes the first and only entry in my exhibitors.
        assertEquals(101, DatabaseManager.getInstance(main).getAllMyExhibitors().get(0).getCodiceCatalogo());

        click(view.findViewById(R.id.button_new_appointment));
        Intent appointment = shadowOf(main).getNextStartedActivity();
        assertEquals(NewAppointmentActivity.class.getName(), appointment.getComponent().getClassName());
        assertEquals(101, appointment.getIntExtra("key_exhibitor_cod_catalogo", 0));
        assertEquals("U100", appointment.getStringExtra("key_exhibitor_id"));

        click(view.findViewById(R.id.button_share));
        click(view.findViewById(R.id.share_mail));
        // The mail share starts a chooser; the mail intent itself is nested inside it as
        // EXTRA_INTENT, and its link is built from the server port and code 101.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:" + FairServer.DEFAULT_PORT + "/exhibitors/101", mail.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.INTERNET); // at install, on a phone
        click(view.findViewById(R.id.share_fb));
        assertEquals(FacebookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // One row per social account, named by its provider; a tap opens the account.
        RecyclerView socials = view.findViewById(R.id.social_list);
        assertEquals(View.VISIBLE, socials.getVisibility());
        assertEquals(2, socials.getAdapter().getItemCount());
        // Each row's itemView is itself the TextView that shows the provider's name.
        assertEquals("instagram", ((TextView) row(socials, 1)).getText().toString());
        click(row(socials, 1));
        assertEquals("https://www.instagram.com/aurea.example", shadowOf(main).getNextStartedActivity().getDataString());

        // Two stands in two pavilions: the user chooses one.
        PavilionRecorder recorder = new PavilionRecorder();
        // The recorder only receives events while it is registered; unregistering before the
        // assertion keeps it from outliving this test.
        EventBus.getDefault().register(recorder);
        click(detail.mButtonShowOnMap);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(2, choices.getCount());
        // Tapping the second of the two stands posts one pavilion event; ArrayList.toString turns
        // the single code "2" into "[2]".
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        EventBus.getDefault().unregister(recorder);
        assertEquals("[2]", recorder.pavilions.toString());
    }

    @Test
    public void aPictureOpensFullScreen() {
        MainActivity main = home();
        ExhibitorFullFragment detail = openDetail(main, "Aurea");
        ViewGroup pictures = detail.getView().findViewById(R.id.exhibitor_pictures);
        assertEquals(1, pictures.getChildCount());

        click(pictures.getChildAt(0));
        assertTrue(screen(main) instanceof FullImageFragment);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The looper pass lets the pager build its adapter and first page before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("2027 collection", text(pager, R.id.descr_picture));
        assertNotNull(pager.findViewById(R.id.full_image));
    }

    @Test
    public void anExhibitorTheServerDoesNotKnowShowsTheError() {
        MainActivity main = home();
        // Gson builds a small record that has only a code and a name, and the event opens its
        // detail directly, without the list; the server does not know code 999.
        ExhibitorSmall unknown = new Gson().fromJson("{\"codiceCatalogo\": 999, \"ragSoc\": \"Nobody\"}", ExhibitorSmall.class);
        EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(unknown));
        ShadowLooper.idleMainLooper();
        ExhibitorFullFragment detail = (ExhibitorFullFragment) screen(main);
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        // The full record never arrives, so the head buttons stay hidden and only the name from
        // the small record is shown.
        assertEquals(View.GONE, detail.mHeadButtonsLayout.getVisibility());
        assertEquals("Nobody", text(detail.getView(), R.id.exhibitor_name));
    }

    @Test
    public void aServerErrorWithNothingStoredShowsTheError() {
        // The server is stopped before launch, so the list request fails and nothing has been
        // stored locally.
        FairServer.stop();
        MainActivity main = home();
        click(main.findViewById(R.id.button_espositori));
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_layout).getVisibility());
    }

    /**
     * Greenrobot EventBus finds public methods named onEvent by reflection and calls each one
     * whose parameter type matches a posted event.
     */
    public static class PavilionRecorder {
        final List<String> pavilions = new ArrayList<>();

        public void onEvent(MainActivity.EventTransactToPavillion event) {
            pavilions.add(event.codicePadiglione);
        }
    }
}
