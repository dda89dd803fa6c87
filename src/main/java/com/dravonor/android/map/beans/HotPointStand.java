/*
 * Extends the database stand type with a click callback and a link string, so a map stand can
 * carry its own reaction to a tap. Both values are set in the constructor and can be replaced
 * later through the setters.
 */
package com.dravonor.android.map.beans;

import android.content.Context;

import com.dravonor.android.database.bean.Stand;

public class HotPointStand extends Stand {

    public static final String TAG = HotPointStand.class.getSimpleName();

    /**
     * Implemented by whatever reacts to a tap on the stand; it receives the context and this
     * stand.
     */
    public interface OnHotPointClickedCallback
    {
        void onHotPointClicked(Context context, HotPointStand stand);
    }

    private OnHotPointClickedCallback mHotPointCallback;
    private String mHotPointLink;

    public HotPointStand(OnHotPointClickedCallback hotPointCallback, String hotPointLink) {
        mHotPointCallback = hotPointCallback;
        mHotPointLink = hotPointLink;
    }

    public OnHotPointClickedCallback getHotPointCallback() {
        return mHotPointCallback;
    }

    public void setHotPointCallback(OnHotPointClickedCallback hotPointCallback) {
        mHotPointCallback = hotPointCallback;
    }

    public String getHotPointLink() {
        return mHotPointLink;
    }

    public void setHotPointLink(String hotPointLink) {
        mHotPointLink = hotPointLink;
    }
}
