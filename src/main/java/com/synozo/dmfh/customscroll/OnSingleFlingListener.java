/*
 * Public callback given two MotionEvents and two velocities, returning a boolean to its caller.
 */
package com.synozo.dmfh.customscroll;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY);
}
