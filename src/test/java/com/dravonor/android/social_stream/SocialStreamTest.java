/*
 * Drives the social stream screen from the home tile through MainActivity and checks paging,
 * refresh and the intents it starts. open() builds the activity, clicks the tile, commits the
 * fragment transaction and returns the fragment in the container, keeping the activity in a field
 * so the shadow can read started intents. row() lays the RecyclerView out at a fixed size so view
 * holders exist, and onRefresh() fires the swipe listener directly. The second test swaps
 * FairServer for a local HttpServer on the same port that serves an empty page.
 */
package com.dravonor.android.social_stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.server.FairServer;

/**
 * The social stream from its home tile against the stand-in feed (5 posts, 2 a page).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialStreamTest {

    @Rule public AppRule app = new AppRule();

    /**
     * Set by open(); the tests read the intents started from it through shadowOf.
     */
    private MainActivity activity;

    @Test
    public void postsLoadPageByPageUpToTheLastRefreshAndThePostMenuPicksAnImage() throws Exception {
        SocialStreamFragment stream = open();
        RecyclerView list = stream.getView().findViewById(R.id.instagram_post_list);
        SwipeRefreshLayout swipe = stream.getView().findViewById(R.id.swiperefresh);
        // The first page holds two posts, because the limit is 2.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("aurea.example", text(row(list, 0), R.id.user_name));
        assertEquals("30", text(row(list, 1), R.id.likes_count));

        // Each time the end of the list is shown the next page comes, until a page is shorter than the limit.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Five posts at two a page arrive as pages of 2, 2 and 1. Showing row 3 shows the end of
        // four rows, which brings the third page.
        row(list, 3);
        // The check on the refresh indicator means the third page has finished loading, not only
        // arrived, before the next check.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 5 && !swipe.isRefreshing());
        // Showing the fifth row reaches the end again; the third page held 1 post, fewer than the
        // limit of 2, so nothing more is asked for.
        row(list, 4);
        assertFalse("no page after the last", swipe.isRefreshing());

        onRefresh(swipe);
        // The list is emptied at once by the refresh, before any page returns.
        assertEquals(0, list.getAdapter().getItemCount());
        // At least two, since laying out rows may already have asked for the second page.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals("aurea.example", text(row(list, 0), R.id.user_name));

        row(list, 1).performClick();
        // The second row links to post p2.
        assertEquals("https://www.instagram.com/p/p2", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.post_on_instragram);
        // The main looper is idled so the image pick intent is started before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void anEmptyFeedShowsAnEmptyListAndAsksNoMore() throws Exception {
        // FairServer is stopped to free its port so this server can bind there; backlog 0 takes
        // the system default.
        FairServer.stop();
        HttpServer feed = HttpServer.create(new InetSocketAddress("localhost", FairServer.DEFAULT_PORT), 0);
        // Every path gets the same answer: no posts, limit 2, page 1.
        feed.createContext("/", exchange -> {
            byte[] body = "{\"posts\":{\"posts\":[],\"limitValue\":2,\"currentPage\":1}}".getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        feed.start();
        try {
            SocialStreamFragment stream = open();
            RecyclerView list = stream.getView().findViewById(R.id.instagram_post_list);
            SwipeRefreshLayout swipe = stream.getView().findViewById(R.id.swiperefresh);
            // An empty list also holds before the load ends, so the wait is on the refresh
            // indicator instead.
            AppRule.waitFor(() -> !swipe.isRefreshing());
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, stream.getView().findViewById(R.id.error_layout).getVisibility());
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            feed.stop(0);
        }
    }

    private SocialStreamFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.socialstream_button).performClick();
        // The tile click posts a fragment transaction; idling commits it before the container is
        // looked up.
        ShadowLooper.idleMainLooper();
        return (SocialStreamFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** What a pull on the list does. */
    private static void onRefresh(SwipeRefreshLayout swipe) throws Exception {
        // The listener sits in the private field mListener; calling its onRefresh runs the app's
        // refresh without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Lays the list out on a phone screen and returns the row at the position. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first and then measuring and laying out at exactly 1080x1920 binds the rows
        // around the position; if that row is not bound, the holder is null and the assertion
        // fails.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
