/*
 * Fills and clears the view fields of AroundMeListListAdapter.ViewHolder. The name and address
 * views must exist in the item layout, while the left color view and availability text may be
 * missing and then stay null; the adapter touches those two only for "PARK" entries.
 */
package com.dravonor.android.around_me.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundMeListListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AroundMeListListAdapter.ViewHolder target;

  @UiThread
  public AroundMeListListAdapter$ViewHolder_ViewBinding(AroundMeListListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mLeftColorView = source.findViewById(R.id.left_color_view);
    target.mNameTextview = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'mNameTextview'", TextView.class);
    target.mAvailabilityTextview = Utils.findOptionalViewAsType(source, R.id.availability_textview, "field 'mAvailabilityTextview'", TextView.class);
    target.mAddressTextview = Utils.findRequiredViewAsType(source, R.id.address_textview, "field 'mAddressTextview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can be nulled after this.target is cleared.
    AroundMeListListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftColorView = null;
    target.mNameTextview = null;
    target.mAvailabilityTextview = null;
    target.mAddressTextview = null;
  }
}
