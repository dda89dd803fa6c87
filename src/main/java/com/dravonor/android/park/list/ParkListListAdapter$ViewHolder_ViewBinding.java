/*
 * Fills a list row holder's view fields from its row view, and clears them again in unbind. Name
 * and address must exist in the layout. The colour strip uses a plain lookup and the availability
 * text an optional one, so either can be null when a row layout lacks them. The adapter touches
 * those two only for the "PARK" type.
 */
package com.dravonor.android.park.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class ParkListListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ParkListListAdapter.ViewHolder target;

  public ParkListListAdapter$ViewHolder_ViewBinding(ParkListListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mLeftColorView = source.findViewById(R.id.left_color_view);
    target.mNameTextview = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'mNameTextview'", TextView.class);
    target.mAvailabilityTextview = Utils.findOptionalViewAsType(source, R.id.availability_textview, "field 'mAvailabilityTextview'", TextView.class);
    target.mAddressTextview = Utils.findRequiredViewAsType(source, R.id.address_textview, "field 'mAddressTextview'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local first, so the fields can still be nulled after this.target is cleared.
    ParkListListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftColorView = null;
    target.mNameTextview = null;
    target.mAvailabilityTextview = null;
    target.mAddressTextview = null;
  }
}
