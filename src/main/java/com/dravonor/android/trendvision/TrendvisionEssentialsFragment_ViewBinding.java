/*
 * Routes clicks on the essentials PDF view to TrendvisionEssentialsFragment.onViewClicked, and
 * unbind removes that route. No fragment fields are filled, so only the target and the clicked
 * view are held, and unbind throws if called twice.
 */
package com.dravonor.android.trendvision;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TrendvisionEssentialsFragment_ViewBinding implements Unbinder {
  private TrendvisionEssentialsFragment target;

  private View view2131296341;

  public TrendvisionEssentialsFragment_ViewBinding(final TrendvisionEssentialsFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.atchm_essentials_pdf, "method 'onViewClicked'");
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296341.setOnClickListener(null);
    view2131296341 = null;
  }
}
