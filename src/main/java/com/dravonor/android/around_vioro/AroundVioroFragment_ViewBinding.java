/*
 * Connects an AroundVioroFragment to its inflated layout. The constructor looks up each required
 * view by id, assigns the two view fields on the target and attaches click listeners that forward
 * to the fragment's three tile handlers and its close handler. The clickable views are kept in
 * fields so unbind can detach their listeners later. unbind clears everything the constructor set
 * up, and calling it a second time throws.
 */
package com.dravonor.android.around_vioro;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundVioroFragment_ViewBinding implements Unbinder {
  private AroundVioroFragment target;

  private View view2131296580;

  private View view2131296348;

  private View view2131296840;

  private View view2131296304;

  @UiThread
  public AroundVioroFragment_ViewBinding(final AroundVioroFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source has no view with the id or the view has another
    // type, so a layout missing one of these views fails here rather than on first use.
    target.mPopupLayout = Utils.findRequiredViewAsType(source, R.id.popup_layout, "field 'mPopupLayout'", FrameLayout.class);
    target.mDravonorTitle = Utils.findRequiredViewAsType(source, R.id.textview_dravonor_title, "field 'mDravonorTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.food_layout, "method 'onAroundFoodClick'");
    view2131296580 = view;
    // The debouncing listener ignores further clicks until the first has been processed on the
    // main thread, so a quick double tap posts a single event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundFoodClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bar_layout, "method 'onAroundBarClick'");
    view2131296348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundBarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_layout, "method 'onAroundShopClick'");
    view2131296840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_close_popup, "method 'onViewClicked'");
    view2131296304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AroundVioroFragment target = this.target;
    // Clearing target first makes a second call fail with this exception instead of repeating the
    // cleanup on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields and the stored views' listeners lets the fragment and its
    // views be released even while this binding object is still referenced.
    target.mPopupLayout = null;
    target.mDravonorTitle = null;

    view2131296580.setOnClickListener(null);
    view2131296580 = null;
    view2131296348.setOnClickListener(null);
    view2131296348 = null;
    view2131296840.setOnClickListener(null);
    view2131296840 = null;
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
  }
}
