package com.dravonor.android.utils;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtils {

    /**
     * Density-independent pixels to screen pixels on this device.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
