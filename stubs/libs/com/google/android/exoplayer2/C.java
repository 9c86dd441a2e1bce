// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the constant the app passes to the
// player.
package com.google.android.exoplayer2;

public final class C {
    /** Fill the surface, cropping the video where its shape differs. */
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    private C() {
    }
}
