/*
 * A vertical, clickable LinearLayout that inflates an icon and a label into itself and fills them
 * from the vcbSrc and vcbLabel XML attributes. All three constructors go through init, and setIcon
 * and setText later replace the image or text and ask for a redraw and relayout.
 */
package com.dravonor.android.views;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravonor.android.R;

public class CircularLabelButton extends LinearLayout {

    private ImageView mIcon;
    private TextView mLabel;

    private String mLabelText;
    private int mIconResId;

    public CircularLabelButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public CircularLabelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircularLabelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById below finds them here.
        inflater.inflate(R.layout.view_circular_button, this, true);
        setOrientation(VERTICAL);
        setClickable(true);
        mIcon = findViewById(R.id.vcb_circular_image);
        mLabel = findViewById(R.id.vcb_label);
        final Theme theme = context.getTheme();
        // Default style attribute and resource are both 0, so only the XML attributes and the
        // theme are read; the TypedArray must be recycled, hence the finally block.
        final TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.CircularLabelButton, 0, 0);
        try {
            mLabelText = a.getString(R.styleable.CircularLabelButton_vcbLabel);
            // Without vcbSrc the circular stroke drawable is used as the icon.
            mIconResId = a.getResourceId(R.styleable.CircularLabelButton_vcbSrc, R.drawable.sh_circular_button_stroke);
        } finally {
            a.recycle();
        }

        // A missing vcbLabel comes back as null and is shown as an empty label.
        if(mLabelText == null) {
            mLabelText = "";
        }
        mLabel.setText(mLabelText);
        if(mIconResId != -1){
            mIcon.setImageResource(mIconResId);
        }
    }

    public void setIcon(int imageResourceId){
        mIcon.setImageResource(imageResourceId);
        invalidateLayout();
    }

    public void setText(int stringResId){
        mLabel.setText(stringResId);
        invalidateLayout();
    }

    /**
     * invalidate repaints and requestLayout remeasures, since a new icon or text can change the
     * view's size.
     */
    private void invalidateLayout(){
        invalidate();
        requestLayout();
    }
}
