/*
 * A FrameLayout that fills itself with the park info-window layout and binds its title, subtitle
 * and go-icon views. Because of this, a caller such as the fragment's InfoWindowAdapter can set
 * text right after construction. Every constructor ends in init, so the child views exist however
 * the view is created.
 */
package com.dravonor.android.park.list;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravonor.android.R;

public class ParkMapInfoWindow extends FrameLayout {

    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.subtitle)
    public TextView mSubtitle;
    @BindView(R.id.go_icon)
    public ImageView mGoIcon;

    public ParkMapInfoWindow(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ParkMapInfoWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParkMapInfoWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This four-argument constructor is limited to API 21 because the matching FrameLayout super
     * constructor exists only from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ParkMapInfoWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children under this FrameLayout, which is
        // where ButterKnife.bind(this) then looks up the annotated fields.
        inflate(context, R.layout.view_park_map_infowindow, this);
        ButterKnife.bind(this);
    }
}
