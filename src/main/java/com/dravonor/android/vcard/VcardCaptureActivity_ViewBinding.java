/*
 * Binds a VcardCaptureActivity's scanner view and loading layout to its fields by looking them up
 * by id under a root view, and sets both fields back to null on unbind.
 */
package com.dravonor.android.vcard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class VcardCaptureActivity_ViewBinding implements Unbinder {
  private VcardCaptureActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public VcardCaptureActivity_ViewBinding(VcardCaptureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VcardCaptureActivity_ViewBinding(VcardCaptureActivity target, View source) {
    this.target = target;

    target.mDecoderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'mDecoderView'", ZXingScannerView.class);
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
  }

  @Override
  public void unbind() {
    VcardCaptureActivity target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDecoderView = null;
    target.mLoadingLayout = null;
  }
}
