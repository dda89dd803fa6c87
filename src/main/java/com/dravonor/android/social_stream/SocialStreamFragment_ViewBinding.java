/*
 * Wires a SocialStreamFragment to its inflated layout. The constructor stores five required views
 * in the fragment's fields and sends retry clicks to the fragment. unbind clears both and may run
 * only once.
 */
package com.dravonor.android.social_stream;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class SocialStreamFragment_ViewBinding implements Unbinder {
  private SocialStreamFragment target;

  /**
   * Kept so unbind can detach the retry listener.
   */
  private View view2131296799;

  public SocialStreamFragment_ViewBinding(final SocialStreamFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id, naming the field in the message, so a layout
    // without any of these views fails here.
    target.mMainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPostList = Utils.findRequiredViewAsType(source, R.id.instagram_post_list, "field 'mPostList'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
    target.mErrorLayout = Utils.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    view = Utils.findRequiredView(source, R.id.retry_button, "method 'onRetryButtonClick'");
    view2131296799 = view;
    // The debouncing listener drops clicks that arrive before the main thread re-enables it, so a
    // double tap gives one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    SocialStreamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mPostList = null;
    target.mLoadingLayout = null;
    target.mErrorLayout = null;

    // Without this the button would keep the fragment reachable through the listener.
    view2131296799.setOnClickListener(null);
    view2131296799 = null;
  }
}
