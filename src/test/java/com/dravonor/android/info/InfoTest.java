/*
 * These tests cover the info menu reached from the home tile, the paged detail behind it, and the
 * legal info linked from the info screen. runInfoDownload runs the download service by hand and
 * waits until the database holds info. screen() reads the fragment in the activity's container,
 * and page() finds a pager page by its title text. The first test depends on a fixed order:
 * download, back-date the refresh time, launch, clear the recorded services, and only then open
 * the info screen.
 */
package com.dravonor.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.credits.LegalInfoFragment;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.network.services.InfoDownloadIntentService;
import com.dravonor.android.preferences.UserDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The info pages and the legal info, from the home tile and the drawer, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Rule public AppRule app = new AppRule();

    /**
     * This application context is shared with UserDataManager and DatabaseManager, so the stored
     * info and the refresh time outlive any single activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test assigns this before calling screen(), which would otherwise throw.
     */
    private MainActivity activity;

    @Test
    public void staleInfoIsRefreshedOnceAndARowOpensItsPageWhereTheArrowsMove() {
        // The download the app starts on launch, done two hours ago.
        runInfoDownload();
        // 2 × 60 × 60 × 1000 = 7,200,000 ms, which dates the last refresh two hours back so that
        // opening the screen counts it as stale.
        UserDataManager.saveLastInfosRefresh(System.currentTimeMillis() - 2 * 60 * 60 * 1000, context);
        List<Info> info = DatabaseManager.getInstance(context).getInfo();
        assertEquals(5, info.size());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Services started during launch are cleared, so the next recorded service is the one that
        // opening the info screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.findViewById(R.id.button_informazioni).performClick();
        LinearLayout menu = screen().getView().findViewById(R.id.info_menu);
        assertEquals(5, menu.getChildCount());
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("the stale info is refreshed", InfoDownloadIntentService.class.getName(),
                refresh.getComponent().getClassName());
        long before = UserDataManager.getLastInfosRefresh(context);
        // Robolectric records started services but does not run them, so the refresh is run here
        // by hand, and the test waits for it to change the stored time.
        runInfoDownload();
        AppRule.waitFor(() -> UserDataManager.getLastInfosRefresh(context) != before);
        ShadowLooper.idleMainLooper();
        // The refresh must replace the rows, not append to them: the menu still has five rows, in
        // database order.
        assertEquals("each entry shown once", 5, menu.getChildCount());
        assertEquals(info.get(2).getSezione(), ((TextView) menu.getChildAt(2)).getText().toString());

        menu.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        InfoDetailPagerFragment pager = (InfoDetailPagerFragment) screen();
        ViewPager viewPager = pager.getView().findViewById(R.id.view_pager);
        // The pager opens at the index of the tapped row, 2.
        assertEquals(2, viewPager.getCurrentItem());
        page(pager, info.get(2)).getView().findViewById(R.id.right_arrow).performClick();
        assertEquals(3, viewPager.getCurrentItem());
        // Pending pager work finishes before page 3's view is searched for its left arrow.
        ShadowLooper.idleMainLooper();
        page(pager, info.get(3)).getView().findViewById(R.id.left_arrow).performClick();
        assertEquals(2, viewPager.getCurrentItem());
    }

    @Test
    public void theInfoScreensLegalLinkOpensTheLegalInfo() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_informazioni).performClick();
        screen().getView().findViewById(R.id.legal_info_credits).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof LegalInfoFragment);
        // The legal screen's first child is a TextView whose text is not empty.
        assertTrue(((TextView) ((android.view.ViewGroup) screen().getView()).getChildAt(0)).getText().length() > 0);
    }

    private void runInfoDownload() {
        Robolectric.buildIntentService(InfoDownloadIntentService.class).create().handleIntent();
        // The test waits here until the database holds at least one info entry.
        AppRule.waitFor(() -> !DatabaseManager.getInstance(context).getInfo().isEmpty());
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The pager's page showing the given info. */
    private static Fragment page(InfoDetailPagerFragment pager, Info info) {
        // Child fragments without a view are skipped; a match is made on the title text equalling
        // the section, and an AssertionError names the missing section so the test fails clearly.
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.getView() != null
                    && info.getSezione().equals(((TextView) f.getView().findViewById(R.id.title)).getText().toString()))
                return f;
        }
        throw new AssertionError("no page " + info.getSezione());
    }
}
