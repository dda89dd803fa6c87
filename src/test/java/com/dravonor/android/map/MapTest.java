package com.dravonor.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.IntentService;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.map.fragments.GenericPavillionMapFragment;
import com.dravonor.android.network.services.HotpointDownloadIntentService;
import com.dravonor.android.network.services.ImagesDownloadIntentService;
import com.dravonor.android.network.services.PavilionGroupDownloadIntentService;
import com.dravonor.android.views.PavilionImageView;
import com.dravonor.android.views.dialog.InfoDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stubs.server.FairServer;

/**
 * The fair map and the pavilion maps, from the home tile, against the stand-in server. Map taps are given in the
 * image's own pixels (stand-in data.json) and turned into screen taps.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Rule public AppRule app = new AppRule();

    private MainActivity main;
    private final List<Object> posted = new ArrayList<>();

    @Test
    public void fairMapUpdatesItsImageAndOpensThePavilionsOfADistrict() {
        PavilionImageView fair = openFairMap();
        tap(fair, 1400, 850); // the district of hall 7 alone
        assertEquals("Hall 7", ((GenericPavillionMapFragment) screen()).getActionBarTitle());
        awaitUpdatedMap();

        fair = back();
        tap(fair, 900, 400); // the district of halls 1 and 2
        ListView halls = ShadowDialog.getLatestDialog().findViewById(R.id.pavillion_choice_list);
        assertEquals("Hall 1|Hall 2|", texts(halls));
        halls.performItemClick(halls.getChildAt(1), 1, 1);
        assertEquals("Hall 2", ((GenericPavillionMapFragment) screen()).getActionBarTitle());
        awaitUpdatedMap();

        fair = back();
        tap(fair, 800, 900); // the fair map's hot point leading to hall 1
        assertEquals("Hall 1", ((GenericPavillionMapFragment) screen()).getActionBarTitle());
    }

    @Test
    public void aStoredMapImageWithoutAnAddressIsUpdatedAsWell() {
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication())
                .addUpdatableImage(new UpdatableImage(UpdatableImage.TYPE_RIST, Pavilion.QUARTIERE_FIERISTICO_ID));
        openFairMap();
    }

    @Test
    public void aStandOpensItsExhibitorsAndAHotPointAnotherPavilion() {
        PavilionImageView hall2 = openPavilion(1);
        tap(hall2, 600, 250); // stand B07: exhibitors 101 and 104
        // A loading dialog shows first while the exhibitors are fetched.
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pavillion_choice_list) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView exhibitors = chooser.findViewById(R.id.pavillion_choice_list);
        int perle = texts(exhibitors).startsWith("Perle d'Oriente|") ? 0 : 1;
        assertTrue(texts(exhibitors).contains("Aurea Gioielli|"));
        exhibitors.performItemClick(exhibitors.getChildAt(perle), perle, perle);
        assertEquals("Perle d'Oriente", exhibitorShown());

        hall2 = back();
        tap(hall2, 700, 500); // the hot point leading to hall 7
        assertEquals("Hall 7", ((GenericPavillionMapFragment) screen()).getActionBarTitle());
    }

    @Test
    public void theRestaurantHotPointShowsItsMenu() {
        PavilionImageView hall1 = openPavilion(0);
        tap(hall1, 450, 175); // stand A12: exhibitor 102 alone, fetched from the server
        AppRule.waitFor(() -> "Argento Vivo".equals(exhibitorShown()));

        hall1 = back();
        tap(hall1, 650, 650);
        assertTrue(screen() instanceof RestaurantMenuFragment);
        ImageView menu = screen().getView().findViewById(R.id.menu_image);
        AppRule.waitFor(() -> menu.getDrawable() != null);
    }

    @Test
    public void aTapOutsideEveryStandDoesNothing() {
        PavilionImageView hall2 = openPavilion(1);
        Dialog loading = ShadowDialog.getLatestDialog();
        tap(hall2, 450, 600);
        assertTrue(screen() instanceof GenericPavillionMapFragment);
        assertEquals(loading, ShadowDialog.getLatestDialog());
        assertNull(exhibitorShown());
    }

    @Test
    public void aStandWhoseListHasASpaceAfterTheCommaOpensTheChooser() {
        tap(openFairMap(), 1400, 850); // hall 7
        tap(awaitUpdatedMap(), 700, 600); // stand C02: exhibitors "103, 105"
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pavillion_choice_list) != null);
        String exhibitors = texts(ShadowDialog.getLatestDialog().findViewById(R.id.pavillion_choice_list));
        assertTrue(exhibitors, exhibitors.contains("Orologeria Alpina|") && exhibitors.contains("Macchine Orafe Nord|"));
    }

    @Test
    public void aMapThatCannotBeDownloadedShowsNoOtherMapInItsPlace() {
        tap(openFairMap(), 1400, 850);
        awaitUpdatedMap(); // hall 7's newer image is stored: the next visit downloads it
        PavilionImageView fair = back();
        FairServer.stop(); // the phone goes offline
        tap(fair, 1400, 850);
        PavilionImageView hall7 = screen().getView().findViewById(R.id.map_image_view);
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog && !loadingShown());
        assertFalse("the fair map's file is not shown as hall 7", hall7.hasImage());
    }

    private static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof InfoDialog)) return true;
        }
        return false;
    }

    private PavilionImageView openFairMap() {
        run(PavilionGroupDownloadIntentService.class);
        run(HotpointDownloadIntentService.class);
        run(ImagesDownloadIntentService.class);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().register(this);
        main.findViewById(R.id.button_mappa).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof QuartiereMapFragment);
        return awaitUpdatedMap();
    }

    /** From the fair map, the district of halls 1 and 2, then the hall at that row of the chooser. */
    private PavilionImageView openPavilion(int row) {
        tap(openFairMap(), 900, 400);
        ListView halls = ShadowDialog.getLatestDialog().findViewById(R.id.pavillion_choice_list);
        halls.performItemClick(halls.getChildAt(row), row, row);
        return awaitUpdatedMap();
    }

    /**
     * The shown map once its image and stands are there (the loading dialog is gone) and the server's newer image
     * has replaced the bundled one: all maps share one image file, so a download still running would land in the
     * next map.
     */
    private PavilionImageView awaitUpdatedMap() {
        PavilionImageView map = screen().getView().findViewById(R.id.map_image_view);
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRule.waitFor(() -> ready(map) && (loading == null || !loading.isShowing())
                && texts(map.getRootView()).contains(main.getString(R.string.map_update_success)));
        return map;
    }

    /** Back to the map shown before, once it is ready again. */
    private PavilionImageView back() {
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        PavilionImageView map = screen().getView().findViewById(R.id.map_image_view);
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRule.waitFor(() -> ready(map) && (loading == null || !loading.isShowing()));
        return map;
    }

    @SuppressWarnings("unused")
    public void onEvent(MainActivity.EventTransactToFullExhibitorFragment event) {
        posted.add(event);
    }

    /** The exhibitor whose page was asked for last. */
    private String exhibitorShown() {
        return posted.isEmpty() ? null
                : ((MainActivity.EventTransactToFullExhibitorFragment) posted.get(posted.size() - 1)).exhibitor.getRagSoc();
    }

    private static void run(Class<? extends IntentService> service) {
        Robolectric.buildIntentService(service).create().handleIntent();
    }

    /** The view only decodes its tiles when it is drawn, as the screen would. */
    static boolean ready(PavilionImageView map) {
        if (map.getWidth() == 0) return false;
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        return map.isReady();
    }

    /** A single tap at that image pixel. */
    private static void tap(PavilionImageView map, float sx, float sy) {
        PointF p = map.sourceToViewCoord(sx, sy);
        assertTrue("on screen: " + p + " s=" + map.getScale() + " c=" + map.getCenter(), p.x >= 0 && p.x < map.getWidth() && p.y >= 0 && p.y < map.getHeight());
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
