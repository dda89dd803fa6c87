/*
 * Connects a TicketItem to the nine views of one ticket page: the code area, the QR and barcode
 * images, the code text, the PDF layout and its button, the holder name and company, and the
 * ticket image. The constructor looks each one up in source and assigns it to the matching field,
 * and unbind sets them all back to null.
 */
package com.dravonor.android.myarea.ticket;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TicketDetailsViewPagerAdapter$TicketItem_ViewBinding implements Unbinder {
  private TicketDetailsViewPagerAdapter.TicketItem target;

  @UiThread
  public TicketDetailsViewPagerAdapter$TicketItem_ViewBinding(TicketDetailsViewPagerAdapter.TicketItem target, View source) {
    this.target = target;

    // Each lookup throws when its id is absent from source, so the page layout must contain all
    // nine views.
    target.mCodeLayout = Utils.findRequiredView(source, R.id.code_layout, "field 'mCodeLayout'");
    target.mQrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'mQrcode'", ImageView.class);
    target.mBarcode = Utils.findRequiredViewAsType(source, R.id.barcode, "field 'mBarcode'", ImageView.class);
    target.mCodeText = Utils.findRequiredViewAsType(source, R.id.code_text, "field 'mCodeText'", TextView.class);
    target.mButtonDownloadPdf = Utils.findRequiredViewAsType(source, R.id.button_download_pdf, "field 'mButtonDownloadPdf'", Button.class);
    target.mPdfLayout = Utils.findRequiredViewAsType(source, R.id.pdf_layout, "field 'mPdfLayout'", LinearLayout.class);
    target.mHolderName = Utils.findRequiredViewAsType(source, R.id.holder_name, "field 'mHolderName'", TextView.class);
    target.mHolderCompany = Utils.findRequiredViewAsType(source, R.id.holder_company, "field 'mHolderCompany'", TextView.class);
    target.mTicketImage = Utils.findRequiredViewAsType(source, R.id.ticket_image, "field 'mTicketImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketDetailsViewPagerAdapter.TicketItem target = this.target;
    // target is cleared before the fields, so a repeated unbind fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of the TicketItem's view fields meets null.
    target.mCodeLayout = null;
    target.mQrcode = null;
    target.mBarcode = null;
    target.mCodeText = null;
    target.mButtonDownloadPdf = null;
    target.mPdfLayout = null;
    target.mHolderName = null;
    target.mHolderCompany = null;
    target.mTicketImage = null;
  }
}
