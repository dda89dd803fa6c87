/*
 * Lets the user search products and browse them in two views on one RecyclerView: a one-column
 * list of descriptions and tags, and a two-column grid of products. The list comes from the
 * category request at start or from a submitted query. Picking a description, a tag or the
 * show-all button fetches products into the grid, and picking a product opens its exhibitor.
 * mProductListResult keeps the last list so the back key can rebuild it from the grid without a
 * new request, and isGridLayoutShown tells the back key which view is up. Every request shows the
 * progress bar first and shows the same no-result texts on an empty or failed reply.
 */
package com.dravonor.android.search_product;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.map.ClickManager;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.network.results.ProductDescription;
import com.dravonor.android.network.results.ProductTag;
import com.dravonor.android.network.results.SearchProductsListResult;
import com.dravonor.android.network.results.SearchProductsResult;
import com.dravonor.android.views.FontTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener of both adapters it creates and answers the activity's back key.
 */
public class SearchProductFragment extends CustomActionBarFragment implements SearchProductCategoriesListAdapter.onItemClickListener, SearchProductsListAdapter.onItemClickListener, MainActivity.FragmentBackKeyInstance{
    /**
     * Bundle key under which only the grid's product list is saved and restored.
     */
    private static final String PRODUCTS_LIST_KEY = "PRODUCTS_LIST_KEY";

    @BindView(R.id.search_view_products) SearchView mSearchViewProducts;
    @BindView(R.id.tv_empty_search_1) TextView mEmptySearchTitle;
    @BindView(R.id.tv_empty_search_2) TextView mEmptySearchMessage;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.rv_products) RecyclerView mRecyclerViewProducts;
    @BindView(R.id.btn_show_all) FontTextView mButtonShowAllResults;

    private SearchProductCategoriesListAdapter mCategoriesAdapter;
    private SearchProductsListAdapter mProductsListAdapter;
    private Unbinder mUnbinder;
    /**
     * The products in the grid, emptied when the grid is left. This is the only state written to
     * the bundle, and a non-empty list restored from it reopens the grid directly.
     */
    private ArrayList<SearchProductsResult> mProductsResult = new ArrayList<>();
    /**
     * The description and tag lists last shown in the one-column view, kept for the back key. It
     * is null on a screen restored with its grid, and a fresh empty result while a search or
     * category request runs.
     */
    private SearchProductsListResult mProductListResult;
    /**
     * True from the moment a grid request starts until the back key leaves the grid, even while
     * that request is still loading or after it has come back empty.
     */
    private boolean isGridLayoutShown = false;
    /**
     * Cleared by the first submitted query. Until then the list shown is the category list, which
     * has no query behind it, so the back key keeps the show-all button hidden.
     */
    private boolean isFirstAccess = true;

    public SearchProductFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_search_product, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // A saved bundle replaces the field's empty default. The saved list is empty when the
        // screen was left showing the one-column list rather than the grid.
        if(savedInstanceState != null){
            mProductsResult = savedInstanceState.getParcelableArrayList(PRODUCTS_LIST_KEY);
        }
        // A non-empty restored list rebuilds the two-column grid from it with no request.
        // isGridLayoutShown is set so the back key can leave it, and since mProductListResult is
        // still null there, the back key then loads the categories.
        if(mProductsResult != null && mProductsResult.size() > 0){
            isGridLayoutShown = true;
            mEmptySearchTitle.setVisibility(View.GONE);
            mEmptySearchMessage.setVisibility(View.GONE);
            mRecyclerViewProducts.setVisibility(View.VISIBLE);
            mProductsListAdapter = new SearchProductsListAdapter(getContext(), mProductsResult, this);
            mRecyclerViewProducts.setLayoutManager(new GridLayoutManager(getContext(),2));
            mRecyclerViewProducts.setAdapter(mProductsListAdapter);
        } else {
            // The layout manager is set while the category request runs, so the RecyclerView has
            // one before any reply; the success callback sets a fresh one anyway.
            getCategoryList();
            mRecyclerViewProducts.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }

        // search_plate is the SearchView's own query field container. Parsing #00FFFFFF gives
        // alpha 00, so its background becomes fully transparent.
        mSearchViewProducts.findViewById(R.id.search_plate).setBackgroundColor(Color.parseColor("#00FFFFFF"));

        mSearchViewProducts.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submitted query sends no request. Returning false in either case leaves
                // the SearchView's default submit handling in place.
                if(!"".equals(query)) {
                    searchProducts(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Keeps the query field expanded instead of collapsing it to an icon.
        mSearchViewProducts.setIconifiedByDefault(false);

        // The query is read from the field when the button is tapped, so text edited after the
        // last submit is what the show-all request uses.
        mButtonShowAllResults.setOnClickListener(v -> getAllResults(mSearchViewProducts.getQuery().toString()));

        return view;
    }

    /**
     * Runs a query and shows its matches as descriptions and tags in the one-column list. Before
     * the request it hides everything but the progress bar and clears the grid flag, so the back
     * key is not taken by this screen until a grid opens again. The grid list is emptied too, so a
     * bundle saved now restores the category view.
     */
    private void searchProducts(String query){
        mRecyclerViewProducts.setVisibility(View.GONE);
        mEmptySearchTitle.setVisibility(View.GONE);
        mEmptySearchMessage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mButtonShowAllResults.setVisibility(View.GONE);
        // Drops focus from the query field so the on-screen keyboard is dismissed before the
        // results load.
        mSearchViewProducts.clearFocus();
        mProductListResult = new SearchProductsListResult();
        isGridLayoutShown = false;
        mProductsResult = new ArrayList<>();
        isFirstAccess = false;
        ViOroNetworkManager.getInstance(getContext()).getSearchProducts(getString(R.string.api_sigla), getString(R.string.api_anno), query, new ResultCallback<SearchProductsListResult>() {
            @Override
            public void onSuccess(SearchProductsListResult result) {
                // The screen may have been left while the request ran; its views are unbound then.
                if (getView() == null) return;
                // A list the server leaves out counts as empty, since the adapter and the back key
                // call size() on both.
                if (result.searchDescriptionList == null) result.searchDescriptionList = new ArrayList<>();
                if (result.searchTagList == null) result.searchTagList = new ArrayList<>();
                // A response counts as a hit if either list has entries. Either list alone may be
                // empty.
                if(result.searchDescriptionList.size() != 0 || result.searchTagList.size() != 0){
                    mProgressBar.setVisibility(View.GONE);
                    // The reply is kept whole so the back key can rebuild this list from the grid
                    // later.
                    mProductListResult = result;
                    mRecyclerViewProducts.setVisibility(View.VISIBLE);
                    // Show all is offered only after a query with hits, since it reruns the query
                    // as a keyword search.
                    mButtonShowAllResults.setVisibility(View.VISIBLE);
                    mRecyclerViewProducts.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    mCategoriesAdapter = new SearchProductCategoriesListAdapter(getContext(), result.searchDescriptionList, result.searchTagList, SearchProductFragment.this);
                    mRecyclerViewProducts.setAdapter(mCategoriesAdapter);
                } else {
                    // With both lists empty only the no-result texts show; the list and the
                    // show-all button stay hidden as they were set before the request.
                    mProgressBar.setVisibility(View.GONE);
                    mEmptySearchTitle.setVisibility(View.VISIBLE);
                    mEmptySearchMessage.setVisibility(View.VISIBLE);
                    mEmptySearchTitle.setText(R.string.search_product_no_result_title);
                    mEmptySearchMessage.setText(R.string.search_product_no_result_msg);
                }
            }

            @Override
            public void onError(int errorCode) {
                // A failure shows the same texts as an empty reply, and the error code is not
                // used.
                if (getView() == null) return;
                mProgressBar.setVisibility(View.GONE);
                mEmptySearchTitle.setVisibility(View.VISIBLE);
                mEmptySearchMessage.setVisibility(View.VISIBLE);
                mEmptySearchTitle.setText(R.string.search_product_no_result_title);
                mEmptySearchMessage.setText(R.string.search_product_no_result_msg);
            }
        });
    }


    /**
     * Loads the tag list with no query and shows it as the one-column list. This is the starting
     * view and the back key's fallback on a restored grid. The tags are stored in
     * mProductListResult with an empty description list, because the back key calls size() on both
     * lists.
     */
    private void getCategoryList(){
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptySearchTitle.setVisibility(View.GONE);
        mEmptySearchMessage.setVisibility(View.GONE);
        mButtonShowAllResults.setVisibility(View.GONE);
        mProductListResult = new SearchProductsListResult();
        ViOroNetworkManager.getInstance(getContext()).getCategoryList(getString(R.string.api_sigla), getString(R.string.api_anno), new ResultCallback<List<ProductTag>>() {
            @Override
            public void onSuccess(List<ProductTag> result) {
                if (getView() == null) return;
                // A null or empty tag list counts as no result, leaving mProductListResult as the
                // empty result made before the request.
                if(result != null && result.size() != 0){
                    mProgressBar.setVisibility(View.GONE);
                    mEmptySearchTitle.setVisibility(View.GONE);
                    mEmptySearchMessage.setVisibility(View.GONE);
                    mRecyclerViewProducts.setVisibility(View.VISIBLE);
                    // The stored result and the adapter each get their own copy of the tags.
                    mProductListResult.setSearchTagList(new ArrayList<ProductTag>(result));
                    mProductListResult.setSearchDescriptionList(new ArrayList<ProductDescription>());
                    mRecyclerViewProducts.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    mCategoriesAdapter = new SearchProductCategoriesListAdapter(getContext(), new ArrayList<ProductDescription>(), new ArrayList<ProductTag>(result), SearchProductFragment.this);
                    mRecyclerViewProducts.setAdapter(mCategoriesAdapter);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mEmptySearchTitle.setVisibility(View.VISIBLE);
                    mEmptySearchMessage.setVisibility(View.VISIBLE);
                    mEmptySearchTitle.setText(R.string.search_product_no_result_title);
                    mEmptySearchMessage.setText(R.string.search_product_no_result_msg);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (getView() == null) return;
                mProgressBar.setVisibility(View.GONE);
                mEmptySearchTitle.setVisibility(View.VISIBLE);
                mEmptySearchMessage.setVisibility(View.VISIBLE);
                mEmptySearchTitle.setText(R.string.search_product_no_result_title);
                mEmptySearchMessage.setText(R.string.search_product_no_result_msg);
            }
        });
    }

    /**
     * Fetches every product matching a keyword and shows them in the two-column grid.
     * isGridLayoutShown is set before the reply, so a back press while it loads already returns to
     * the stored list. An empty or failed reply keeps the grid flag set while only the no-result
     * texts show.
     */
    public void getAllResults(String query){
        mRecyclerViewProducts.setVisibility(View.GONE);
        mEmptySearchTitle.setVisibility(View.GONE);
        mEmptySearchMessage.setVisibility(View.GONE);
        mButtonShowAllResults.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mSearchViewProducts.clearFocus();
        isGridLayoutShown = true;

        ViOroNetworkManager.getInstance(getContext()).getAllProductsByKeyword(getString(R.string.api_sigla), getString(R.string.api_anno), query, new ResultCallback<List<SearchProductsResult>>() {
            @Override
            public void onSuccess(List<SearchProductsResult> result) {
                if (getView() == null) return;
                if(result != null && result.size() > 0){
                    // This copy becomes both the list saved to the bundle and the list behind the
                    // adapter.
                    mProductsResult = new ArrayList<>(result);
                    mRecyclerViewProducts.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mProductsListAdapter = new SearchProductsListAdapter(getContext(), mProductsResult, SearchProductFragment.this);
                    // Two columns per row, so six products fill three rows.
                    mRecyclerViewProducts.setLayoutManager(new GridLayoutManager(getContext(),2));
                    mRecyclerViewProducts.setAdapter(mProductsListAdapter);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mEmptySearchTitle.setVisibility(View.VISIBLE);
                    mEmptySearchMessage.setVisibility(View.VISIBLE);
                    mEmptySearchTitle.setText(R.string.search_product_no_result_title);
                    mEmptySearchMessage.setText(R.string.search_product_no_result_msg);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (getView() == null) return;
                mProgressBar.setVisibility(View.GONE);
                mEmptySearchTitle.setVisibility(View.VISIBLE);
                mEmptySearchMessage.setVisibility(View.VISIBLE);
                mEmptySearchTitle.setText(R.string.search_product_no_result_title);
                mEmptySearchMessage.setText(R.string.search_product_no_result_msg);
            }
        });
    }

    /**
     * Looks up the exhibitor locally by id and posts an event asking the activity to open its full
     * page. An exhibitor not stored yet is downloaded and stored first, as a map stand is.
     */
    private void goToExhibitor(int exhibitorId) {
        ExhibitorSmall exhSmall = DatabaseManager.getInstance(getActivity()).getExhibitorSmall(exhibitorId);
        if (exhSmall == null) {
            ClickManager.downloadExhibitor(this, exhibitorId);
            return;
        }
        EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhSmall));
    }

    /**
     * Each call makes a new fragment with no arguments set.
     */
    public static SearchProductFragment getInstance() {
        return new SearchProductFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.search_header);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView and nulls every bound view field, so it must run
        // exactly once per created view.
        mUnbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the grid's products are saved. On restore the flags start from their defaults, and
        // the one-column list comes back through a fresh category request.
        outState.putParcelableArrayList(PRODUCTS_LIST_KEY, mProductsResult);
    }

    /*** Implements the SearchProductCategoriesListAdapter interface ****/

    @Override
    public void onDescriptionClicked(ProductDescription prodDescription) {
        // Opens the grid with the products whose ids the description carries, handling the reply
        // as getAllResults does.
        mRecyclerViewProducts.setVisibility(View.GONE);
        mEmptySearchTitle.setVisibility(View.GONE);
        mEmptySearchMessage.setVisibility(View.GONE);
        mButtonShowAllResults.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // The ids are joined by commas into one request parameter, so ids 12, 7 and 30 give
        // "12,7,30". The first id is read before the loop, so the description must carry at least
        // one.
        String ids = prodDescription.getImageId().get(0).toString();
        isGridLayoutShown = true;

        for(int i = 1; i < prodDescription.imageId.size(); i++){
            ids = ids + "," + prodDescription.getImageId().get(i).toString();
        }

        ViOroNetworkManager.getInstance(getContext()).getProductsByIds(getString(R.string.api_sigla), getString(R.string.api_anno), ids, new ResultCallback<List<SearchProductsResult>>() {
            @Override
            public void onSuccess(List<SearchProductsResult> result) {
                if (getView() == null) return;
                if(result != null && result.size()>0){
                    // The grid list saved to the bundle is a copy separate from the one given to
                    // the adapter.
                    mProductsResult = new ArrayList<>(result);
                    mProgressBar.setVisibility(View.GONE);
                    mRecyclerViewProducts.setVisibility(View.VISIBLE);
                    mProductsListAdapter = new SearchProductsListAdapter(getContext(), new ArrayList<>(result), SearchProductFragment.this);
                    mRecyclerViewProducts.setLayoutManager(new GridLayoutManager(getContext(),2));
                    mRecyclerViewProducts.setAdapter(mProductsListAdapter);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mEmptySearchTitle.setVisibility(View.VISIBLE);
                    mEmptySearchMessage.setVisibility(View.VISIBLE);
                    mEmptySearchTitle.setText(R.string.search_product_no_result_title);
                    mEmptySearchMessage.setText(R.string.search_product_no_result_msg);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (getView() == null) return;
                mProgressBar.setVisibility(View.GONE);
                mEmptySearchTitle.setVisibility(View.VISIBLE);
                mEmptySearchMessage.setVisibility(View.VISIBLE);
                mEmptySearchTitle.setText(R.string.search_product_no_result_title);
                mEmptySearchMessage.setText(R.string.search_product_no_result_msg);
            }
        });
    }


    /**
     * Opens the grid with the products filed under the tag's id, handling the reply as
     * getAllResults does.
     */
    @Override
    public void onTagClicked(ProductTag prodTag) {
        mRecyclerViewProducts.setVisibility(View.GONE);
        mEmptySearchTitle.setVisibility(View.GONE);
        mEmptySearchMessage.setVisibility(View.GONE);
        mButtonShowAllResults.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        isGridLayoutShown = true;
        ViOroNetworkManager.getInstance(getContext()).getProductsByTag(getString(R.string.api_sigla), getString(R.string.api_anno), prodTag.tagId, new ResultCallback<List<SearchProductsResult>>() {
            @Override
            public void onSuccess(List<SearchProductsResult> result) {
                if (getView() == null) return;
                if(result != null && result.size()>0){
                    mProductsResult = new ArrayList<>(result);
                    mRecyclerViewProducts.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mProductsListAdapter = new SearchProductsListAdapter(getContext(), mProductsResult, SearchProductFragment.this);
                    mRecyclerViewProducts.setLayoutManager(new GridLayoutManager(getContext(),2));
                    mRecyclerViewProducts.setAdapter(mProductsListAdapter);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mEmptySearchTitle.setVisibility(View.VISIBLE);
                    mEmptySearchMessage.setVisibility(View.VISIBLE);
                    mEmptySearchTitle.setText(R.string.search_product_no_result_title);
                    mEmptySearchMessage.setText(R.string.search_product_no_result_msg);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (getView() == null) return;
                mProgressBar.setVisibility(View.GONE);
                mEmptySearchTitle.setVisibility(View.VISIBLE);
                mEmptySearchMessage.setVisibility(View.VISIBLE);
                mEmptySearchTitle.setText(R.string.search_product_no_result_title);
                mEmptySearchMessage.setText(R.string.search_product_no_result_msg);
            }
        });
    }

    /*** Implements the SearchProductsListAdapter interface ****/

    @Override
    public void onProductClicked(int exId) {
        goToExhibitor(exId);
    }

    /*** Implements the MainActivity.FragmentBackKeyInstance interface ***/

    @Override
    public boolean onBackKeyPressed() {

        // Leaves the grid, whether it is loaded or still loading, by rebuilding the stored list
        // without a request, and returns true to show the key was used here. With no grid it
        // returns false and changes nothing.
        if(isGridLayoutShown){
            isGridLayoutShown = false;
            // The grid list is dropped so a bundle saved from here no longer reopens the grid.
            mProductsResult = new ArrayList<>();
            // A screen restored with its grid has no list stored, so the categories load again.
            if(mProductListResult == null){
                getCategoryList();
                return true;
            }
            // A stored result with no entries brings back the no-result texts, with whatever
            // wording was last set on them.
            if(mProductListResult.searchDescriptionList.size() == 0 && mProductListResult.searchTagList.size() == 0){
                mRecyclerViewProducts.setVisibility(View.GONE);
                mEmptySearchTitle.setVisibility(View.VISIBLE);
                mEmptySearchMessage.setVisibility(View.VISIBLE);
                return true;
            } else {
                if(!isFirstAccess){
                    mButtonShowAllResults.setVisibility(View.VISIBLE);
                }
                mRecyclerViewProducts.setVisibility(View.VISIBLE);
                mEmptySearchTitle.setVisibility(View.GONE);
                mEmptySearchMessage.setVisibility(View.GONE);
                mRecyclerViewProducts.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                // Both the adapter and the layout manager are new, so the list comes back at its
                // top rather than at its earlier scroll position.
                mCategoriesAdapter = new SearchProductCategoriesListAdapter(getContext(), mProductListResult.searchDescriptionList, mProductListResult.searchTagList, SearchProductFragment.this);
                mRecyclerViewProducts.setAdapter(mCategoriesAdapter);
                return true;
            }
        }
        return false;
    }
}
