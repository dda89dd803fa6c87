/*
 * Drives the app's data layer against the local FairServer inside Robolectric: the download intent
 * services, login through ViOroNetworkManager, its Gson date reading, the database upgrade and the
 * BeaconGeo parcel. Each service is run through run, and the test then waits until its data shows
 * up in DatabaseManager, Paper or UserDataManager before asserting on it. Network calls report
 * through callback, which drops either the result or the error code into one AtomicReference that
 * the test polls. The database, preferences and server are reached through shared singletons, so
 * each test leans on the state AppRule sets up before it starts.
 */
package com.dravonor.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.IntentService;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.services.GeoBeaconDownloadIntentService;
import com.dravonor.android.network.services.HotpointDownloadIntentService;
import com.dravonor.android.network.services.ImagesDownloadIntentService;
import com.dravonor.android.network.services.InfoDownloadIntentService;
import com.dravonor.android.network.services.MerchandiseDownloadIntentService;
import com.dravonor.android.network.services.PavilionGroupDownloadIntentService;
import com.dravonor.android.preferences.UserDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * AppRule sets up the app and the FairServer that every test here talks to; waitFor is its
     * helper for conditions that come true after background work.
     */
    @Rule public AppRule app = new AppRule();

    /**
     * Both fields are built per test instance, after the rule field, and db is the same
     * DatabaseManager singleton the services write into.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseManager db = DatabaseManager.getInstance(context);

    /**
     * Robolectric's handleIntent calls the service's onHandleIntent on this thread, with no system
     * scheduling; the data may still land later, so every call here is followed by a waitFor.
     */
    private static void run(Class<? extends IntentService> service) {
        Robolectric.buildIntentService(service).create().handleIntent();
    }

    @Test
    public void startUpDownloadsStoreTheirData() {
        run(PavilionGroupDownloadIntentService.class);
        // The pavilion groups are checked as stored under this Paper key; in the stored list the
        // group at index 1 has its first pavilion coded 7, the hall the next test removes.
        AppRule.waitFor(() -> Paper.book().contains("KEY_PAVILION_GROUP_LIST"));
        assertEquals(7, db.getPavilionGroupList().get(1).getPadiglioni().get(0).getCodicePadiglione());

        run(HotpointDownloadIntentService.class);
        // Waiting on pad_1 and then counting pad_2 assumes the whole hotpoint list is written
        // before pad_1 reads as non-empty.
        AppRule.waitFor(() -> !db.getHotpoints("pad_1").isEmpty());
        assertEquals(2, db.getHotpoints("pad_2").size());

        run(ImagesDownloadIntentService.class);
        // rist1 is the image awaited; codpad1 and fiera are checked as never stored by this
        // download.
        AppRule.waitFor(() -> db.getUpdatableImage("rist1") != null);
        assertNull("pavilion and fair images are left to the map", db.getUpdatableImage("codpad1"));
        assertNull(db.getUpdatableImage("fiera"));

        run(InfoDownloadIntentService.class);
        AppRule.waitFor(() -> !db.getInfo().isEmpty());
        // The info download also records a refresh time above zero in the user preferences.
        assertTrue(UserDataManager.getLastInfosRefresh(context) > 0);

        run(MerchandiseDownloadIntentService.class);
        AppRule.waitFor(() -> !db.getAllMerchandise().isEmpty());

        run(GeoBeaconDownloadIntentService.class);
        AppRule.waitFor(() -> db.getBeaconGeo(200, 1) != null);
        // Storing beacon 200/1 goes with the im-here flag being on in the preferences.
        assertTrue(UserDataManager.isImHereFeatureEnabled(context));
    }

    @Test
    public void hotPointsOfPavilionsNotStoredAreDropped() {
        // The list is copied before the removal so the one returned by getPavilionGroupList is not
        // changed in place; the groups come from what is already stored when the test starts.
        List<PavilionGroup> groups = new ArrayList<>(db.getPavilionGroupList());
        groups.remove(1); // without hall 7
        db.setPavilionGroupList(groups);

        run(HotpointDownloadIntentService.class);
        AppRule.waitFor(() -> !db.getHotpoints("pad_1").isEmpty());
        List<Hotpoint> hall2 = db.getHotpoints("pad_2");
        // The first test's full download gives pad_2 two hotpoints; without the group at index 1
        // only one survives, the one linking to info_infopoint1.
        assertEquals(1, hall2.size());
        assertEquals("info_infopoint1", hall2.get(0).getLink());
    }

    @Test
    public void loginReturnsTheUserAndAWrongPasswordIsAnError() {
        // Holds a User after onSuccess or a boxed Integer after onError; null means no reply yet.
        AtomicReference<Object> outcome = new AtomicReference<>();
        ViOroNetworkManager.getInstance(context).login("demo@example.com", "demo", "EKE", callback(outcome));
        AppRule.waitFor(() -> outcome.get() != null);
        User user = (User) outcome.get();
        assertEquals("U100", user.getId());
        assertNotNull(user.getToken());

        UserDataManager.saveUser(user, context);
        assertTrue(UserDataManager.isLogged(context));
        assertEquals("U100", UserDataManager.getUserId(context));
        // The saved user reads back as type 3.
        assertEquals(3, UserDataManager.getUserType(context));

        // Reset so the wait below sees only the second reply, not the User from the first login.
        outcome.set(null);
        ViOroNetworkManager.getInstance(context).login("demo@example.com", "wrong", "EKE", callback(outcome));
        AppRule.waitFor(() -> outcome.get() != null);
        // A wrong password comes back through onError with code -2, compared as a boxed Integer.
        assertEquals(-2, outcome.get());
    }

    @Test
    public void anUnknownTokenLogsTheUserOut() {
        AtomicReference<Object> outcome = new AtomicReference<>();
        ViOroNetworkManager.getInstance(context).login("demo@example.com", "demo", "EKE", callback(outcome));
        AppRule.waitFor(() -> outcome.get() != null);
        User user = (User) outcome.get();
        UserDataManager.saveUser(user, context);

        LogoutListener logout = new LogoutListener();
        // greenrobot EventBus delivers to public methods named onEvent, so LogoutListener needs no
        // annotation; it must be registered before the request that triggers the logout.
        EventBus.getDefault().register(logout);
        stubs.server.FairServer.stop(); // a new server knows no token
        try {
            // The new server goes on the same default port so the app's requests still reach it; a
            // failure to bind ends the test as an AssertionError.
            stubs.server.FairServer.start(stubs.server.FairServer.DEFAULT_PORT);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        outcome.set(null);
        ViOroNetworkManager.getInstance(context).getMyTickets(callback(outcome));
        AppRule.waitFor(() -> outcome.get() != null);
        // The token saved above is unknown to the new server, so getMyTickets fails with -3, an
        // EventLogout is posted and the stored user is cleared.
        assertEquals(-3, outcome.get());
        assertTrue(logout.received);
        assertFalse(UserDataManager.isLogged(context));
    }

    @Test
    public void datesAreReadInTheServerFormatAndAnUnreadableOneIsNow() throws Exception {
        // Uses the same builder as the network code, so the date handling tested is what replies
        // go through.
        com.google.gson.Gson gson = ViOroNetworkManager.getGsonBuilder().create();
        Event event = gson.fromJson("{\"dataInizio\":\"2031-01-15 10:30:00\",\"dataFine\":\"soon\"}", Event.class);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2031-01-15 10:30:00"), event.getDataInizio());
        // The unreadable value soon becomes the current time, accepted within 5 000 ms of when the
        // assert runs.
        assertTrue(Math.abs(event.getDataFine().getTime() - new Date().getTime()) < 5_000);
    }

    @Test
    public void anUpgradeFromVersion12AddsNoColumnToTheTablesItMakesAnew() {
        // A version 12 file is written by hand before DatabaseManager touches it.
        String path = context.getDatabasePath("dravonor.sqlite").getPath();
        // openOrCreateDatabase does not create missing parent directories.
        context.getDatabasePath("dravonor.sqlite").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Each of the five tables holds only an id column.
        for (String table : new String[]{"Event", "ExhibitorSmall", "ExhibitorFull", "Merchandise", "User"}) {
            old.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY)");
        }
        // The stored version makes the next open through DatabaseManager start from 12.
        old.setVersion(12);
        old.close();

        // Reading events through DatabaseManager opens the file and so drives the upgrade; the
        // call must pass on the bare tables and return no events.
        assertTrue(db.getAllEvents().isEmpty());
        // A separate read-only handle reads the version after the upgrade; try-with-resources
        // closes it.
        try (SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(27, upgraded.getVersion());
        }
    }

    @Test
    public void aBeaconPlaceKeepsItsZoomThroughAParcelAndIsFoundByItsPair() {
        BeaconGeo place = new BeaconGeo();
        place.setMajor("200");
        place.setMinor("1");
        place.setZoom(2.5f);
        // After writing, the parcel's position is at the end, so it is rewound to zero before
        // createFromParcel reads it back.
        Parcel parcel = Parcel.obtain();
        place.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BeaconGeo received = BeaconGeo.CREATOR.createFromParcel(parcel);
        assertEquals(2.5f, received.getZoom(), 0);
        // The HashSet lookup needs received to share place's hashCode and be equal to it; both
        // carry major 200 and minor 1.
        assertTrue(new HashSet<>(Collections.singletonList(place)).contains(received));
    }

    /**
     * Public and static so EventBus can call onEvent; received is read by the test after the
     * failed request.
     */
    public static class LogoutListener {
        boolean received;

        public void onEvent(MainActivity.EventLogout event) {
            received = true;
        }
    }

    /**
     * T is left to inference at each call site, since outcome holds Object either way.
     */
    private static <T> ResultCallback<T> callback(AtomicReference<Object> outcome) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome.set(result);
            }

            @Override
            public void onError(int resultCode) {
                // The code is boxed into an Integer, so tests tell errors from results by type.
                outcome.set(resultCode);
            }
        };
    }
}
