/*
 * A FrameLayout that the user drags vertically between two Y limits and that snaps to the nearer
 * limit on release, moving any views given to setOtherTranslatingViews with it. One of the init
 * methods must run first while the view sits in a RelativeLayout: the upper limit comes from its
 * top margin and the lower limit from a view's height or a given value. During a drag the callback
 * gets the clamped Y; on release moveUp or moveDown animates to a limit, notifies the callback and
 * updates mIsExpanded, mIsAnimating and whether touch events are consumed.
 */
package com.dravonor.android.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class TranslaterLayout extends FrameLayout{

    private static final String TAG = TranslaterLayout.class.getSimpleName();

    /**
     * Finger Y at ACTION_DOWN, in this view's coordinates.
     */
    private int mStartingPoint;
    /**
     * Bounds for this view's Y; drags are clamped to the range from mUpMinimum to mDownMinimum.
     */
    private float mUpMinimum, mDownMinimum;
    private View[] mViews;
    private TranslatingCallback mCallbac;
    /**
     * Returned by onTouchEvent; when it is false at ACTION_DOWN, the rest of that gesture is
     * normally not delivered here.
     */
    private boolean isManagingTouchevents = false;
    private int mOffsetExpanded;
    private boolean mIsExpanded = false;
    private int mAnimationDuration = 200;
    private boolean mIsAnimating = false;

    public TranslaterLayout(Context context) {
        super(context);
        // Starts with no companion views, so the loops over mViews do nothing until some are set.
        mViews = new View[0];
    }

    public TranslaterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViews = new View[0];
    }

    public TranslaterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViews = new View[0];
    }

    /**
     * The params cast requires a RelativeLayout parent, and expandableView must already be
     * measured, since before layout its height is 0 and that becomes the lower limit.
     */
    public void init(View expandableView, TranslatingCallback callbac){
        mCallbac = callbac;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        mUpMinimum = layoutParams.topMargin;
        mDownMinimum = expandableView.getHeight();
    }

    /**
     * Takes the lower limit directly instead of from a view's height.
     */
    public void init(float minimumTopMargin, TranslatingCallback callback){
        mCallbac = callback;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        mUpMinimum = layoutParams.topMargin;
        mDownMinimum = minimumTopMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                mStartingPoint = (int)motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // mStartingPoint stays fixed: a finger pressed at 50 and now at 80 moves the view
                // down 30, after which it is again at 50 relative to the view.
                float offset = motionEvent.getY() - mStartingPoint;
                // Past the lower limit Y snaps to mDownMinimum and above the upper limit to
                // mUpMinimum; the callback gets the clamped Y.
                if((getY() + offset) > mDownMinimum){
                    setY(mDownMinimum);
                    if(mCallbac != null){
                        mCallbac.onTranslate(mUpMinimum, mDownMinimum, mDownMinimum);
                    }
                } else if((getY() + offset) < mUpMinimum ){
                    setY(mUpMinimum);
                    if(mCallbac != null){
                        mCallbac.onTranslate(mUpMinimum, mDownMinimum, mUpMinimum);
                    }
                } else {
                    setY(getY() + offset);
                    if(mCallbac != null){
                        mCallbac.onTranslate(mUpMinimum, mDownMinimum, getY());
                    }
                }

                // Each companion is centred on this view's top edge, e.g. a 40px view sits at Y
                // minus 20.
                for(View v: mViews){
                    v.setY(getY()-(v.getHeight()/2));
                }
                break;
            case MotionEvent.ACTION_UP:
                // With limits 100 and 500 the midpoint is 300: release at 250 calls moveUp(100 -
                // 250 = -150), and release at 300 or more moves down.
                float midPoint = (mDownMinimum + mUpMinimum)/2;
                if(getY() < midPoint){
                    moveUp((int) (mUpMinimum - getY()));
                } else {
                    moveDown();
                }
                break;
        }
        // The same value for every action, set by manageTouchEvents and stopManagingTouchEvents.
        return isManagingTouchevents;
    }

    public void manageTouchEvents(){
        isManagingTouchevents = true;
    }

    public void stopManagingTouchEvents(){
        isManagingTouchevents = false;
    }

    public void moveDown(){
        // Companions move by the distance this view still has to travel.
        for(View v: mViews){
            v.animate()
                    .setDuration(getAnimationDuration())
                    .translationYBy(mDownMinimum - getY());
        }

        if(mCallbac != null){
            mCallbac.onPlayAnimationDown();
        }

        // Animates Y through setY each frame, truncated to whole pixels.
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) getY(), (int) mDownMinimum);
        valueAnimator.setDuration(getAnimationDuration());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedvalue = (int) animation.getAnimatedValue();
                setY(animatedvalue);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Down counts as expanded, and the flag flips when the animation starts, not when
                // it ends.
                mIsExpanded = true;
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimating = false;
                // Once expanded, touches are consumed so the view can be dragged back up.
                manageTouchEvents();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * offsetAmount is a relative pixel delta, negative to move up, as onTouchEvent passes
     * mUpMinimum - getY().
     */
    public void moveUp(int offsetAmount){

        if(mCallbac != null){
            mCallbac.onPlayAnimationUp();
        }

        for(View v: mViews){
            v.animate().setDuration(getAnimationDuration()).translationYBy(offsetAmount);
        }

        // Moves this view's translation through its ViewPropertyAnimator; setListener replaces any
        // listener left on that animator.
        animate()
                .setDuration(getAnimationDuration())
                .translationYBy(offsetAmount)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsExpanded = false;
                        mIsAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After collapsing, onTouchEvent returns false again.
                        stopManagingTouchEvents();
                        mIsAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Replaces the companion views; calling it with no arguments clears them.
     */
    public void setOtherTranslatingViews(View... otherTranslatingViews){
        mViews = otherTranslatingViews;
    }

    public int getAnimationDuration() {
        return mAnimationDuration;
    }

    /**
     * Milliseconds, used by animations started afterwards.
     */
    public void setAnimationDuration(int animationDuraton) {
        this.mAnimationDuration = animationDuraton;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * Only sets the flag; nothing moves and touch handling is unchanged.
     */
    public void setExpanded(boolean isExpanded){
        this.mIsExpanded = isExpanded;
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    /**
     * onTranslate is called with the upper limit, the lower limit and the current Y, in that
     * order.
     */
    public interface TranslatingCallback{
        void onTranslate(float minimumBottomMargin, float minimumTopMargin, float currentTopMargin);
        void onPlayAnimationDown();
        void onPlayAnimationUp();
    }
}
