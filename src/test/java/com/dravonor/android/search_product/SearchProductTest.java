/*
 * Walks product search on MainActivity under Robolectric against the FairServer data, with helpers
 * from ExhibitorsTest. One RecyclerView shows, in turn, the category list, the hits for a keyword
 * and a grid of products, and isGrid tells them apart by layout manager. The tests submit
 * keywords, open tags, descriptions and show-all, press Back, recreate the activity and stop the
 * server, then count rows and read headers. Rows are read only after waitFor, because each step
 * loads its data in the background.
 */
package com.dravonor.android.search_product;

import static com.dravonor.android.exhibitors.ExhibitorsTest.click;
import static com.dravonor.android.exhibitors.ExhibitorsTest.home;
import static com.dravonor.android.exhibitors.ExhibitorsTest.openExhibitors;
import static com.dravonor.android.exhibitors.ExhibitorsTest.row;
import static com.dravonor.android.exhibitors.ExhibitorsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravonor.android.AppRule;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.exhibitors.ExhibitorFullFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.FairServer;

@RunWith(RobolectricTestRunner.class)
public class SearchProductTest {

    @Rule public AppRule app = new AppRule();

    /**
     * Checks that the tap really opened SearchProductFragment before handing back its list.
     */
    private static RecyclerView openSearch(MainActivity main) {
        click(main.findViewById(R.id.search_product_button));
        assertTrue(screen(main) instanceof SearchProductFragment);
        return main.findViewById(R.id.rv_products);
    }

    /**
     * Passing true to setQuery also submits the query, as pressing search would.
     */
    private static void submit(MainActivity main, String query) {
        ((SearchView) main.findViewById(R.id.search_view_products)).setQuery(query, true);
    }

    /**
     * The product grid uses a GridLayoutManager; categories and hits use a different layout
     * manager.
     */
    private static boolean isGrid(RecyclerView list) {
        return list.getLayoutManager() instanceof GridLayoutManager;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void keywordTagDescriptionAndShowAllLeadToProductsAndTheirExhibitor() {
        MainActivity main = home();
        // openExhibitors stores the exhibitors first, so the product later opens its exhibitor
        // with no download; Back returns home.
        openExhibitors(main); // the exhibitors stored on the phone, as after a visit to the list
        main.onBackPressed();
        RecyclerView list = openSearch(main);
        // The four rows are the Categories (3) header and its three categories.
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Categories (3)", text(row(list, 0), R.id.tv_header));

        submit(main, "necklace");
        // necklace gives five rows: the tag Necklaces at row 1, the Products (2) header at row 2
        // and descriptions at rows 3 and 4.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 5 && !isGrid(list));
        assertEquals("Necklaces", text(row(list, 1), R.id.tv_item_name));
        assertEquals("Products (2)", text(row(list, 2), R.id.tv_header));

        // tag → its products; Back returns to the hits
        click(row(list, 1));
        AppRule.waitFor(() -> isGrid(list) && list.getAdapter().getItemCount() == 2);
        main.onBackPressed();
        // Back from the grid restores the five hits with no new wait.
        assertEquals(5, list.getAdapter().getItemCount());

        // show all → every product of the keyword; Back returns to the hits
        click(main.findViewById(R.id.btn_show_all));
        AppRule.waitFor(() -> isGrid(list) && list.getAdapter().getItemCount() == 2);
        main.onBackPressed();
        assertTrue(screen(main) instanceof SearchProductFragment);
        assertEquals(5, list.getAdapter().getItemCount());
        // Show-all is still offered after returning from its grid.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_show_all).getVisibility());

        // description → its products → the exhibitor
        click(row(list, 4));
        // The description at row 4 leads to one product, sold by Perle d'Oriente.
        AppRule.waitFor(() -> isGrid(list) && list.getAdapter().getItemCount() == 1);
        View product = row(list, 0);
        assertEquals("Perle d'Oriente", text(product, R.id.tv_business));
        click(product);
        // With the exhibitors stored, the exhibitor page is read right after the click.
        assertEquals("Perle d'Oriente", text(((ExhibitorFullFragment) screen(main)).getView(), R.id.exhibitor_name));
    }

    @Test
    public void aKeywordMatchingOnlyDescriptionsListsThemAndBackReturnsToThem() {
        MainActivity main = home();
        RecyclerView list = openSearch(main);
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // With no tag list the hits are the Products (3) header and three descriptions, four rows
        // in all.
        submit(main, "gold"); // no tag name holds it, so the reply has no tag list
        AppRule.waitFor(() -> !isGrid(list) && "Products (3)".equals(text(row(list, 0), R.id.tv_header)));
        click(row(list, 1));
        AppRule.waitFor(() -> isGrid(list) && list.getAdapter().getItemCount() == 2);
        main.onBackPressed();
        // Four rows also match the category list, so the header is checked as well.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Products (3)", text(row(list, 0), R.id.tv_header));
    }

    @Test
    public void aRotationReopensTheGridOnlyWhileItShowsAndBackThenLoadsTheCategories() {
        // The controller is kept so the activity can be recreated.
        ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = openSearch(phone.get());
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        submit(phone.get(), "necklace");
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 5 && !isGrid(list));
        click(row(list, 1));
        AppRule.waitFor(() -> isGrid(list) && list.getAdapter().getItemCount() == 2);
        phone.get().onBackPressed();

        // After each recreate the old views belong to the destroyed activity, so the list is
        // looked up again.
        phone.recreate(); // back on the list: the list comes again, not the grid left before
        RecyclerView categories = phone.get().findViewById(R.id.rv_products);
        // The four rows are read as the category list, not the hits or the grid left before.
        AppRule.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 4);
        assertFalse(isGrid(categories));
        click(row(categories, 1));
        // The category at row 1 opens a two-product grid.
        AppRule.waitFor(() -> isGrid(categories) && categories.getAdapter().getItemCount() == 2);

        phone.recreate(); // on the grid: the grid comes again, and Back leads to the categories
        RecyclerView grid = phone.get().findViewById(R.id.rv_products);
        assertTrue(isGrid(grid));
        // The grid comes back with its two products already there, with no wait.
        assertEquals(2, grid.getAdapter().getItemCount());
        phone.get().onBackPressed();
        assertTrue(screen(phone.get()) instanceof SearchProductFragment);
        // The same RecyclerView turns back into the four-row category list.
        AppRule.waitFor(() -> !isGrid(grid) && grid.getAdapter().getItemCount() == 4);
        assertEquals("Categories (3)", text(row(grid, 0), R.id.tv_header));
    }

    @Test
    public void aSearchLeftBeforeItsReplyIsDropped() {
        MainActivity main = home();
        RecyclerView first = openSearch(main);
        AppRule.waitFor(() -> first.getAdapter() != null);
        submit(main, "necklace");
        // Back is pressed before the first necklace reply arrives.
        main.onBackPressed(); // home, before the reply is in
        RecyclerView list = openSearch(main);
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        submit(main, "necklace");
        // Only the second search's five hits are expected on the list.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void onAFreshInstallAProductOpensItsExhibitorDownloadedFirst() {
        MainActivity main = home();
        RecyclerView list = openSearch(main);
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        submit(main, "necklace");
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 5 && !isGrid(list));
        click(row(list, 4));
        AppRule.waitFor(() -> isGrid(list) && list.getAdapter().getItemCount() == 1);
        click(row(list, 0));
        // With no exhibitors stored the exhibitor is downloaded first, so the screen change is
        // awaited.
        AppRule.waitFor(() -> screen(main) instanceof ExhibitorFullFragment);
        assertEquals("Perle d'Oriente", text(((ExhibitorFullFragment) screen(main)).getView(), R.id.exhibitor_name));
    }

    @Test
    public void aKeywordWithNoMatchShowsTheNoResultTexts() {
        MainActivity main = home();
        RecyclerView list = openSearch(main);
        AppRule.waitFor(() -> list.getAdapter() != null);
        // zzz matches nothing, so the list goes GONE and the empty title shows.
        submit(main, "zzz");
        TextView title = main.findViewById(R.id.tv_empty_search_1);
        AppRule.waitFor(() -> title.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.search_product_no_result_title), title.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aServerErrorShowsTheNoResultTexts() {
        // The server is stopped before home, so every search request fails.
        FairServer.stop();
        MainActivity main = home();
        openSearch(main);
        TextView message = main.findViewById(R.id.tv_empty_search_2);
        AppRule.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.search_product_no_result_msg), message.getText().toString());
        ShadowLooper.idleMainLooper();
        // The progress bar is hidden once the error is shown.
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
    }
}
