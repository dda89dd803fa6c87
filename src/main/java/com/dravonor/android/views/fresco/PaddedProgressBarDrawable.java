package com.dravonor.android.views.fresco;

import android.content.Context;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.dravonor.android.R;

public class PaddedProgressBarDrawable extends ProgressBarDrawable {

    public static final String TAG = PaddedProgressBarDrawable.class.getSimpleName();

    /**
     * Creates a new progress drawable.
     *
     * @param context used to read the progress padding dimension
     */
    public PaddedProgressBarDrawable(Context context) {
        super();
        // getDimension returns pixels as a float. The cast truncates, so 7.5 px becomes 7.
        int padding = (int) context.getResources().getDimension(R.dimen.fresco_progress_padding);
        setPadding(padding);
    }
}
