/*
 * Stand-in for the phone that runs the app: under Robolectric (the host) it starts the stand-in server, then the
 * manifest's launcher activity as a launcher would, runs the services that the app starts, lets it reach the home
 * screen, prints the texts visible there and writes a PNG of the screen (target/screen.png, or the file named by
 * -Dscreen.png).
 *
 * Run from the project's root: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (surefire only hosts it: its name matches none of the test patterns, so `mvn test` leaves it out).
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.FairServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FairServer.start(FairServer.DEFAULT_PORT);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0);
            launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);

            // Each activity runs until it starts the next one of the app; the host then starts that one, as the
            // system would. A request of the system (such as the location permission's dialog) stays unanswered.
            Activity activity = start(launch);
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null
                    && next.getComponent() != null; ) {
                activity = start(next);
            }

            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getName());
            printTexts(screen);
            File png = new File(System.getProperty("screen.png", "target/screen.png"));
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + png.getAbsolutePath());
        } finally {
            FairServer.stop();
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // As the system would, the host runs each service that the app has started (the start-up downloads among
        // them) until none is left; their replies then arrive here while the banner waits for its delay.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent service; (service = app.getNextStartedService()) != null; ) {
            if (service.getComponent() == null) continue; // Google Play services', which this phone lacks
            Class<? extends Service> kind = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            if (IntentService.class.isAssignableFrom(kind)) {
                Robolectric.buildIntentService(kind.asSubclass(IntentService.class), service).create().handleIntent();
            } else {
                Robolectric.buildService(kind, service).create().startCommand(0, 1);
            }
        }
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return activity;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
