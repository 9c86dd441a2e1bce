/*
 * Public single-method callback that its caller hands the ImageView reporting the tap.
 */
package com.synozo.dmfh.customscroll;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
