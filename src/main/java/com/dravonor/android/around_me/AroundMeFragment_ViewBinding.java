/*
 * Connects AroundMeFragment's two layouts to its click methods and later disconnects them. The
 * constructor finds each required view, keeps it in a field and gives it a
 * DebouncingOnClickListener that calls the fragment; unbind drops the fragment reference and
 * removes both listeners, so the views stop pointing back at it.
 */
package com.dravonor.android.around_me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundMeFragment_ViewBinding implements Unbinder {
  private AroundMeFragment target;

  private View aroundMe1LayoutView;
  private View aroundMe2LayoutView;

  @UiThread
  public AroundMeFragment_ViewBinding(final AroundMeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if source lacks this id; the text names the method in that error.
    view = Utils.findRequiredView(source, R.id.aroundme_1_layout, "method 'onAroundMe1Click'");
    aroundMe1LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundMe1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.aroundme_2_layout, "method 'onAroundMe2Click'");
    aroundMe2LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundMe2Click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws here, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    aroundMe1LayoutView.setOnClickListener(null);
    aroundMe1LayoutView = null;
    aroundMe2LayoutView.setOnClickListener(null);
    aroundMe2LayoutView = null;
  }
}
