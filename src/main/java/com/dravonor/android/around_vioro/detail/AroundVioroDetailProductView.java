/*
 * A titled block of text built in code: the constructor inflates view_around_vioro_detail_product
 * into this FrameLayout, binds its title and content views and fills them with the given strings.
 */
package com.dravonor.android.around_vioro.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravonor.android.R;

public class AroundVioroDetailProductView extends FrameLayout {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.content)
    TextView mContent;

    public AroundVioroDetailProductView(Context context, String title, String content) {
        super(context);

        init(title, content);
    }

    private void init(String title, String content) {
        // With attachToRoot true the inflated children belong to this view, so
        // ButterKnife.bind(this) can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_around_vioro_detail_product, this, true);
        ButterKnife.bind(this);

        mTitle.setText(title);
        mContent.setText(content);
    }
}
