/*
 * Exercises the vCard list, the QR scanner and its refusal path for a logged-in user. The first
 * test opens the list, checks the mail and phone intents, and launches the capture. It feeds BADGE
 * to a scanner built from the captured intent, hands the scanner's result code back to the list,
 * then deletes a row through the confirm dialog. The other tests send a URL instead of a vCard:
 * one checks the scanner stays open, and one checks that no camera thread starts when the scanner
 * was stopped before the answer came. scan() and handleResult stand in for the camera decoding a
 * code.
 */
package com.dravonor.android.vcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * My vCards from the home tile, logged in, against the stand-in server; the camera hands its scans in as the
 * scanner's ResultHandler gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class VcardTest {

    /**
     * Fields split on ';'. The row shows the second and third fields as the name "Anna Neri" and
     * the fourth as the company.
     */
    private static final String BADGE = "V400;Anna;Neri;Neri Gioielli;+39 0444 400400;anna@example.com;Padova;IT";

    @Rule public AppRule app = new AppRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theListContactsScansAndDeletes() {
        // The login is set before the activity is built, so the list loads for this user.
        AppRule.logIn("visitor@example.com");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.myvcard_button).performClick();
        ShadowLooper.idleMainLooper();
        MyVcardFragment screen = (MyVcardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = screen.getView().findViewById(R.id.vcard_list);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View luca = row(list, "Luca Verdi");
        assertEquals("Orafi Verdi", text(luca, R.id.company));

        luca.findViewById(R.id.email).performClick();
        // The mail intent comes wrapped in EXTRA_INTENT of the started intent, as a chooser wraps
        // it.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"luca@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        luca.findViewById(R.id.phone).performClick();
        assertEquals("tel:+39 0444 300300", shadowOf(activity).getNextStartedActivity().getDataString());

        // The camera permission is granted before the menu click, and the capture is then read as
        // an activity started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).clickMenuItem(R.id.capture_vcard);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The scanner is built from the intent the list started, so it runs as the capture that
        // was asked for.
        VcardCaptureActivity scanner = scan(capture.intent, BADGE);
        AppRule.waitFor(scanner::isFinishing);
        // The result is not passed on between separately built activities, so the scanner's result
        // code is handed to the list here, with no data.
        shadowOf(activity).receiveResult(capture.intent, shadowOf(scanner).getResultCode(), null);
        // The scanned badge shows as a second row.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Neri Gioielli", text(row(list, "Anna Neri"), R.id.company));

        row(list, "Luca Verdi").findViewById(R.id.button_cancel).performClick();
        // The delete only goes ahead after ok is pressed in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_action).performClick();
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNotNull(row(list, "Anna Neri"));
    }

    @Test
    public void aScanThatIsNoVcardIsRefusedAndTheScannerGoesOn() {
        AppRule.logIn("visitor@example.com");
        // A plain intent is used here, since no result is read back.
        VcardCaptureActivity scanner = scan(new Intent(context, VcardCaptureActivity.class), "https://www.example.com");
        // The toast comes only after the scan is answered, so the test waits for it.
        AppRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.barcode_read_error), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.qrdecoderview).getVisibility());
        // The refusal puts the camera view back and hides the loading view.
        assertEquals(View.GONE, scanner.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void aScannerLeftBeforeARefusalLeavesTheCameraOff() {
        AppRule.logIn("visitor@example.com");
        ActivityController<VcardCaptureActivity> controller = Robolectric.buildActivity(VcardCaptureActivity.class).setup();
        // Idling runs the work that setup posted to the main looper.
        ShadowLooper.idleMainLooper();
        controller.get().handleResult(new Result("https://www.example.com", null, null, BarcodeFormat.QR_CODE));
        controller.pause().stop(); // the user leaves before the server answers
        // These are the camera threads alive after the stop. If the refusal started a camera, a
        // new thread would be missing from this set.
        Set<Thread> stopped = cameraThreads();
        AppRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue("no camera started after the stop", stopped.containsAll(cameraThreads()));

        // Starting and resuming again should start a new camera thread, which the snapshot does
        // not contain.
        controller.start().resume();
        assertFalse(stopped.containsAll(cameraThreads()));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.qrdecoderview).getVisibility());
    }

    /** The scanner's camera threads that run: each holds the camera from startCamera to stopCamera. */
    private static Set<Thread> cameraThreads() {
        // Collects only live threads named CameraHandlerThread.
        Set<Thread> threads = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.isAlive() && t.getName().equals("CameraHandlerThread")) threads.add(t);
        return threads;
    }

    /** Opens the scanner and hands it the text of a code, as the camera's scanner does. */
    private static VcardCaptureActivity scan(Intent intent, String text) {
        VcardCaptureActivity scanner = Robolectric.buildActivity(VcardCaptureActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The result carries only the text and QR_CODE format, with no raw bytes or points.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return scanner;
    }

    /** The row whose name is the given one. */
    private static View row(RecyclerView list, String name) {
        // Rows exist only after measure and layout. Only children that are laid out are searched,
        // so a row beyond the 1920 height is not found and fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.name))) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
