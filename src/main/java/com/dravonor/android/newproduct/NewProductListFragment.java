/*
 * Lists the new products of one category in a RecyclerView. onCreateView binds the views, reads
 * the category from the arguments, and builds the adapter and a linear layout. It then starts a
 * loader whose result replaces the adapter's list. The adapter reports attachment taps back here,
 * and each one opens its URL with an ACTION_VIEW intent.
 */
package com.dravonor.android.newproduct;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.LoadersConstants;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.NewProducts;

import java.util.List;

public class NewProductListFragment extends CustomActionBarFragment implements LoaderManager.LoaderCallbacks<List<NewProducts>>, NewProductAdapter.ClickListener {

    @BindView(R.id.recycler_new_prod)
    RecyclerView recyclerView;

    /**
     * Null when no argument was given; passed as is to NewProductAsycLoader.
     */
    private String mCategoryFilterString = null;
    NewProductAdapter adapter;

    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * Written by setRecyclerViewLayoutManager and saved in onSaveInstanceState under
     * KEY_LAYOUT_MANAGER.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;

    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Number of columns when the grid layout is chosen.
     */
    private static final int SPAN_COUNT = 2;

    private static final String KEY_TYPE_EVENT = "KEY_TYPE_EVENT";

    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    Unbinder unbinder;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.action_bar_news_title);
    }

    @Override
    public void onAttachmentClicked(String url) {
        // If no installed app can handle the parsed URI, startActivity throws
        // ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public static NewProductListFragment getInstance() {
        return new NewProductListFragment();
    }

    /**
     * Example: getInstance("GELATERIA") stores the string under KEY_TYPE_EVENT, and parseArguments
     * later makes it the loader's filter.
     */
    public static NewProductListFragment getInstance(String typeEvent) {
        NewProductListFragment f = NewProductListFragment.getInstance();
        Bundle b = new Bundle();
        b.putString(KEY_TYPE_EVENT, typeEvent);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_products_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Order matters here. The filter must be read before initLoad creates the loader, and init
        // must build the adapter before onLoadFinished can use it.
        parseArguments();
        init();
        initLoad();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void parseArguments() {
        if (getArguments() != null && getArguments().containsKey(KEY_TYPE_EVENT)) {
            mCategoryFilterString = getArguments().getString(KEY_TYPE_EVENT);
        } else {
            mCategoryFilterString = null;
        }
    }

    /**
     * The linear manager built here is replaced inside setRecyclerViewLayoutManager, which
     * installs its own; the following setLayoutManager installs that same new instance again.
     */
    public void init() {

        adapter = new NewProductAdapter(this);
        mLayoutManager = new LinearLayoutManager(getContext());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void initLoad() {
        // The id belongs to this fragment's LoaderManager, so it does not clash with
        // NewProductFragment's loader of the same id. If a loader with this id already exists, it
        // is reused without calling onCreateLoader, so it keeps the filter it was created with.
        // forceLoad() reruns it.
        getLoaderManager().initLoader(LoadersConstants.MY_NEWPRODUCT_LOADER_ID, null, this).forceLoad();
    }

    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        // Stays 0 on the first call, when the RecyclerView has no layout manager yet.
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // The cast holds for both choices because GridLayoutManager extends
            // LinearLayoutManager. The result is RecyclerView.NO_POSITION when no item is fully
            // visible, as with an empty list.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getContext());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getContext());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        recyclerView.setLayoutManager(mLayoutManager);
        // Brings back the item that was first fully visible under the old manager.
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        // The enum is stored through Serializable, which every Java enum implements.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public Loader<List<NewProducts>> onCreateLoader(int id, Bundle args) {
        return new NewProductAsycLoader(getActivity(), mCategoryFilterString);
    }

    @Override
    public void onLoadFinished(Loader<List<NewProducts>> loader, List<NewProducts> data) {

        // Guards against a result that arrives after detach. The whole list is swapped, and
        // notifyDataSetChanged rebinds every row.
        if (isAdded()) {
            adapter.setNewProductList(data);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The adapter keeps the last list, and it is not cleared on reset.
     */
    @Override
    public void onLoaderReset(Loader<List<NewProducts>> loader) {

    }

}
