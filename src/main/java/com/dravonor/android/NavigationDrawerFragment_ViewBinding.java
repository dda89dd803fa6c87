/*
 * Binds the drawer fragment's views into its fields from a root view and clears them again on
 * unbind. The constructor needs the view hierarchy to exist already, and unbind may be called only
 * once.
 */
package com.dravonor.android;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  private NavigationDrawerFragment target;

  /**
   * Each lookup throws an exception naming the field if its id is missing under source. The four
   * numbered buttons are checked as Button and the other four are kept as plain View.
   */
  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    target.mMyButton1 = Utils.findRequiredViewAsType(source, R.id.myButton1, "field 'mMyButton1'", Button.class);
    target.mMyButton2 = Utils.findRequiredViewAsType(source, R.id.myButton2, "field 'mMyButton2'", Button.class);
    target.mCommunityButton = Utils.findRequiredView(source, R.id.drawer_community, "field 'mCommunityButton'");
    target.mMyButton3 = Utils.findRequiredViewAsType(source, R.id.myButton3, "field 'mMyButton3'", Button.class);
    target.mMyButton4 = Utils.findRequiredViewAsType(source, R.id.myButton4, "field 'mMyButton4'", Button.class);
    target.mEventsButton = Utils.findRequiredView(source, R.id.drawer_events, "field 'mEventsButton'");
    target.mInfoButton = Utils.findRequiredView(source, R.id.drawer_info, "field 'mInfoButton'");
    target.map = Utils.findRequiredView(source, R.id.drawer_map, "field 'map'");
  }

  @Override
  public void unbind() {
    NavigationDrawerFragment target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyButton1 = null;
    target.mMyButton2 = null;
    target.mCommunityButton = null;
    target.mMyButton3 = null;
    target.mMyButton4 = null;
    target.mEventsButton = null;
    target.mInfoButton = null;
    target.map = null;
  }
}
