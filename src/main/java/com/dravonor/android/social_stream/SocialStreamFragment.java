/*
 * Shows a paged social post stream with pull-to-refresh, endless scrolling, a retry screen, and a
 * menu action that opens an image picker. initUi attaches the adapter and loads page 1.
 * reloadStream, triggered by refresh or retry, clears the adapter and loads page 1 again. The
 * scroll listener asks for the next page when the end of the list is reached. loadStream switches
 * between the loading, list and error layouts and sets the shared mIsLoadingMore flag, and its
 * callback stores the last result that paging reads. onItemsLoadComplete clears the flag and the
 * refresh spinner after both success and error. Tapping a post opens its URL.
 */
package com.dravonor.android.social_stream;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vansuita.pickimage.PickImageDialog;
import com.vansuita.pickimage.PickSetup;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.bean.JuicerIoPost;
import com.dravonor.android.network.JuicerIoResult;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

public class SocialStreamFragment extends CustomActionBarFragment
    implements SocialStreamAdapter.OnPostClick {

  @BindView(R.id.swiperefresh)
  SwipeRefreshLayout mSwipeRefreshLayout;

  @BindView(R.id.instagram_post_list)
  RecyclerView mPostList;

  @BindView(R.id.loading_layout)
  View mLoadingLayout;

  @BindView(R.id.main_layout)
  View mMainLayout;

  @BindView(R.id.error_layout)
  View mErrorLayout;

  private SocialStreamAdapter mAdapter;

  /**
   * Null until the first page arrives; afterwards it holds the latest page, whose page number and
   * limit drive paging.
   */
  private JuicerIoResult.JuicerPosts mLastResult = null;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View fragView = inflater.inflate(R.layout.fragment_social_stream, container, false);
    ButterKnife.bind(this, fragView);

    initUi();
    setHasOptionsMenu(true);

    return fragView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    /* TRACKING */
    Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
    t.send(new HitBuilders.EventBuilder().setCategory("Social Stream").setAction("Lista post").build());
    Bundle payload = new Bundle();
    payload.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Social Stream / Lista post");
    ((ViOroApplication)getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, payload);
  }


  /**
   * Set while a request is in flight, so scroll events during the request cannot start another
   * load.
   */
  private boolean mIsLoadingMore = false;

  private void initUi() {
    //Initialize RecyclerView
    final LinearLayoutManager layoutManager = (LinearLayoutManager) mPostList.getLayoutManager();
    mAdapter = new SocialStreamAdapter(this);
    mPostList.setAdapter(mAdapter);

    // Runs after the adapter is attached, because reloadStream calls reset on it.
    reloadStream();

    // Setup refresh listener which triggers new data loading
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        reloadStream();
      }
    });

    // Load the next page when the end of the list is reached
    mPostList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView,
          int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // No paging until a first page has loaded.
        if (mLastResult == null) {
          return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Only a full page suggests more posts exist: with a limit of 20, a page of 20 allows the
        // next page, while a page of 13 stops paging.
        if (!mIsLoadingMore && mLastResult.getPosts().size() == mLastResult.getLimitValue()) {
          // The last item is visible when first visible plus visible count reaches the total: 15 +
          // 5 >= 20 loads more. A first position of -1 (no position) is excluded.
          if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                  && firstVisibleItemPosition >= 0) {
            loadMoreItems(mLastResult.getCurrentPage() + 1);
          }

        }
      }
    });

  }

  private void reloadStream() {
    // Clearing first keeps page 1 from being appended after the old posts.
    mAdapter.reset();
    loadStream(1);

  }


  private void loadMoreItems(int nextPage) {
    loadStream(nextPage);

  }

  private synchronized void loadStream(int page) {
    mSwipeRefreshLayout.setRefreshing(true);

    // Only the first page swaps in the loading layout; later pages load while the list stays
    // visible.
    if (page == 1) {
      mLoadingLayout.setVisibility(View.VISIBLE);
      mPostList.setVisibility(View.GONE);
      mErrorLayout.setVisibility(View.GONE);

    }
    mIsLoadingMore = true;
    ViOroNetworkManager.getInstance(getContext()).getInstagramPosts(this.getContext().getString(R.string.social_stream_id), page,
        new ResultCallback<JuicerIoResult.JuicerPosts>() {
          @Override
          public void onSuccess(JuicerIoResult.JuicerPosts result) {

            // Stored before the posts are added, so the next scroll check uses this page's number
            // and limit.
            mLastResult = result;
            mLoadingLayout.setVisibility(View.GONE);
            mPostList.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);

            mAdapter.addPosts(result.getPosts());

            onItemsLoadComplete();

          }

          @Override
          public void onError(int error) {
            // Any failure, including on a later page, hides the list and shows the error layout.
            mLoadingLayout.setVisibility(View.GONE);
            mPostList.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);

            onItemsLoadComplete();
          }
        });
  }

  void onItemsLoadComplete() {
    // Reached from both callbacks, so the spinner and the paging guard are reset whether the load
    // succeeds or fails.
    mSwipeRefreshLayout.setRefreshing(false);

    mIsLoadingMore = false;

  }

  @OnClick(R.id.retry_button)
  void onRetryButtonClick() {
    // Retry always restarts from page 1 with an emptied list.
    reloadStream();

  }

  @NonNull
  @Override
  public String getActionBarTitle() {
    return this.getContext().getString(R.string.social_stream_hashtag);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_social_stream_fragment, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.post_on_instragram) {
      PickSetup setup = new PickSetup();
      setup.setAuthority("it.iegexpo.eke.provider");
      PickImageDialog.on(getFragmentManager(), setup);

      return true;
    } else {
      return super.onOptionsItemSelected(item);

    }
  }

  @Override
  public void onPostClick(JuicerIoPost post) {
    // Opens the post's URL in whatever app handles ACTION_VIEW for it.
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(post.getPostUrl()));
    startActivity(browserIntent);

  }
}
