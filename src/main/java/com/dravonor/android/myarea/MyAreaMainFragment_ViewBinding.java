/*
 * Fills the fragment's bound view fields from the inflated layout by id and clears them again.
 * Each ButterKnife lookup throws if the view is missing or, for typed lookups, of the wrong class,
 * naming the field in the message. unbind sets every field to null and can be called only once.
 */
package com.dravonor.android.myarea;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

import me.relex.circleindicator.CircleIndicator;

public class MyAreaMainFragment_ViewBinding implements Unbinder {
  private MyAreaMainFragment target;

  public MyAreaMainFragment_ViewBinding(MyAreaMainFragment target, View source) {
    this.target = target;

    target.mTicketViewPager = Utils.findRequiredViewAsType(source, R.id.ticket_view_pager, "field 'mTicketViewPager'", ViewPager.class);
    target.mTicketIndicator = Utils.findRequiredViewAsType(source, R.id.ticket_indicator, "field 'mTicketIndicator'", CircleIndicator.class);
    target.mChangePassword = Utils.findRequiredViewAsType(source, R.id.change_password, "field 'mChangePassword'", TextView.class);
    target.mMyExhibitors = Utils.findRequiredViewAsType(source, R.id.my_exhibitor, "field 'mMyExhibitors'", TextView.class);
    target.mMyCheckins = Utils.findRequiredViewAsType(source, R.id.my_checkins, "field 'mMyCheckins'", TextView.class);
    // Looked up as a plain View, so no class check applies to this field.
    target.mCertifyAppointment = Utils.findRequiredView(source, R.id.certify_appointment, "field 'mCertifyAppointment'");
    target.mTextFairName = Utils.findRequiredViewAsType(source, R.id.text_fair_name, "field 'mTextFairName'", TextView.class);
  }

  @Override
  public void unbind() {
    MyAreaMainFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTicketViewPager = null;
    target.mTicketIndicator = null;
    target.mChangePassword = null;
    target.mMyExhibitors = null;
    target.mMyCheckins = null;
    target.mCertifyAppointment = null;
    target.mTextFairName = null;
  }
}
