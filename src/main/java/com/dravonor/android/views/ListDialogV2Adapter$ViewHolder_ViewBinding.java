/*
 * Finds the FontTextView with id text_view under an item view and assigns it to a
 * ListDialogV2Adapter.ViewHolder, clearing that field again on unbind.
 */
package com.dravonor.android.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class ListDialogV2Adapter$ViewHolder_ViewBinding implements Unbinder {
  private ListDialogV2Adapter.ViewHolder target;

  public ListDialogV2Adapter$ViewHolder_ViewBinding(ListDialogV2Adapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", FontTextView.class);
  }

  @Override
  public void unbind() {
    ListDialogV2Adapter.ViewHolder target = this.target;
    // A second unbind throws, since the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
