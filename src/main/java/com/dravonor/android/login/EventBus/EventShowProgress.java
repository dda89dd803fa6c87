/*
 * Carries a show-or-hide flag and a string resource id for the progress message; the one-argument
 * constructor stores -1 as the id.
 */
package com.dravonor.android.login.EventBus;

public class EventShowProgress {

    public int progressMessageResId;
    public boolean show;

    public EventShowProgress(final boolean show) {
        this(show, -1);
    }

    public EventShowProgress(final boolean show, final int resId) {
        this.show = show;
        this.progressMessageResId = resId;
    }
}
