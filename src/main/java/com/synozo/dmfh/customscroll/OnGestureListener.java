/*
 * Package-private callback with three methods receiving drag, fling and scale values as floats.
 */
package com.synozo.dmfh.customscroll;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
