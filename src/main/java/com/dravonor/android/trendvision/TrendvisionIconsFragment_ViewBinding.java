/*
 * Routes clicks on the icons PDF view to TrendvisionIconsFragment.onViewClicked, and unbind
 * removes that route, throwing on a second call. No fragment fields are filled, so only the
 * listener and the target need clearing.
 */
package com.dravonor.android.trendvision;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TrendvisionIconsFragment_ViewBinding implements Unbinder {
  private TrendvisionIconsFragment target;

  private View view2131296342;

  public TrendvisionIconsFragment_ViewBinding(final TrendvisionIconsFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.atchm_icons_pdf, "method 'onViewClicked'");
    view2131296342 = view;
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

    view2131296342.setOnClickListener(null);
    view2131296342 = null;
  }
}
