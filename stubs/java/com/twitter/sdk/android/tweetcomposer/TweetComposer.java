// Stand-in for Twitter Kit's TweetComposer (tweet-composer, not served): show() starts an ACTION_SEND
// text/plain intent whose text is the given text followed by the link (NEW_TASK when the context is not
// an Activity), as the composer does when the Twitter app is not there.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {

    public static class Builder {

        private final Context mContext;
        private String mText;
        private URL mUrl;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public void show() {
            StringBuilder tweet = new StringBuilder();
            if (mText != null) {
                tweet.append(mText);
            }
            if (mUrl != null) {
                if (tweet.length() > 0) {
                    tweet.append(' ');
                }
                tweet.append(mUrl);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, tweet.toString());
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
