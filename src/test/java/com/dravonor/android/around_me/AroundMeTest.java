/*
 * Drives the around-me screens of MainActivity under Robolectric. Each test builds the activity,
 * taps the home tile and then a category tile, and checks the list rows, the map markers and the
 * intents the screen starts. Every tap goes through click, which idles the main looper so fragment
 * transactions and posted work finish before the next assertion. The static helpers rows, text,
 * map and installMapsApp are also imported by AroundVioroTest, so a change to what they wait for
 * or return affects both test classes.
 */
package com.dravonor.android.around_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.around_me.list.AroundMeListFragment;
import com.dravonor.android.database.bean.AroundMeInfo;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import androidx.viewpager.widget.ViewPager;

/**
 * "Around me" from its home tile against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundMeTest {

    /**
     * Sets up app state around each test; its static waitFor is the wait used here for
     * asynchronous loads.
     */
    @Rule public AppRule app = new AppRule();

    /**
     * Set by each test through Robolectric.buildActivity(...).setup(), which takes the activity
     * through create, start and resume, so click and screen act on a resumed activity.
     */
    private MainActivity main;

    @Test
    public void carParksAreListedAndOneIsShownOnTheMapWithDirections() {
        // Registered before the activity is built, so the geo: intent started from the info window
        // resolves to an installed activity and is recorded by getNextStartedActivity.
        installMapsApp(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.aroundme_button);
        assertTrue(screen() instanceof AroundMeFragment);
        // The first category tile is expected to open the car-park list with three rows.
        click(R.id.aroundme_1_layout);

        AroundMeListFragment page = (AroundMeListFragment) screen();
        // Waiting for three adapter items and three attached children means
        // findViewHolderForAdapterPosition below returns bound holders.
        RecyclerView list = rows(page, 3);
        assertEquals("Parcheggio Ovest", text(list, 0, R.id.name_textview));
        assertEquals(main.getString(R.string.around_me_availability_red), text(list, 0, R.id.availability_textview));

        // Tapping the row at position 1 is expected to move the page's ViewPager to index 1 and
        // open the info window of the place with id 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.view_pager)).getCurrentItem());
        GoogleMap map = map(page);
        // Every one of the three places gets a marker, not only the tapped one.
        assertEquals(3, map.getMarkers().size());
        Marker east = map.getInfoWindowMarker();
        assertEquals(2, ((AroundMeInfo) east.getTag()).getId());
        assertEquals("Parcheggio Est", ((TextView) map.getInfoWindowView().findViewById(R.id.title)).getText().toString());

        // The intent data is expected as geo:0,0?q=lat,lng, built from the coordinates of place 2.
        map.clickInfoWindow(east);
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertEquals("geo:0,0?q=45.5341,11.5189", directions.getDataString());

        // Back returns to the category screen, where the second tile then loads its own one-row
        // list.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(R.id.aroundme_2_layout);
        assertEquals("Fermata bus Fiera", text(rows((AroundMeListFragment) screen(), 1), 0, R.id.name_textview));
    }

    @Test
    public void aCarParkWithNoAvailabilityShowsGreen() {
        // No maps app is installed here because this test starts no geo: intent.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.aroundme_button);
        click(R.id.aroundme_1_layout);
        AroundMeListFragment page = (AroundMeListFragment) screen();
        // The row at position 2 is the car park the test expects to fall back to the green
        // availability label.
        assertEquals(main.getString(R.string.around_me_availability_green), text(rows(page, 3), 2, R.id.availability_textview));
        assertEquals(3, map(page).getMarkers().size());
    }

    /**
     * Blocks in AppRule.waitFor until the page's view exists, its adapter reports exactly count
     * items and the RecyclerView has laid out count children; the last check means every row is
     * bound, so callers can fetch holders by position.
     */
    public static RecyclerView rows(Fragment page, int count) {
        AppRule.waitFor(() -> page.getView().findViewById(R.id.recycler_view) != null
                && ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == count
                && ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getChildCount() == count);
        return page.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Reads one TextView of a bound row; a position that is not laid out gives a null holder and a
     * NullPointerException.
     */
    public static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Searches the page's child fragments for the one whose view contains map_view and returns
     * that MapView's map; children with no view yet are skipped.
     */
    public static GoogleMap map(Fragment page) {
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child.getView() != null && child.getView().findViewById(R.id.map_view) != null) {
                return ((MapView) child.getView().findViewById(R.id.map_view)).getMap();
            }
        }
        // Fails the test with the list of child fragments when none holds a map.
        throw new AssertionError("no map page in " + page.getChildFragmentManager().getFragments());
    }

    /** A maps app that opens geo: links. */
    public static void installMapsApp(Context context) {
        // The component only has to exist in the shadow package manager so that intent resolution
        // finds it.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapsActivity");
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(maps);
        // ACTION_VIEW with CATEGORY_DEFAULT and the geo scheme is what an implicit geo: view
        // intent needs to match this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        pm.addIntentFilterForActivity(maps, filter);
    }

    /**
     * Idling after the tap lets the resulting fragment transaction and posted callbacks run, so
     * screen() reflects the new page.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each screen of the app is placed in fragment_container, so this returns the page now shown.
     */
    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
