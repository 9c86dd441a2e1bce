// Stand-in for ExoPlayer 2's SimpleExoPlayer (com.google.android.exoplayer2): a plain player that
// keeps its media source, position, play-when-ready state, surface and scaling mode. It decodes no
// media, so the position changes only by seekTo.
package com.google.android.exoplayer2;

import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class SimpleExoPlayer {
    private final DefaultTrackSelector trackSelector;
    private MediaSource mediaSource;
    private long position;
    private boolean playWhenReady;
    private SurfaceView surfaceView;
    private int videoScalingMode = 1;
    private boolean released;

    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    /** Takes the source to play and starts again from 0. */
    public void prepare(MediaSource mediaSource) {
        checkNotReleased();
        this.mediaSource = mediaSource;
        position = 0;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void clearVideoSurface() {
        surfaceView = null;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    public void seekTo(long positionMs) {
        checkNotReleased();
        position = Math.max(0, positionMs);
    }

    public long getCurrentPosition() {
        return position;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Lets go of the source and surface; the player cannot be prepared again. */
    public void release() {
        released = true;
        playWhenReady = false;
        mediaSource = null;
        surfaceView = null;
    }

    private void checkNotReleased() {
        if (released)
            throw new IllegalStateException("Player is released");
    }
}
