/*
 * Walks from the home tile into the Trendvision screen, then into its icons and essentials pages.
 * For each page, it checks that the attachment click starts an ACTION_VIEW intent whose URL really
 * answers 200 with application/pdf. screen() reads the fragment in the container again after each
 * transaction. Back returns to the Trendvision screen between the two pages.
 */
package com.dravonor.android.trendvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Trendvision from its home tile: each page opens its PDF attachment, which the stand-in server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendvisionTest {

    @Rule public AppRule app = new AppRule();

    private MainActivity activity;

    @Test
    public void eachPageOpensItsPdf() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.trendvision_button).performClick();
        // Idling commits the fragment transaction posted by the click.
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof TrendvisionFragment);

        screen().getView().findViewById(R.id.icons_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof TrendvisionIconsFragment);
        assertPdfOpened(R.id.atchm_icons_pdf);

        // Back pops the icons page so the essentials tile is on screen again.
        activity.onBackPressed();
        screen().getView().findViewById(R.id.essentials_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof TrendvisionEssentialsFragment);
        assertPdfOpened(R.id.atchm_essentials_pdf);
    }

    private void assertPdfOpened(int attachment) throws Exception {
        screen().getView().findViewById(attachment).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's URL is opened over real HTTP; getResponseCode sends the request, so the
        // server must be running during the test.
        HttpURLConnection pdf = (HttpURLConnection) new URL(view.getDataString()).openConnection();
        assertEquals(200, pdf.getResponseCode());
        assertEquals("application/pdf", pdf.getContentType());
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
