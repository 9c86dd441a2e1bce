// Stand-in for Twilio Video (com.twilio.video): a video track and the sinks showing it. While the
// track is on, each sink gets the track's frame; while it is off, each gets null. The stand-in's
// frame is a small solid-colour picture standing for the video.
package com.twilio.video;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoTrack {
    private final List<VideoSink> sinks = new ArrayList<>();
    private boolean enabled;

    VideoTrack(boolean enabled) {
        this.enabled = enabled;
    }

    /** The picture this track shows now. */
    abstract Bitmap frame();

    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        deliver();
    }

    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink))
            sinks.add(sink);
        sink.onFrame(enabled ? frame() : null);
    }

    public void removeSink(VideoSink sink) {
        if (sinks.remove(sink))
            sink.onFrame(null);
    }

    /** Hands every sink the current frame, or null while the track is off. */
    void deliver() {
        Bitmap frame = enabled ? frame() : null;
        for (VideoSink sink : new ArrayList<>(sinks))
            sink.onFrame(frame);
    }

    static Bitmap solidFrame(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
