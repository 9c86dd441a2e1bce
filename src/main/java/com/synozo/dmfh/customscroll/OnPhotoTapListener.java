/*
 * Public callback that its caller hands an ImageView plus two float coordinates.
 */
package com.synozo.dmfh.customscroll;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
