/*
 * A FrameLayout that inflates the info window layout into itself and binds its title, subtitle and
 * go icon views. Every constructor ends in init, so the view is ready whether it is built in code,
 * as the map's info window adapter does, or from XML attributes and styles.
 */
package com.dravonor.android.around_me.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravonor.android.R;

public class AroundMeMapInfoWindow extends FrameLayout {
    /**
     * Public so the creator can set text directly right after constructing the view.
     */
    @BindView(R.id.title)
    public TextView mTitle;
    
    @BindView(R.id.subtitle)
    public TextView mSubtitle;
    
    @BindView(R.id.go_icon)
    public ImageView mGoIcon;
    
    public AroundMeMapInfoWindow(@NonNull Context context) {
        super(context);
        init(context);
    }
    
    public AroundMeMapInfoWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public AroundMeMapInfoWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    public AroundMeMapInfoWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    
    private void init(Context context) {
        inflate(context, R.layout.view_around_me_map_infowindow, this);
        // Binding must follow inflation, because the bound views exist only once the layout has
        // been added to this view.
        ButterKnife.bind(this);
    }
}
