/*
 * Binds the five view fields of a search-product row holder to views looked up by id in the row
 * layout, and clears them again on unbind. The constructor fetches each required view with a type
 * check. Unbind may run only once, because it nulls the stored target.
 */
package com.dravonor.android.search_product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class SearchProductsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the bindings as cleared.
   */
  private SearchProductsListAdapter.ViewHolder target;

  public SearchProductsListAdapter$ViewHolder_ViewBinding(SearchProductsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mProductImage = Utils.findRequiredViewAsType(source, R.id.img_product, "field 'mProductImage'", ImageView.class);
    target.mItemBackground = Utils.findRequiredViewAsType(source, R.id.item_background, "field 'mItemBackground'", ConstraintLayout.class);
    target.mBusinessTextview = Utils.findRequiredViewAsType(source, R.id.tv_business, "field 'mBusinessTextview'", TextView.class);
    target.mNameTextview = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mNameTextview'", TextView.class);
    target.mTagTextview = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTagTextview'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchProductsListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already nulled and fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductImage = null;
    target.mItemBackground = null;
    target.mBusinessTextview = null;
    target.mNameTextview = null;
    target.mTagTextview = null;
  }
}
