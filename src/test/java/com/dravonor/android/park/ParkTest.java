/*
 * Opens the parking page of MainActivity under Robolectric and checks the car park list against
 * the map beside it, with helpers shared from AroundMeTest. openParking builds the activity, taps
 * the park tile, runs the main looper and hands back the ParkListFragment, leaving the activity in
 * main for string and intent lookups. One test follows a row to its map marker and on to a geo
 * intent; one stops the server and expects an empty list, no markers and an untouched camera; one
 * checks the third car park's colour and the marker count.
 */
package com.dravonor.android.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundMeInfo;
import com.dravonor.android.park.list.ParkListFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.FairServer;

import static com.dravonor.android.around_me.AroundMeTest.installMapsApp;
import static com.dravonor.android.around_me.AroundMeTest.map;
import static com.dravonor.android.around_me.AroundMeTest.rows;
import static com.dravonor.android.around_me.AroundMeTest.text;

/**
 * Parking from its home tile against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkTest {

    /**
     * AppRule starts the app and the FairServer the car parks are loaded from.
     */
    @Rule public AppRule app = new AppRule();

    /**
     * Set by openParking, so it is only valid after that call.
     */
    private MainActivity main;

    @Test
    public void carParksAreListedAndOneIsShownOnTheMapWithDirections() {
        // Done before the page opens, ahead of the info-window click that starts the directions
        // activity.
        installMapsApp(RuntimeEnvironment.getApplication());
        ParkListFragment page = openParking();
        // The data holds three car parks; the first two show the red and yellow availability
        // texts.
        RecyclerView list = rows(page, 3);
        assertEquals("Parcheggio Ovest", text(list, 0, R.id.name_textview));
        assertEquals("Via dell'Oreficeria 16, Vicenza", text(list, 0, R.id.address_textview));
        assertEquals(main.getString(R.string.around_me_availability_red), text(list, 0, R.id.availability_textview));
        assertEquals(main.getString(R.string.around_me_availability_yellow), text(list, 1, R.id.availability_textview));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Running the main looper lets the map react to the row click before its info window is
        // read.
        ShadowLooper.idleMainLooper();
        GoogleMap map = map(page);
        Marker west = map.getInfoWindowMarker();
        // Each marker's tag is its AroundMeInfo, so the open info window belongs to the car park
        // with id 1.
        assertEquals(1, ((AroundMeInfo) west.getTag()).getId());
        map.clickInfoWindow(west);
        // The directions intent is a geo URI querying the car park's latitude and longitude.
        assertEquals("geo:0,0?q=45.5353,11.5128", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoServerTheListIsEmptyAndSaysSo() {
        FairServer.stop();
        ParkListFragment page = openParking();
        // The no-data text is looked up again on each poll, as it may not be in the view yet.
        AppRule.waitFor(() -> page.getView().findViewById(R.id.textview_no_data) != null);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.textview_no_data).getVisibility());
        // The extra second lets delayed map work run before markers and camera are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GoogleMap map = map(page);
        assertEquals(0, map.getMarkers().size());
        assertNull("the camera stays where it is", map.getCameraUpdate());
    }

    @Test
    public void aCarParkWithNoAvailabilityShowsGreen() {
        ParkListFragment page = openParking();
        // The third car park, which has no availability, shows the green text; each of the three
        // gets a marker.
        assertEquals(main.getString(R.string.around_me_availability_green), text(rows(page, 3), 2, R.id.availability_textview));
        assertEquals(3, map(page).getMarkers().size());
    }

    private ParkListFragment openParking() {
        // setup takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.park_button).performClick();
        // Lets the fragment transaction from the tap commit before the container is read.
        ShadowLooper.idleMainLooper();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(screen instanceof ParkListFragment);
        return (ParkListFragment) screen;
    }
}
