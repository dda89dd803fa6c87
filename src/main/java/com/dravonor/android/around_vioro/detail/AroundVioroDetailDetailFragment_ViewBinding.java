/*
 * Connects an AroundVioroDetailDetailFragment to its layout. The constructor assigns the five
 * display views and the call and mail buttons on the target, and routes clicks on the two buttons
 * to onCallShopClicked and onMailShopClicked. Both button views are kept in fields so unbind can
 * remove their listeners. The fragment calls unbind from onDestroyView, and a second call throws.
 */
package com.dravonor.android.around_vioro.detail;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundVioroDetailDetailFragment_ViewBinding implements Unbinder {
  private AroundVioroDetailDetailFragment target;

  private View view2131296394;

  private View view2131296668;

  @UiThread
  public AroundVioroDetailDetailFragment_ViewBinding(
      final AroundVioroDetailDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mShopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'mShopName'", TextView.class);
    target.mShopAddress = Utils.findRequiredViewAsType(source, R.id.shop_address, "field 'mShopAddress'", TextView.class);
    target.mShopWebsite = Utils.findRequiredViewAsType(source, R.id.shop_website, "field 'mShopWebsite'", TextView.class);
    target.mShopPrice = Utils.findRequiredViewAsType(source, R.id.shop_price, "field 'mShopPrice'", TextView.class);
    target.mLinearlayoutDetails = Utils.findRequiredViewAsType(source, R.id.linearlayout_details, "field 'mLinearlayoutDetails'", LinearLayout.class);
    // This view is both a field and a click source, so it is looked up once. castView then checks
    // that it is a Button and throws if the layout uses another type.
    view = Utils.findRequiredView(source, R.id.call_shop, "field 'mCallShop' and method 'onCallShopClicked'");
    target.mCallShop = Utils.castView(view, R.id.call_shop, "field 'mCallShop'", Button.class);
    view2131296394 = view;
    // Taps that arrive before the first one is processed are ignored, so a quick double tap starts
    // the dial intent only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallShopClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mail_shop, "field 'mMailShop' and method 'onMailShopClicked'");
    target.mMailShop = Utils.castView(view, R.id.mail_shop, "field 'mMailShop'", Button.class);
    view2131296668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMailShopClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AroundVioroDetailDetailFragment target = this.target;
    // target is cleared before anything else, so this check guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShopName = null;
    target.mShopAddress = null;
    target.mShopWebsite = null;
    target.mShopPrice = null;
    target.mLinearlayoutDetails = null;
    // From here on, the fragment's button fields stay null until the view is bound again.
    target.mCallShop = null;
    target.mMailShop = null;

    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296668.setOnClickListener(null);
    view2131296668 = null;
  }
}
