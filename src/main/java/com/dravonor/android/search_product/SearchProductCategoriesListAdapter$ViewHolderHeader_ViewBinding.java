/*
 * Binds the header holder's mHeaderTextview to the view with id tv_header inside the given item
 * view and sets it back to null on unbind. findRequiredViewAsType throws if that view is missing
 * or is not a TextView. A second unbind throws IllegalStateException.
 */
package com.dravonor.android.search_product;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class SearchProductCategoriesListAdapter$ViewHolderHeader_ViewBinding implements Unbinder {
  private SearchProductCategoriesListAdapter.ViewHolderHeader target;

  public SearchProductCategoriesListAdapter$ViewHolderHeader_ViewBinding(
      SearchProductCategoriesListAdapter.ViewHolderHeader target, View source) {
    this.target = target;

    target.mHeaderTextview = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'mHeaderTextview'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchProductCategoriesListAdapter.ViewHolderHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderTextview = null;
  }
}
