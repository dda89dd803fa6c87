/*
 * Walks the new-product screens of MainActivity under Robolectric, reusing the home, click, row
 * and screen helpers from ExhibitorsTest. The first test opens the category page, checks that only
 * the categories the FairServer data holds are shown, opens one category's list and follows an
 * attachment to a view intent. The second stores an event, stops the server and expects the error
 * dialog, so stored events do not stand in for missing products.
 */
package com.dravonor.android.newproduct;

import static com.dravonor.android.exhibitors.ExhibitorsTest.click;
import static com.dravonor.android.exhibitors.ExhibitorsTest.home;
import static com.dravonor.android.exhibitors.ExhibitorsTest.row;
import static com.dravonor.android.exhibitors.ExhibitorsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.views.dialog.InfoDialog;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.server.FairServer;

@RunWith(RobolectricTestRunner.class)
public class NewProductTest {

    /**
     * AppRule brings up the app and the FairServer the screens load from.
     */
    @Rule public AppRule app = new AppRule();

    @Test
    public void theCategoriesInTheDataOpenTheirProductsAndAttachments() {
        MainActivity main = home();
        click(main.findViewById(R.id.newproduct_button));
        assertTrue(screen(main) instanceof NewProductFragment);
        View pastry = main.findViewById(R.id.button_pasticceria);
        // The category buttons turn visible only once the data arrives, so the test waits on one
        // before reading the rest.
        AppRule.waitFor(() -> pastry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_pane).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_caffe).getVisibility());
        // Gelato and chocolate stay GONE, as the data holds no product for them.
        assertEquals(View.GONE, main.findViewById(R.id.button_gelato).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button_cioccolata).getVisibility());

        click(pastry);
        assertTrue(screen(main) instanceof NewProductListFragment);
        RecyclerView list = main.findViewById(R.id.recycler_new_prod);
        // The pastry category holds a single product, Golden tart.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View card = row(list, 0);
        assertEquals("Golden tart", ((TextView) card.findViewById(R.id.txt_title)).getText().toString());
        ViewGroup attachments = card.findViewById(R.id.attachments_list);
        assertEquals(2, attachments.getChildCount());

        // The second of the two attachments is opened; Robolectric records the started intent
        // instead of launching it.
        click(attachments.getChildAt(1).findViewById(R.id.root_layout));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The attachment URL points at the local server on its default port.
        assertEquals("http://localhost:" + FairServer.DEFAULT_PORT + "/files/news-602-b.pdf", open.getDataString());
    }

    @Test
    public void aServerErrorWithNoProductStoredShowsTheErrorEvenWithEventsStored() {
        MainActivity main = home();
        // The event is parsed with a plain Gson from a two-field JSON object and stored before the
        // server stops.
        DatabaseManager.getInstance(main).addAllEvents(Collections.singletonList(
                new Gson().fromJson("{\"codiceEvento\": 1, \"titolo\": \"Opening\"}", Event.class)));
        // With the server gone the product request fails, and the InfoDialog is the only sign
        // awaited.
        FairServer.stop();
        click(main.findViewById(R.id.newproduct_button));
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
    }
}
