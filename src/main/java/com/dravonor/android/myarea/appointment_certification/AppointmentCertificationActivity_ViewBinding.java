/*
 * Looks up the activity's scanner view and loading layout by id and assigns them to its fields,
 * throwing an error that names the field if a required view is missing. unbind nulls both fields
 * and can run once; a second call throws.
 */
package com.dravonor.android.myarea.appointment_certification;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class AppointmentCertificationActivity_ViewBinding implements Unbinder {
  private AppointmentCertificationActivity target;

  public AppointmentCertificationActivity_ViewBinding(AppointmentCertificationActivity target) {
    // With no root view given, the window's decor view is searched, so the whole layout is
    // covered.
    this(target, target.getWindow().getDecorView());
  }

  public AppointmentCertificationActivity_ViewBinding(AppointmentCertificationActivity target,
      View source) {
    this.target = target;

    target.mDecoderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'mDecoderView'", ZXingScannerView.class);
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
  }

  @Override
  public void unbind() {
    AppointmentCertificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDecoderView = null;
    target.mLoadingLayout = null;
  }
}
