/*
 * Looks up the atchm_icons_pdf view and sends its debounced clicks to
 * TrendvisionSingleFragment.onViewClicked. unbind detaches the listener and drops the target,
 * throwing if it runs twice.
 */
package com.dravonor.android.trendvision;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TrendvisionSingleFragment_ViewBinding implements Unbinder {
  private TrendvisionSingleFragment target;

  private View view2131296342;

  public TrendvisionSingleFragment_ViewBinding(final TrendvisionSingleFragment target,
      View source) {
    this.target = target;

    View view;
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

    // Without this the view would keep the fragment reachable through the listener.
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
  }
}
