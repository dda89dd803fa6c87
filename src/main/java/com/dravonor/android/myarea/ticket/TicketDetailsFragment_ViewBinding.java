/*
 * Connects TicketDetailsFragment to its four views: the constructor finds each one by id in the
 * inflated layout and stores it in the fragment's field, and unbind sets those fields back to
 * null.
 */
package com.dravonor.android.myarea.ticket;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

import me.relex.circleindicator.CircleIndicator;

public class TicketDetailsFragment_ViewBinding implements Unbinder {
  private TicketDetailsFragment target;

  @UiThread
  public TicketDetailsFragment_ViewBinding(TicketDetailsFragment target, View source) {
    this.target = target;

    // Each lookup fails when the id is not found in source, and the quoted text names the field in
    // that error.
    target.mTicketViewPager = Utils.findRequiredViewAsType(source, R.id.ticket_view_pager, "field 'mTicketViewPager'", ViewPager.class);
    target.mTicketIndicator = Utils.findRequiredViewAsType(source, R.id.ticket_indicator, "field 'mTicketIndicator'", CircleIndicator.class);
    target.mContentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.mEmptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketDetailsFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTicketViewPager = null;
    target.mTicketIndicator = null;
    target.mContentLayout = null;
    target.mEmptyLayout = null;
  }
}
