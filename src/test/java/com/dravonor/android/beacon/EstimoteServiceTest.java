/*
 * Starts the beacon service with the two beacons listed in the estimote.beacons system property,
 * waits until both are stored, then advances the main looper clock to run ranging cycles and reads
 * the posted notifications. The property is cleared after each test, since system properties are
 * shared by the whole JVM. notices reduces each notification to "title: text" for comparison.
 */
package com.dravonor.android.beacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dravonor.android.AppRule;
import com.dravonor.android.database.DatabaseManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The beacon notices of the fair period: the phone hears the beacons that the property estimote.beacons lists.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimoteServiceTest {

    @Rule public AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Runs even after a failed test, so the beacon list does not leak into later tests in the same
     * JVM.
     */
    @After
    public void noBeacons() {
        System.clearProperty("estimote.beacons");
    }

    @Test
    public void aNearBeaconShowsItsNoticeOnceAndAFarOneNone() {
        // 300:1 about 1.4 m away, 300:2 about 11 m away
        System.setProperty("estimote.beacons", "300:1:-77,300:2:-95");
        // startCommand(0, 1) hands the service flags 0 and start id 1, as onStartCommand would
        // receive them.
        ServiceController<EstimoteService> service = Robolectric.buildService(EstimoteService.class).create().startCommand(0, 1);
        // Both listed beacons must be in the database before the ranging time is advanced.
        AppRule.waitFor(() -> DatabaseManager.getInstance(context).getAllBeacons().size() == 2);

        // Only the near beacon produces a notice.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // one ranging cycle
        assertEquals(List.of("Welcome to EKE: The West entrance opens at 9:30."), notices());

        // Clearing the shown notices makes any repeat appear as a new entry in the next check.
        notifications.cancelAll();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS); // still near: no new notice within the hour
        assertEquals(List.of(), notices());
        service.destroy();
    }

    /**
     * Notifications without EXTRA_TEXT are skipped; the rest become "title: text" in the order the
     * shadow manager returns them.
     */
    private List<String> notices() {
        List<String> notices = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text != null) notices.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + text);
        }
        return notices;
    }
}
