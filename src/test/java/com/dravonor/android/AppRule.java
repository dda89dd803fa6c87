package com.dravonor.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import io.paperdb.Paper;
import stubs.server.FairServer;

/**
 * Runs each test against a fresh stand-in server, and drops the app's process-wide singletons afterwards so that
 * the next test starts as a new process would.
 */
public class AppRule extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        // Test runs side by side on one machine take turns on the server's port.
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                FairServer.start(FairServer.DEFAULT_PORT);
                return;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    @Override
    protected void after() {
        // Runs what a last tap queued, such as the re-enabling of ButterKnife's click guard, which is shared.
        ShadowLooper.idleMainLooper();
        FairServer.stop();
        reset(DatabaseManager.class, "instance");
        reset(ViOroNetworkManager.class, "mViOroNetworkManager");
        reset(EventBus.class, "defaultInstance");
        Paper.book().destroy(); // Paper keeps the folder of the first test's app
    }

    /**
     * Lets the main looper run until the condition holds: server replies arrive on other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs a demo user in (password "demo") and keeps it as the login screen does.
     */
    public static void logIn(String username) {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<User> user = new AtomicReference<>();
        ViOroNetworkManager.getInstance(context).login(username, "demo", "EKE", new ResultCallback<User>() {
            @Override
            public void onSuccess(User result) {
                user.set(result);
            }

            @Override
            public void onError(int resultCode) {
                fail("login refused: " + resultCode);
            }
        });
        waitFor(() -> user.get() != null);
        user.get().setPassword("demo");
        UserDataManager.saveUser(user.get(), context);
    }

    /** A password goes in a request's body, never in an address that the server's log keeps. */
    public static void assertNoPasswordInAnAddress() {
        assertFalse(FairServer.ACCESS_LOG.isEmpty());
        for (String request : FairServer.ACCESS_LOG) assertFalse(request, request.toLowerCase().contains("password="));
    }

    private static void reset(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
