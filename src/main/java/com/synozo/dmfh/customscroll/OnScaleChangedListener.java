/*
 * Public callback receiving a scale factor and a focus point, all as floats.
 */
package com.synozo.dmfh.customscroll;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
