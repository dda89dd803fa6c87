/*
 * Binds the seven view fields of a social post holder (avatar, name, time, image, text and two
 * counts) to views found by id, and clears them on unbind. The constructor fetches each required
 * view with a type check. Unbind nulls the stored target first, so only one unbind is allowed.
 */
package com.dravonor.android.social_stream;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravonor.android.R;

public class SocialStreamAdapter$InstagramPostVH_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private SocialStreamAdapter.InstagramPostVH target;

  public SocialStreamAdapter$InstagramPostVH_ViewBinding(SocialStreamAdapter.InstagramPostVH target,
      View source) {
    this.target = target;

    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", SimpleDraweeView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mPostTime = Utils.findRequiredViewAsType(source, R.id.post_time, "field 'mPostTime'", TextView.class);
    target.mPostImage = Utils.findRequiredViewAsType(source, R.id.post_image, "field 'mPostImage'", SimpleDraweeView.class);
    target.mPostText = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'mPostText'", TextView.class);
    target.mLikesCount = Utils.findRequiredViewAsType(source, R.id.likes_count, "field 'mLikesCount'", TextView.class);
    target.mCommentsCount = Utils.findRequiredViewAsType(source, R.id.comments_count, "field 'mCommentsCount'", TextView.class);
  }

  @Override
  public void unbind() {
    SocialStreamAdapter.InstagramPostVH target = this.target;
    // After the first unbind the target is null, so a repeat call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mUserName = null;
    target.mPostTime = null;
    target.mPostImage = null;
    target.mPostText = null;
    target.mLikesCount = null;
    target.mCommentsCount = null;
  }
}
