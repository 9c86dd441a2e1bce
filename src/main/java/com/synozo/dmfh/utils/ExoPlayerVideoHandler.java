/*
 * Keeps one shared ExoPlayer instance alive across screens so a video can move between PlayerViews
 * without restarting. prepareExoPlayerForUri builds a new player only when there is none or the
 * URI changed; otherwise it reuses the current player and its position, and it always attaches the
 * given view's surface. goToBackground and goToForeground pause the player and later restore its
 * play-when-ready flag. releaseVideoPlayer drops the player, so the next prepare call builds a
 * fresh one.
 */
package com.synozo.dmfh.utils;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;

import com.synozo.dmfh.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerVideoHandler {

    /**
     * Created lazily on the first getInstance call and shared from then on.
     */
    private static ExoPlayerVideoHandler instance;
    private SimpleExoPlayer player;
    /**
     * URI of the media the current player was prepared with; it is compared against new requests
     * to decide whether the player can be reused.
     */
    private Uri playerUri;
    /**
     * Play-when-ready flag saved by goToBackground so goToForeground can resume only if playback
     * was active before.
     */
    private boolean isPlayerPlaying;
    private long currentposition;

    public static ExoPlayerVideoHandler getInstance() {
        if(instance == null)
        {
            instance = new ExoPlayerVideoHandler();
        }
        return instance;
    }
    private ExoPlayerVideoHandler(){}

    public void prepareExoPlayerForUri(Context context, String uri, PlayerView playerView)
    {
        if(context == null || uri == null || playerView == null)
        {
            return;
        }

        // A new player is built in three cases: no URI has been prepared yet, a different URI is
        // requested, or the player was released. Because releaseVideoPlayer nulls the player but
        // keeps the URI, the last check is what forces a rebuild after a release.
        if(playerUri == null || !uri.equals(playerUri.toString()) || this.player == null){
            playerUri = Uri.parse(uri);
            if(player != null)
            {
                player.release();
            }

            // Adaptive track selection lets the player switch between available video qualities.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(videoTrackSelectionFactory));

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,Util.getUserAgent(context, context.getResources().getString(R.string.app_name)));
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            MediaSource mediaSource;
            // The extension is the text after the last dot, so "…/stream.m3u8" gives "m3u8". With
            // no dot, lastIndexOf returns -1 and the whole string is compared.
            String extension = uri.substring(uri.lastIndexOf(".") + 1);
            if (extension.equalsIgnoreCase("m3u8")) {
                //If .m3u8 extension found, play video as HlsMediaSource
                mediaSource = new HlsMediaSource(playerUri, dataSourceFactory, 1, null, null);
            } else {
                //play video as ExtractorMediaSource
                mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(playerUri);
            }
            player.prepare(mediaSource);
        }
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setPlayer(player);
        // Detaches any surface from a previous view before binding this view's surface, so a
        // reused player renders into the new screen.
        player.clearVideoSurface();
        player.setVideoSurfaceView((SurfaceView) playerView.getVideoSurfaceView());
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // On a freshly prepared player the position is 0, so this seeks to 1 ms; a player kept for
        // the same URI goes on from where it was.
        player.seekTo(player.getCurrentPosition() + 1);
    }

    /**
     * After this, goToBackground, playvideo and the other null-guarded calls do nothing until a
     * new prepare call.
     */
    public void releaseVideoPlayer()
    {
        if(player != null)
        {
            player.release();
        }
        player = null;
    }

    public void goToBackground()
    {
        if(player != null)
        {
            isPlayerPlaying = player.getPlayWhenReady();
            this.player.setPlayWhenReady(false);
        }
    }

    public void goToForeground()
    {
        if(player != null)
        {
            this.player.setPlayWhenReady(isPlayerPlaying);
            isPlayerPlaying = player.getPlayWhenReady();
        }
    }

    public boolean isPlayerPlaying() {
        return isPlayerPlaying;
    }

    /**
     * Reads the live position from the player, so it needs a prepared player; the value is also
     * cached in the field.
     */
    public long getCurrentposition() {
        currentposition = player.getCurrentPosition();
        return currentposition;
    }

    public void seekto(long pos)
    {
        if(player != null)
            player.seekTo(pos);
    }

    public void playvideo()
    {
        if(player!=null){
            player.setPlayWhenReady(true);
        }
    }

    public void pauseVideo()
    {
        if(player!=null){
            player.setPlayWhenReady(false);
        }
    }
}
