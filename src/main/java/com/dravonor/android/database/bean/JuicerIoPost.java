package com.dravonor.android.database.bean;

import android.text.Html;

import java.util.Date;

/**
 * One post of the social feed, as the feed service returns it. message is HTML.
 */
public class JuicerIoPost {

    private String postExternalId;

    private String postUrl;

    private String posterName;

    private String posterImage;

    private String imageUrl;

    private int imageWidth;

    private int imageHeight;

    private String message;

    private Date creationDate;

    private int likesCount;

    private int commentsCount;

    /**
     * message turned into styled text by spanMessage; transient, so Gson leaves it alone.
     */
    private transient CharSequence spannedMessage;

    public JuicerIoPost() {
    }

    /**
     * Parses the HTML message once, for getSpannedMessage. A null message leaves it null.
     */
    public void spanMessage() {
        if (message != null) {
            spannedMessage = Html.fromHtml(message);
        }
    }

    public CharSequence getSpannedMessage() {
        return spannedMessage;
    }

    public String getPostExternalId() {
        return postExternalId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getPosterImage() {
        return posterImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }
}
