// Stand-in for Twilio Video's LocalAudioTrack (com.twilio.video): this device's microphone,
// switched on and off by enable and ended by release. The stand-in records nothing.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {
    private boolean enabled;
    private boolean released;

    private LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    public void enable(boolean enabled) {
        if (!released)
            this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void release() {
        enabled = false;
        released = true;
    }
}
