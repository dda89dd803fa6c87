/*
 * Custom view for the contents of a map info window. It inflates its layout into itself and binds
 * the title, subtitle and icon views, and the map fragment's adapter fills the title and subtitle
 * with a place's name and address.
 */
package com.dravonor.android.around_vioro.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravonor.android.R;

public class AroundVioroMapInfoWindow extends FrameLayout {

	@BindView(R.id.title)
	public TextView mTitle;

	@BindView(R.id.subtitle)
	public TextView mSubtitle;

	@BindView(R.id.go_icon)
	public ImageView mGoIcon;

	public AroundVioroMapInfoWindow(Context context) {
		super(context);
		init(context);
	}

	public AroundVioroMapInfoWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AroundVioroMapInfoWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public AroundVioroMapInfoWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * Every constructor ends here, so the public view fields are bound whichever constructor the
	 * caller uses; the layout is attached with this FrameLayout as its root.
	 */
	private void init(Context context) {
		inflate(context, R.layout.view_around_vioro_map_infowindow, this);
		ButterKnife.bind(this);
	}
}
