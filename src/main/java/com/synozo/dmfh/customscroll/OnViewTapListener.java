/*
 * Public callback that its caller hands a View plus two float coordinates.
 */
package com.synozo.dmfh.customscroll;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
