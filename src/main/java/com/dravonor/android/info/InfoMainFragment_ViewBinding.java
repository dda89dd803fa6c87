/*
 * ButterKnife binding for InfoMainFragment: looks up info_menu and app_version, throwing if either
 * is missing or of the wrong type. unbind nulls both fields and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.dravonor.android.info;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class InfoMainFragment_ViewBinding implements Unbinder {
  private InfoMainFragment target;

  @UiThread
  public InfoMainFragment_ViewBinding(InfoMainFragment target, View source) {
    this.target = target;

    target.mInfoMenu = Utils.findRequiredViewAsType(source, R.id.info_menu, "field 'mInfoMenu'", LinearLayout.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    InfoMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfoMenu = null;
    target.mAppVersion = null;
  }
}
