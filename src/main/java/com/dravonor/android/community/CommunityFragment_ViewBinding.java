/*
 * Binds the fragment's RecyclerView field to the community_list view of the inflated layout and
 * throws if that view is missing or of another type. unbind() clears the field and the target, and
 * throws IllegalStateException if it is called a second time.
 */
package com.dravonor.android.community;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class CommunityFragment_ViewBinding implements Unbinder {
  private CommunityFragment target;

  @UiThread
  public CommunityFragment_ViewBinding(CommunityFragment target, View source) {
    this.target = target;

    target.mCommunityList = Utils.findRequiredViewAsType(source, R.id.community_list, "field 'mCommunityList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommunityList = null;
  }
}
