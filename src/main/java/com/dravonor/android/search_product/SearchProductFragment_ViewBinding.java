/*
 * Binds the fragment's six annotated view fields to the views with matching ids in the inflated
 * layout, and clears them again on unbind. Each lookup is required and typed, so a missing view or
 * a view of another class throws, with the field name in the message.
 */
package com.dravonor.android.search_product;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;
import com.dravonor.android.views.FontTextView;

public class SearchProductFragment_ViewBinding implements Unbinder {
    /**
     * Set only between binding and unbind; null afterwards marks the bindings as cleared.
     */
    private SearchProductFragment target;

    public SearchProductFragment_ViewBinding(SearchProductFragment target, View source) {
        this.target = target;

        target.mSearchViewProducts = Utils.findRequiredViewAsType(source, R.id.search_view_products, "field 'mSearchViewProducts'", SearchView.class);
        target.mEmptySearchTitle = Utils.findRequiredViewAsType(source, R.id.tv_empty_search_1, "field 'mEmptySearchTitle'", TextView.class);
        target.mEmptySearchMessage = Utils.findRequiredViewAsType(source, R.id.tv_empty_search_2, "field 'mEmptySearchMessage'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mRecyclerViewProducts = Utils.findRequiredViewAsType(source, R.id.rv_products, "field 'mRecyclerViewProducts'", RecyclerView.class);
        target.mButtonShowAllResults = Utils.findRequiredViewAsType(source, R.id.btn_show_all, "field 'mButtonShowAllResults'", FontTextView.class);
    }

    @Override
    public void unbind() {
        SearchProductFragment target = this.target;
        // A second unbind throws here, because the first one already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchViewProducts = null;
        target.mEmptySearchTitle = null;
        target.mEmptySearchMessage = null;
        target.mProgressBar = null;
        target.mRecyclerViewProducts = null;
        target.mButtonShowAllResults = null;
    }
}
