/*
 * Wraps ViewPager so that swiping between pages can be switched off at runtime. While the
 * swipeable flag is false, both the intercept and the touch handlers return false without calling
 * the base class, so drags never turn pages. A GestureDetector is created with this pager as its
 * listener, but every listener callback either does nothing or returns false.
 */
package com.synozo.dmfh.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager implements GestureDetector.OnGestureListener {

    private static final String TAG = "MyViewPager";
    /**
     * Starts true, so the pager behaves like a plain ViewPager until setSwipeable(false) is
     * called.
     */
    private boolean swipeable = true;
    private float lastX = 0.0F;
    private long lastTime = 0L;
    private GestureDetector mGestureDetector;
    private boolean mScrolling = false;

    public MyViewPager(Context context) {
        super(context);
        this.mGestureDetector = new GestureDetector(context, this);
    }

    public MyViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mGestureDetector = new GestureDetector(context, this);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    /**
     * Returning false when swiping is off leaves touch events with the child views instead of
     * letting the pager take them over.
     */
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        if (this.swipeable)
            return super.onInterceptTouchEvent(paramMotionEvent);
        return false;
    }



    /**
     * The gesture callbacks below do nothing or return false, so none of them consumes an event.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Passes touch events to the base ViewPager while swiping is on; otherwise consumes none.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.swipeable)
            return super.onTouchEvent(event);
        return false;
    }
}
