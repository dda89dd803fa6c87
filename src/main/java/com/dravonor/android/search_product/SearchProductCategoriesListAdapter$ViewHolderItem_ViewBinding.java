/*
 * Binds the item holder's mNameTextview to tv_item_name and its mBackground to item_background
 * inside the given item view, and sets both back to null on unbind. findRequiredViewAsType throws
 * if either view is missing or of the wrong type. Because target is set to null first, a second
 * unbind throws IllegalStateException.
 */
package com.dravonor.android.search_product;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class SearchProductCategoriesListAdapter$ViewHolderItem_ViewBinding implements Unbinder {
  private SearchProductCategoriesListAdapter.ViewHolderItem target;

  public SearchProductCategoriesListAdapter$ViewHolderItem_ViewBinding(
      SearchProductCategoriesListAdapter.ViewHolderItem target, View source) {
    this.target = target;

    target.mNameTextview = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'mNameTextview'", TextView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.item_background, "field 'mBackground'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SearchProductCategoriesListAdapter.ViewHolderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextview = null;
    target.mBackground = null;
  }
}
