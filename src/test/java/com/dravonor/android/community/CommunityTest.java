/*
 * Checks that a community opened from a home button and the same community picked from the
 * community grid show the same detail page, and that the page lists that community's events. The
 * detail hosts an EventsContainerFragment whose tabs are child fragments told apart by their
 * KEY_EVENT_TYPE argument, and exhibitorsEventsList reaches the tab of type 1. row forces a
 * measure and layout before looking up a holder, so rows beyond what was first drawn get bound.
 */
package com.dravonor.android.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.event_v2.EventsContainerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The community grid, from the home tile, and the two home community buttons, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Rule public AppRule app = new AppRule();

    private MainActivity activity;

    @Test
    public void theGridAndTheHomeButtonOpenTheSameCommunityWithItsEvents() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home button leads straight to the detail, without passing through the grid.
        activity.findViewById(R.id.button_vo_j_vovintage).performClick();
        ShadowLooper.idleMainLooper();
        CommunityDetailFragment fromHome = (CommunityDetailFragment) screen();
        assertEquals("VO Vintage", text(fromHome.getView(), R.id.community_name));
        RecyclerView events = exhibitorsEventsList(fromHome);
        assertEquals(1, events.getAdapter().getItemCount());
        assertEquals("Opening fashion show", text(row(events, 0), R.id.event_title));

        // Back returns home, where button_community opens the grid.
        activity.onBackPressed();
        activity.findViewById(R.id.button_community).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = screen().getView().findViewById(R.id.community_list);
        // Seven communities; the one opened from home sits last, at position 6, which is why row
        // lays the grid out tall.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("Gold", text(row(grid, 0), R.id.community_name));
        View vintage = row(grid, 6);
        assertEquals("VO Vintage", text(vintage, R.id.community_name));
        vintage.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("VO Vintage", text(screen().getView(), R.id.community_name));
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The second tab (the exhibitors' events) of the events inside a community page, once loaded. */
    private static RecyclerView exhibitorsEventsList(CommunityDetailFragment detail) {
        // The container is looked up in the detail's child manager, and its tabs in the
        // container's own child manager.
        EventsContainerFragment events = (EventsContainerFragment) detail.getChildFragmentManager()
                .findFragmentById(R.id.community_events_container);
        // Indexed by KEY_EVENT_TYPE, which only fits types 0 and 1; tabs whose view is not created
        // yet are skipped.
        RecyclerView[] found = new RecyclerView[2];
        for (Fragment page : events.getChildFragmentManager().getFragments())
            if (page.getView() != null)
                found[page.getArguments().getInt("KEY_EVENT_TYPE")] = page.getView().findViewById(R.id.events_list);
        assertNotNull(found[1]);
        // The tab exists before its events arrive, so the wait is for a non-empty adapter.
        AppRule.waitFor(() -> found[1].getAdapter().getItemCount() > 0);
        return found[1];
    }

    /**
     * Measuring and laying out at 1080 by 5000 pixels makes the RecyclerView bind enough rows for
     * the positions these tests use; a position still unbound fails assertNotNull with its number.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
