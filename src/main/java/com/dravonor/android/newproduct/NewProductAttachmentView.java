/*
 * A clickable frame that inflates the attachment layout into itself and reports its stored URL to
 * one listener when the root layout is tapped. Callers give it a URL with bind and a listener with
 * setClickListener. A tap does nothing until both are set.
 */
package com.dravonor.android.newproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravonor.android.R;

public class NewProductAttachmentView extends FrameLayout {

    @BindView(R.id.root_layout)
    ViewGroup mRootLayout;

    private String mUrl;
    private ClickListener mClickListener;


    /**
     * Every constructor calls init; this flag makes any second call a no-op, so the layout is
     * never inflated twice into the frame.
     */
    private boolean initDone = false;


    public interface ClickListener {
        void onAttachmentClicked(String url);
    }


    public NewProductAttachmentView(Context context) {
        super(context);
        init(context);
    }

    public NewProductAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public NewProductAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public NewProductAttachmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    private void init(Context context) {
        if (initDone) {
            return;
        }

        initDone = true;

        // attachToRoot is true, so the inflated layout becomes a child of this frame. ButterKnife
        // then sets mRootLayout from it and hooks its click to onRootLayoutClicked.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_newproduct_attachment, this, true);
        ButterKnife.bind(this, rootView);
    }

    public void bind(String url) {
        mUrl = url;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @OnClick(R.id.root_layout)
    public void onRootLayoutClicked() {
        if (mClickListener != null && mUrl != null) {
            mClickListener.onAttachmentClicked(mUrl);
        }
    }
}
