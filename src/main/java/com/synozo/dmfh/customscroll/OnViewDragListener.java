/*
 * Public callback receiving two float deltas, with the same signature as OnGestureListener.onDrag.
 */
package com.synozo.dmfh.customscroll;

public interface OnViewDragListener {

    void onDrag(float dx, float dy);
}
