/*
 * Connects the fragment's park_layout view to its onParkClick method through a debounced click
 * listener, and removes that listener again in unbind. The view is kept in a field so that unbind
 * can reach it after construction.
 */
package com.dravonor.android.park;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class ParkFragment_ViewBinding implements Unbinder {
  private ParkFragment target;

  private View view7f0901f6;

  public ParkFragment_ViewBinding(final ParkFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.park_layout, "method 'onParkClick'");
    view7f0901f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParkClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0901f6.setOnClickListener(null);
    view7f0901f6 = null;
  }
}
