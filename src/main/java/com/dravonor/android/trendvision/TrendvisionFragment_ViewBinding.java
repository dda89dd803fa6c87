/*
 * Binds TrendvisionFragment to its inflated view. The constructor stores six required text views
 * in the fragment's fields and routes clicks on the icons and essentials areas to the fragment's
 * two handlers. unbind clears those fields and listeners and refuses a second call. The fragment
 * must not read the fields before construction or after unbind.
 */
package com.dravonor.android.trendvision;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TrendvisionFragment_ViewBinding implements Unbinder {
  private TrendvisionFragment target;

  /**
   * Held so unbind can remove the icons-area listener; the next field does the same for the
   * essentials area.
   */
  private View view2131296614;

  private View view2131296510;

  public TrendvisionFragment_ViewBinding(final TrendvisionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, naming the
    // field in the message.
    target.mIconsPicturesTextView = Utils.findRequiredViewAsType(source, R.id.icons_pics_textview, "field 'mIconsPicturesTextView'", TextView.class);
    target.mIconsVideosTextView = Utils.findRequiredViewAsType(source, R.id.icons_vids_textview, "field 'mIconsVideosTextView'", TextView.class);
    target.mIconsAttchsTextView = Utils.findRequiredViewAsType(source, R.id.icons_attchs_textview, "field 'mIconsAttchsTextView'", TextView.class);
    target.mEssentialsPicturesTextView = Utils.findRequiredViewAsType(source, R.id.essentials_pics_textview, "field 'mEssentialsPicturesTextView'", TextView.class);
    target.mEssentialsVideosTextView = Utils.findRequiredViewAsType(source, R.id.essentials_vids_textview, "field 'mEssentialsVideosTextView'", TextView.class);
    target.mEssentialsAttchsTextView = Utils.findRequiredViewAsType(source, R.id.essentials_attchs_textview, "field 'mEssentialsAttchsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icons_layout, "method 'onTrendvisionIconsClick'");
    view2131296614 = view;
    // Debouncing means two taps within one main-thread pass post a single navigation event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrendvisionIconsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.essentials_layout, "method 'onTrendvisionEssentialsClick'");
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrendvisionEssentialsClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fragment's fields be cleared after this.target is nulled.
    TrendvisionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconsPicturesTextView = null;
    target.mIconsVideosTextView = null;
    target.mIconsAttchsTextView = null;
    target.mEssentialsPicturesTextView = null;
    target.mEssentialsVideosTextView = null;
    target.mEssentialsAttchsTextView = null;

    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
  }
}
