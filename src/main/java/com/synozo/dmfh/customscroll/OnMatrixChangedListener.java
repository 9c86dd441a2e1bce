/*
 * Public single-method callback that its caller hands a RectF describing the changed bounds.
 */
package com.synozo.dmfh.customscroll;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
