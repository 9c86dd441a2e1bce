// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection): the player's track
// selector, keeping the selection factory it was given.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    private final TrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
