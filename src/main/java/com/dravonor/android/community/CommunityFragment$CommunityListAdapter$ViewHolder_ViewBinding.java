/*
 * Wires the three views of a community list row into its view holder and clears them again. The
 * constructor finds each required view by id in the row's root view and stores it in the holder's
 * fields. unbind() nulls those fields and drops the holder reference, so a second call to unbind()
 * throws IllegalStateException.
 */
package com.dravonor.android.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class CommunityFragment$CommunityListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityFragment.CommunityListAdapter.ViewHolder target;

  @UiThread
  public CommunityFragment$CommunityListAdapter$ViewHolder_ViewBinding(CommunityFragment.CommunityListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mCommunityIcon = Utils.findRequiredViewAsType(source, R.id.community_icon, "field 'mCommunityIcon'", ImageView.class);
    target.mCommunityName = Utils.findRequiredViewAsType(source, R.id.community_name, "field 'mCommunityName'", TextView.class);
    target.mCommunitySubtitle = Utils.findRequiredViewAsType(source, R.id.community_subtitle, "field 'mCommunitySubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityFragment.CommunityListAdapter.ViewHolder target = this.target;
    // Guards against unbinding twice, since target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommunityIcon = null;
    target.mCommunityName = null;
    target.mCommunitySubtitle = null;
  }
}
