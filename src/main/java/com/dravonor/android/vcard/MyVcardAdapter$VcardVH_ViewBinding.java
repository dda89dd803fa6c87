/*
 * Fills the view fields of a MyVcardAdapter.VcardVH from one row layout and clears them again. The
 * constructor runs once per holder, reached through ButterKnife.bind in the holder's constructor.
 * unbind may then be called once, and a second call throws.
 */
package com.dravonor.android.vcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class MyVcardAdapter$VcardVH_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes a later unbind fail instead of silently clearing
   * nothing.
   */
  private MyVcardAdapter.VcardVH target;

  @UiThread
  public MyVcardAdapter$VcardVH_ViewBinding(MyVcardAdapter.VcardVH target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, so a
    // layout change that drops one of these ids fails when the holder is created, not when a row
    // is bound.
    target.mInitialsBackground = Utils.findRequiredViewAsType(source, R.id.initials_background, "field 'mInitialsBackground'", ImageView.class);
    target.mInitials = Utils.findRequiredViewAsType(source, R.id.initials, "field 'mInitials'", TextView.class);
    target.mCompany = Utils.findRequiredViewAsType(source, R.id.company, "field 'mCompany'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TextView.class);
    // Kept as a plain View, so any view type carrying this id works.
    target.mCancelButton = Utils.findRequiredView(source, R.id.button_cancel, "field 'mCancelButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVcardAdapter.VcardVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row views.
    target.mInitialsBackground = null;
    target.mInitials = null;
    target.mCompany = null;
    target.mName = null;
    target.mEmail = null;
    target.mPhone = null;
    target.mCancelButton = null;
  }
}
