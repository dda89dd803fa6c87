/*
 * Binds MyVcardFragment's list view, empty layout and quick-action click handler from the inflated
 * layout, and undoes all three on unbind. It is created by ButterKnife.bind in the fragment's
 * onCreateView.
 */
package com.dravonor.android.vcard;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class MyVcardFragment_ViewBinding implements Unbinder {
  private MyVcardFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View addVcardQuickActionView;

  @UiThread
  public MyVcardFragment_ViewBinding(final MyVcardFragment target, View source) {
    this.target = target;

    View view;
    target.mVCardList = Utils.findRequiredViewAsType(source, R.id.vcard_list, "field 'mVCardList'", RecyclerView.class);
    target.mNoVcardLayout = Utils.findRequiredViewAsType(source, R.id.no_vcard_layout, "field 'mNoVcardLayout'", ViewGroup.class);
    // The description names the method, so a missing quick-action view fails here with that name
    // in the message.
    view = Utils.findRequiredView(source, R.id.add_vcard_quick_action, "method 'onVCardQuickActionClick'");
    addVcardQuickActionView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run again, so a
    // fast double tap starts capture once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVCardQuickActionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVcardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVCardList = null;
    target.mNoVcardLayout = null;

    // Removing the listener stops the view from calling into the fragment after unbind.
    addVcardQuickActionView.setOnClickListener(null);
    addVcardQuickActionView = null;
  }
}
