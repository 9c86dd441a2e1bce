// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.ui): the resize modes a PlayerView
// takes.
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {
    /** Keep the video's shape, fitting it inside the view. */
    public static final int RESIZE_MODE_FIT = 0;
    /** Stretch the video over the whole view. */
    public static final int RESIZE_MODE_FILL = 3;

    private AspectRatioFrameLayout() {
    }
}
