/*
 * Fills a ticket page's three bound views from its inflated layout by id and clears them in
 * unbind. A missing view, or for typed lookups one of the wrong class, makes the lookup throw.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.dravonor.android.myarea;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TicketViewPagerAdapter$TicketItem_ViewBinding implements Unbinder {
  private TicketViewPagerAdapter.TicketItem target;

  public TicketViewPagerAdapter$TicketItem_ViewBinding(TicketViewPagerAdapter.TicketItem target,
      View source) {
    this.target = target;

    target.mMainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'");
    target.mTicketNumber = Utils.findRequiredViewAsType(source, R.id.ticket_number, "field 'mTicketNumber'", TextView.class);
    target.mTicketTypeIcon = Utils.findRequiredViewAsType(source, R.id.ticket_type_icon, "field 'mTicketTypeIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TicketViewPagerAdapter.TicketItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mTicketNumber = null;
    target.mTicketTypeIcon = null;
  }
}
