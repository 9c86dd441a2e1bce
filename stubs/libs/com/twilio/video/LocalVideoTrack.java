// Stand-in for Twilio Video's LocalVideoTrack (com.twilio.video): this device's camera video,
// switched on and off by enable and ended by release.
package com.twilio.video;

import android.content.Context;
import android.graphics.Bitmap;

public class LocalVideoTrack extends VideoTrack {
    private final CameraCapturer capturer;
    private boolean released;

    private LocalVideoTrack(boolean enabled, CameraCapturer capturer) {
        super(enabled);
        this.capturer = capturer;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, CameraCapturer capturer) {
        LocalVideoTrack track = new LocalVideoTrack(enabled, capturer);
        capturer.tracks.add(track);
        return track;
    }

    @Override
    Bitmap frame() {
        return capturer.frame();
    }

    public void enable(boolean enabled) {
        if (!released)
            setEnabled(enabled);
    }

    /** Stops the track for good: it is switched off and stops filming. */
    public void release() {
        if (released)
            return;
        setEnabled(false);
        released = true;
        capturer.tracks.remove(this);
    }
}
