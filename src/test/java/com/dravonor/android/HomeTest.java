/*
 * Robolectric tests of the home screen. Each test builds MainActivity, taps views by id and idles
 * the main looper so that posted work runs. It then checks which fragment sits in the fragment
 * container or which activity was started. AppRule gives every test a fresh server and fresh
 * singletons, so no test depends on state left by another.
 */
package com.dravonor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravonor.android.adv.FullscreenBannerActivity;
import com.dravonor.android.community.CommunityFragment;
import com.dravonor.android.event_v2.EventsContainerFragment;
import com.dravonor.android.exhibitors.ExhibitorsFragment;
import com.dravonor.android.info.InfoMainFragment;
import com.dravonor.android.newproduct.NewProductFragment;
import com.dravonor.android.search_product.SearchProductFragment;
import com.dravonor.android.social_stream.SocialStreamFragment;
import com.dravonor.android.trendvision.TrendvisionFragment;
import com.dravonor.android.vcard.MyVcardFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The rule starts the fair server before each test and, after it, clears the app's singletons
     * and Paper storage.
     */
    @Rule public AppRule app = new AppRule();

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ; // the location permission request
        return main;
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // This runs whatever the click queued on the main looper before the caller makes its
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theLauncherShowsTheBannerThenTheHomeScreen() {
        FullscreenBannerActivity banner = Robolectric.buildActivity(FullscreenBannerActivity.class).setup().get();
        // The main looper's clock is advanced by three seconds, which is enough for the banner to
        // have started MainActivity and to be finishing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(banner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(banner.isFinishing());

        // MainActivity is built from the banner's own intent, so it launches with the same intent
        // that the banner sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
        for (int id : new int[]{R.id.button_mappa, R.id.button_espositori, R.id.button_eventi, R.id.button_community,
                R.id.button_informazioni, R.id.button_myarea, R.id.search_product_button, R.id.park_button}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void eachTileAndDrawerEntryOpensItsScreenAndBackReturnsHome() {
        MainActivity main = home();
        Object[][] entries = {
                {R.id.button_espositori, ExhibitorsFragment.class},
                {R.id.button_eventi, EventsContainerFragment.class},
                {R.id.button_community, CommunityFragment.class},
                {R.id.button_informazioni, InfoMainFragment.class},
                {R.id.search_product_button, SearchProductFragment.class},
                {R.id.newproduct_button, NewProductFragment.class},
                {R.id.socialstream_button, SocialStreamFragment.class},
                {R.id.trendvision_button, TrendvisionFragment.class},
                {R.id.myvcard_button, MyVcardFragment.class},
                {R.id.drawer_events, EventsContainerFragment.class},
                {R.id.drawer_info, InfoMainFragment.class},
                {R.id.drawer_community, CommunityFragment.class},
        };
        // Pressing back after each click returns to MainFragment, so every click starts from the
        // home screen.
        for (Object[] entry : entries) {
            click(main, (Integer) entry[0]);
            assertEquals(entry[1], screen(main).getClass());
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(screen(main) instanceof MainFragment);
        }
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void myAreaAndMyButtonsAskForLoginFirst() {
        MainActivity main = home();
        click(main, R.id.button_myarea);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With no user logged in, each of these buttons starts LoginActivity.
        // getNextStartedActivity consumes each start, so every assertion checks only its own
        // click.
        for (int id : new int[]{R.id.myticket_button, R.id.myButton1, R.id.myButton2, R.id.myButton3, R.id.myButton4}) {
            click(main, id);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theTilesNamingOtherAppsOpenTheirPage() {
        MainActivity main = home();
        click(main, R.id.eke_circular_economy_button);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(main.getString(R.string.eke_circular_economy_link), link.getDataString());

        click(main, R.id.trainup_button);
        assertEquals(main.getString(R.string.trainup_link), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theWhereAmITileFollowsTheServersFlag() {
        MainActivity main = home();
        View whereAmI = main.findViewById(R.id.where_am_i);
        // The assertion right after each post relies on the subscriber running during post, since
        // no looper idle happens in between.
        de.greenrobot.event.EventBus.getDefault().post(new MainActivity.EventImHereStateChanged(false));
        assertEquals(View.GONE, whereAmI.getVisibility());
        de.greenrobot.event.EventBus.getDefault().post(new MainActivity.EventImHereStateChanged(true));
        assertEquals(View.VISIBLE, whereAmI.getVisibility());
    }
}
