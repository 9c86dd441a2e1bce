// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection): the type of a track
// selection and of the factory that makes one.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
