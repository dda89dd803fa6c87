/*
 * Shows social posts in a RecyclerView backed by an append-only list. reset clears the list.
 * addPosts pre-spans each post's message, appends the posts, and lets DiffUtil compare a copy of
 * the old list with the grown list to send the RecyclerView only the insertions. Each
 * InstagramPostVH receives this adapter as its click interface, so a row click comes back through
 * onItemClick with an adapter position and is forwarded to the OnPostClick listener.
 * onBindViewHolder fills avatar, name, date, an image sized by aspect ratio, the composed text and
 * the counts.
 */
package com.dravonor.android.social_stream;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.JuicerIoPost;
import com.dravonor.android.utils.DateUtils;
import com.dravonor.android.views.ClickableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SocialStreamAdapter extends RecyclerView.Adapter<SocialStreamAdapter.InstagramPostVH>
    implements ClickableViewHolder.ClickViewHolderInterface {

  /**
   * Owned by the adapter and changed only by reset and addPosts.
   */
  private List<JuicerIoPost> mJuicerIoPosts = new ArrayList<>();

  private OnPostClick mListener;


  public interface OnPostClick {

    void onPostClick(JuicerIoPost post);

  }

  public SocialStreamAdapter(OnPostClick listener) {
    mListener = listener;
  }

  public void reset() {
    mJuicerIoPosts.clear();
    // A full refresh is used here because every row is removed at once.
    notifyDataSetChanged();

  }

  public void addPosts(List<JuicerIoPost> posts) {

    for (JuicerIoPost post : posts) {
      // Spanning happens once when posts arrive, not on every bind.
      post.spanMessage();

    }
    // The snapshot must be taken before addAll, otherwise the old and new lists would be identical
    // and no change would be dispatched.
    List<JuicerIoPost> oldList = new ArrayList<>(mJuicerIoPosts);
    mJuicerIoPosts.addAll(posts);

    DiffUtil.DiffResult res =  DiffUtil.calculateDiff(new JuicerIoPostDiffCallback(oldList, mJuicerIoPosts));
    res.dispatchUpdatesTo(this);

  }

  @Override
  public void onItemClick(int adapterPosition) {
    // The position comes from the holder's click, so it indexes the same list the rows were bound
    // from.
    mListener.onPostClick(mJuicerIoPosts.get(adapterPosition));

  }

  @Override
  public InstagramPostVH onCreateViewHolder(ViewGroup parent, int viewType) {

    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adapter_instragram_post, parent, false);
    return new InstagramPostVH(v, this);

  }

  @Override
  public void onBindViewHolder(InstagramPostVH holder, int position) {
    holder.bind(position);

    JuicerIoPost post = mJuicerIoPosts.get(position);

    // An empty or null poster image hides the avatar, and recycled rows get it shown again on the
    // next post that has one.
    if (!TextUtils.isEmpty(post.getPosterImage())) {
      holder.mUserAvatar.setVisibility(View.VISIBLE);
      holder.mUserAvatar.setImageURI(Uri.parse(post.getPosterImage()));

    } else {
      holder.mUserAvatar.setVisibility(View.GONE);

    }
    holder.mUserName.setText(post.getPosterName());

    holder.mPostTime.setText(DateUtils.formatArticleDate(holder.getContext(), post.getCreationDate()));

    int imageWidth = post.getImageWidth();
    int imageHeight = post.getImageHeight();

    // Missing dimensions fall back to a square image
    if (imageWidth == 0 && imageHeight > 0) {
      imageWidth = imageHeight;
    } else if (imageWidth > 0 && imageHeight == 0) {
      imageHeight = imageWidth;
    } else if (imageWidth <= 0 || imageHeight <= 0) {
      // Both missing or a negative value: for example width -1 and height 0 falls through to here
      // and becomes 1x1.
      imageWidth = 1;
      imageHeight = 1;
    }

    // The ratio is width over height, for example 1080x1350 gives 0.8. The fallbacks above keep
    // the divisor at least 1.
    holder.mPostImage.setAspectRatio((float) imageWidth / (float) imageHeight);

    if (post.getImageUrl() != null) {
      holder.mPostImage.setImageURI(Uri.parse(post.getImageUrl()));

    }
    SpannableStringBuilder sb = new SpannableStringBuilder();
    if (post.getPosterName() != null) {
      sb.append(post.getPosterName());
      // Only the name's characters are coloured; EXCLUSIVE_EXCLUSIVE keeps text appended later,
      // the space and the message, out of the span.
      sb.setSpan(new ForegroundColorSpan(0xff195c83), 0, post.getPosterName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      sb.append(" ");

    }
    if (post.getSpannedMessage() != null) {
      sb.append(post.getSpannedMessage());

    }
    holder.mPostText.setText(sb);

    holder.mLikesCount.setText(String.valueOf(post.getLikesCount()));
    holder.mCommentsCount.setText(String.valueOf(post.getCommentsCount()));

  }

  @Override
  public int getItemCount() {
    return mJuicerIoPosts.size();

  }

  static class JuicerIoPostDiffCallback extends DiffUtil.Callback {

    private List<JuicerIoPost> mOldList;
    private List<JuicerIoPost> mNewList;

    public JuicerIoPostDiffCallback(List<JuicerIoPost> oldlist, List<JuicerIoPost> newlist) {
      mOldList = oldlist;
      mNewList = newlist;

    }

    @Override
    public int getOldListSize() {
      return mOldList.size();
    }

    @Override
    public int getNewListSize() {
      return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
      // Posts count as the same item when their external ids match, so a post seen again in a
      // later page is treated as already present.
      return mOldList.get(oldItemPosition).getPostExternalId().equals(mNewList.get(newItemPosition).getPostExternalId());

    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
      // Contents are never compared, so a matched post is never re-bound by the diff.
      return true;
    }
  }

  /**
   * Row holder whose click handling comes from ClickableViewHolder; the adapter passes itself so
   * clicks reach onItemClick.
   */
  static class InstagramPostVH extends ClickableViewHolder {

    @BindView(R.id.user_avatar)
    SimpleDraweeView mUserAvatar;

    @BindView(R.id.user_name)
    TextView mUserName;

    @BindView(R.id.post_time)
    TextView mPostTime;

    @BindView(R.id.post_image)
    SimpleDraweeView mPostImage;

    @BindView(R.id.post_text)
    TextView mPostText;

    @BindView(R.id.likes_count)
    TextView mLikesCount;

    @BindView(R.id.comments_count)
    TextView mCommentsCount;

    public InstagramPostVH(View itemView, ClickableViewHolder.ClickViewHolderInterface clickViewHolderInterface) {
      super(itemView, clickViewHolderInterface);
      ButterKnife.bind(this, itemView);
    }

    public Context getContext() {
      // Used by the adapter to format the post date without holding its own Context.
      return itemView.getContext();

    }
  }
}
