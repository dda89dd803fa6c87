/*
 * Drives the where-am-I search under Robolectric, with the heard beacons handed in through a JVM
 * system property. Pavilion groups and geo beacons are downloaded first, the screen is opened from
 * its home tile, and WhereAmIService is then started by hand with the intent the screen asked for.
 * One test checks that a heard beacon opens its pavilion centred on it. Another checks that
 * hearing nothing shows the error with a way to the fair map. The last checks that the location
 * rationale dialog reports exactly the choice made.
 */
package com.dravonor.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.beacon.WhereAmIService;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.map.fragments.GenericPavillionMapFragment;
import com.dravonor.android.network.services.GeoBeaconDownloadIntentService;
import com.dravonor.android.network.services.PavilionGroupDownloadIntentService;
import com.dravonor.android.views.PavilionImageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.PermissionRequest;

/**
 * "Where am I" from its home tile: the phone hears the beacons that the property estimote.beacons lists.
 */
@RunWith(RobolectricTestRunner.class)
public class WhereAmITest {

    /**
     * JUnit applies this rule around each test; each test then builds its own MainActivity, kept
     * in main for screen().
     */
    @Rule public AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @After
    public void noBeacons() {
        // System properties are shared by the whole JVM, so the beacon list is cleared after each
        // test; otherwise a later test would still hear the beacons set here.
        System.clearProperty("estimote.beacons");
    }

    @Test
    public void theNearestBeaconOpensItsPavilionZoomedOnIt() {
        // Set before searchFromTheHomeTile starts the service, so the list is in place when the
        // search runs; the test expects the beacon picked as nearest to lead to hall 2.
        System.setProperty("estimote.beacons", "200:1:-85,200:2:-60");
        // Hall 2's image is current, so no update replaces it (and its view) while the map is shown.
        UpdatableImage current = new UpdatableImage();
        current.setId("codpad2");
        current.setUrl("http://localhost:8089/images/codpad2.png");
        DatabaseManager.getInstance(context).addUpdatableImage(current);
        searchFromTheHomeTile();
        // Gives the service's result time to reach the screen and replace the search with the
        // pavilion map; the two seconds are looper time, not real time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Fragment map = screen();
        assertEquals("Hall 2", ((GenericPavillionMapFragment) map).getActionBarTitle());
        PavilionImageView image = map.getView().findViewById(R.id.map_image_view);
        // The map is centred on the beacon once its image is in.
        AppRule.waitFor(() -> MapTest.ready(image) && image.getCenter().y == 250);
        // ready draws the view so its tiles decode, and the wait also needs the centre's y at 250,
        // so these asserts run only after centring and then check both axes within one pixel.
        PointF center = image.getCenter();
        assertEquals(625, center.x, 1);
        assertEquals(250, center.y, 1);
    }

    @Test
    public void withNoBeaconInRangeItSaysSoAndOffersTheFairMap() {
        searchFromTheHomeTile();
        // Twenty seconds of looper time are enough here for the search to end with nothing heard;
        // the error view then shows and the progress view is gone.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        assertTrue(screen() instanceof WhereAmIFragment);
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, screen().getView().findViewById(R.id.progress).getVisibility());
        // The fair map button is the way out that the error screen offers.
        screen().getView().findViewById(R.id.button_open_map).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof QuartiereMapFragment);
    }

    @Test
    public void theLocationRationaleReportsOnlyTheChoiceMade() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the screen by event instead of the home tile, so no Bluetooth feature, permission
        // or beacon download is set up: only the rationale dialog is exercised.
        de.greenrobot.event.EventBus.getDefault().post(new MainActivity.EventTransactToWhereAmIFragment());
        ShadowLooper.idleMainLooper();
        List<String> choices = new ArrayList<>();
        // Records every call, so the test can tell whether dismissing a dialog also reported a
        // second choice.
        PermissionRequest request = new PermissionRequest() {
            @Override public void proceed() { choices.add("proceed"); }
            @Override public void cancel() { choices.add("cancel"); }
        };

        ((WhereAmIFragment) screen()).showRationaleForLocation(request);
        Dialog rationale = ShadowDialog.getLatestDialog();
        rationale.findViewById(R.id.ok_action).performClick();
        ShadowLooper.idleMainLooper();
        // After OK the dialog is gone and only proceed was reported; a cancel added on dismissal
        // would make the list longer.
        assertFalse(rationale.isShowing());
        assertEquals(Arrays.asList("proceed"), choices);

        ((WhereAmIFragment) screen()).showRationaleForLocation(request);
        // Back on the second dialog must report cancel, once, after the earlier proceed.
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("proceed", "cancel"), choices);
    }

    private void searchFromTheHomeTile() {
        // Runs both download services synchronously, so their data is stored before the activity
        // is built.
        Robolectric.buildIntentService(PavilionGroupDownloadIntentService.class).create().handleIntent();
        Robolectric.buildIntentService(GeoBeaconDownloadIntentService.class).create().handleIntent();
        // Declares Bluetooth LE and grants coarse location, so the screen goes on to start the
        // search instead of stopping at a feature or permission check.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View whereAmI = main.findViewById(R.id.where_am_i);
        AppRule.waitFor(whereAmI::isShown); // the server's "I'm here" flag is on
        whereAmI.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof WhereAmIFragment);

        // The system runs the service that the screen started.
        Intent started;
        // Robolectric only records services the app starts; this skips any other recorded start up
        // to WhereAmIService, then builds and starts that service with the same intent so its
        // extras reach it.
        while ((started = shadowOf(context).getNextStartedService()) != null
                && !WhereAmIService.class.getName().equals(started.getComponent().getClassName())) ;
        Robolectric.buildService(WhereAmIService.class, started).create().startCommand(0, 1);
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
