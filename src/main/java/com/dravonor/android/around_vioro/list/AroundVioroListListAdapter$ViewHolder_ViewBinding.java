/*
 * ButterKnife binding for the list row holder. The constructor looks up the name and address
 * TextViews in the row view and fails if either is missing or of another type. unbind sets both
 * fields to null and may run only once.
 */
package com.dravonor.android.around_vioro.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundVioroListListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AroundVioroListListAdapter.ViewHolder target;

  public AroundVioroListListAdapter$ViewHolder_ViewBinding(AroundVioroListListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mNameTextview = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'mNameTextview'", TextView.class);
    target.mAddressTextview = Utils.findRequiredViewAsType(source, R.id.address_textview, "field 'mAddressTextview'", TextView.class);
  }

  @Override
  public void unbind() {
    AroundVioroListListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextview = null;
    target.mAddressTextview = null;
  }
}
