/*
 * Binds the pager and tab layout of an EventsContainerFragment by id, failing at once if either
 * view is missing or has the wrong type, and unbind sets both fields back to null.
 */
package com.dravonor.android.event_v2;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dravonor.android.R;

public class EventsContainerFragment_ViewBinding implements Unbinder {
  private EventsContainerFragment target;

  public EventsContainerFragment_ViewBinding(EventsContainerFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_container, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_contianer, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    EventsContainerFragment target = this.target;
    // Clearing target on the first unbind makes any later call fail here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
