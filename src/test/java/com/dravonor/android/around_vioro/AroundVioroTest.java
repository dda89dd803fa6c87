/*
 * Exercises the around-the-city screens: the category tiles with their welcome popup, a category
 * list with its map, a place's detail page with call and directions actions, and a detail opened
 * straight from an EventBus event. It reuses installMapsApp, rows, text and map from AroundMeTest.
 * Its own click idles the main looper after each tap so fragment changes settle before screen() is
 * read, and AppRule.waitFor covers pages whose data arrives later.
 */
package com.dravonor.android.around_vioro;

import static com.dravonor.android.around_me.AroundMeTest.installMapsApp;
import static com.dravonor.android.around_me.AroundMeTest.map;
import static com.dravonor.android.around_me.AroundMeTest.rows;
import static com.dravonor.android.around_me.AroundMeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.around_vioro.detail.AroundVioroDetailFragment;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

/**
 * "Around the city" from its home tile against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundVioroTest {

    @Rule public AppRule app = new AppRule();

    private MainActivity main;

    @Test
    public void placesByTypeOnAListAndAMapThenAPlacesDetailsCallAndMap() {
        installMapsApp(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first visit to this screen shows a welcome popup that is dismissed before the tiles
        // are tapped.
        click(main.findViewById(R.id.aroundvioro_button));
        // Kept so the same view can be checked again after the close tap.
        View popup = screen().getView().findViewById(R.id.popup_layout);
        assertEquals("the welcome popup on the first visit", View.VISIBLE, popup.getVisibility());
        click(screen().getView().findViewById(R.id.action_close_popup));
        assertEquals(View.GONE, popup.getVisibility());

        // The food tile opens a list with one place, while its map also carries a second marker.
        click(screen().getView().findViewById(R.id.food_layout));
        AroundVioroListFragment list = (AroundVioroListFragment) screen();
        RecyclerView rows = rows(list, 1);
        assertEquals("Trattoria del Corso", text(rows, 0, R.id.name_textview));
        GoogleMap map = map(list);
        assertEquals("the fair and the restaurant", 2, map.getMarkers().size());
        // Index 1 of the markers is taken as the restaurant; a marker click followed by an info
        // window click opens its detail page.
        map.clickMarker(map.getMarkers().get(1));
        map.clickInfoWindow(map.getMarkers().get(1));
        // The idle lets the detail fragment transaction commit before screen() is read.
        ShadowLooper.idleMainLooper();

        AroundVioroDetailFragment detail = (AroundVioroDetailFragment) screen();
        // The detail's fields are filled only once its data loads, so the test waits for
        // shop_name.
        AppRule.waitFor(() -> detail.getView().findViewById(R.id.shop_name) != null);
        View page = detail.getView();
        assertEquals("Trattoria del Corso", ((TextView) page.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("Vicenza cuisine", ((TextView) page.findViewById(R.id.shop_price)).getText().toString());
        assertEquals("www.trattoria.example.com", ((TextView) page.findViewById(R.id.shop_website)).getText().toString());
        // The opening hours sit somewhere inside linearlayout_details, so texts flattens every
        // TextView under it and the assertion looks for a substring.
        assertTrue(texts(page.findViewById(R.id.linearlayout_details)).contains("12-15, 19-23"));
        // The call button starts ACTION_DIAL; getSchemeSpecificPart drops the URI scheme, leaving
        // the bare number.
        click(page.findViewById(R.id.call_shop));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("+39 0444 500001", call.getData().getSchemeSpecificPart());

        // The detail page has its own map, with the info window open for the place with id 1.
        GoogleMap placeMap = map(detail);
        assertEquals(1, ((AroundVicenzaInfo) placeMap.getInfoWindowMarker().getTag()).getId());
        // The transparent overlay over the detail map takes the tap that starts the directions
        // intent.
        click(detail.getView().findViewById(R.id.transparent_overlay));
        assertEquals("geo:0,0?q=45.54750,11.54630", shadowOf(main).getNextStartedActivity().getDataString());

        // Back on the list, the bar page shows its own place; the first place's pages went with its screen.
        main.onBackPressed();
        // The second back leaves the food list as well, so bar_layout below is found on the tiles
        // screen again.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(2, main.getSupportFragmentManager().getFragments().size()); // the drawer and the entry screen
        click(screen().getView().findViewById(R.id.bar_layout));
        // The bar list's only row opens a detail that must show the bar, not the restaurant opened
        // earlier.
        RecyclerView bars = rows(screen(), 1);
        bars.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        AppRule.waitFor(() -> screen().getView().findViewById(R.id.shop_name) != null);
        assertEquals("Caffe' Basilica", ((TextView) screen().getView().findViewById(R.id.shop_name)).getText().toString());
    }

    @Test
    public void aPlacesDetailLeftForTheMapSurvivesTheHomeKey() {
        // The controller is kept so the lifecycle can be driven by hand at the end.
        ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
        main = phone.get();
        click(main.findViewById(R.id.aroundvioro_button));
        click(screen().getView().findViewById(R.id.food_layout));
        rows(screen(), 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        AppRule.waitFor(() -> screen().getView().findViewById(R.id.shop_name) != null);
        // Taps the drawer_map entry while the loaded detail is on screen.
        click(main.findViewById(R.id.drawer_map));
        // The test makes no assertion: it passes when pausing, stopping and saving state throw
        // nothing.
        phone.pause().stop().saveInstanceState(new Bundle()); // the Home key
    }

    @Test
    public void aPlaceNotStoredYetOpensEmptyPagesThatTakeTaps() {
        installMapsApp(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list stores the places it shows; none was opened yet.
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroDetail(AroundVioroListFragment.FOOD, 1));
        ShadowLooper.idleMainLooper(); // the map is handed over and loads
        AroundVioroDetailFragment detail = (AroundVioroDetailFragment) screen();
        // With no stored place the name stays empty and the call button is hidden.
        assertEquals("", ((TextView) detail.getView().findViewById(R.id.shop_name)).getText().toString());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.call_shop).getVisibility());
        // No place means no marker on the detail's map.
        assertEquals(0, map(detail).getMarkers().size());
        shadowOf(main).clearNextStartedActivities(); // the location prompt
        click(detail.getView().findViewById(R.id.transparent_overlay));
        // With no place to route to, the overlay tap starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Depth-first walk that joins the text of every TextView under v, each followed by |; other
     * leaf views add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * A tap followed by an idle of the main looper, so the work it triggers runs before the next
     * assertion.
     */
    private void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
