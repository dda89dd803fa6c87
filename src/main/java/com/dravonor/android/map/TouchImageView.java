/*
 * Drives the picture through a single Matrix. fitImage resets it to a centred fit whenever the
 * drawable or the view size changes, the scale detector multiplies it by pinch factors, and
 * one-finger moves translate it. mScale is the zoom relative to the fitted size, so 1 means fitted
 * and 4 is the limit. Every change after fitting goes through applyMatrix, which shifts the
 * picture back so that it either covers the view or stays centred in it.
 */
package com.dravonor.android.map;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its picture to the view and lets the user zoom it with two fingers (1x to
 * 4x) and pan it with one while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final PointF mLast = new PointF();
    private ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is clamped so that mScale stays within 1 to 4. For example, at mScale 3
                // a pinch factor of 2 is cut to 4/3, reaching exactly 4, and at mScale 1 a factor
                // of 0.5 is raised to 1.
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so during a pinch isInProgress blocks the pan
        // below.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // There is no panning at the fitted scale.
                if (!mScaleDetector.isInProgress() && mScale > 1f) {
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                    applyMatrix();
                }
                // The last point is updated even when no pan happened, so the first pan after a
                // pinch does not jump by the distance the fingers travelled while pinching.
                mLast.set(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /**
     * Scales the picture to fit the view, centred, and resets the zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // A zero view size occurs before layout, and onSizeChanged calls this again once the real
        // size is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        mScale = 1f;
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the zoomed picture over the view: no empty border is dragged in where the picture is
     * larger than the view, and a smaller side stays centred.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(bounds);
            mMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                    correction(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(mMatrix);
    }

    private static float correction(float start, float end, float size) {
        // If the picture fits along this axis, it is centred. For example, a width of 200 in a
        // view of 300 with start 0 gives (300 - 200) / 2 - 0 = 50, which places it at 50 to 250.
        if (end - start <= size) return (size - (end - start)) / 2f - start;
        // If the picture is larger than the view, a gap at the start pulls it back, a gap at the
        // end pushes it forward, and otherwise no shift is needed.
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
