/*
 * Binds the banner view of FullscreenBannerActivity, wires the close button to onCloseClick, and
 * undoes both on unbind.
 */
package com.dravonor.android.adv;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravonor.android.R;

public class FullscreenBannerActivity_ViewBinding implements Unbinder {
  private FullscreenBannerActivity target;

  private View closeButton;

  public FullscreenBannerActivity_ViewBinding(FullscreenBannerActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public FullscreenBannerActivity_ViewBinding(final FullscreenBannerActivity target,
      View source) {
    this.target = target;

    View view;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseClick'");
    closeButton = view;
    // The debouncing listener drops clicks that arrive before the main thread runs its next queued
    // task, so quick taps call onCloseClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    FullscreenBannerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;

    // Removing the listener stops the button from calling into an unbound activity.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
