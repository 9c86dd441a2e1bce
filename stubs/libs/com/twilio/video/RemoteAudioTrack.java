// Stand-in for Twilio Video (com.twilio.video): a remote participant's audio and whether it is
// played here. The stand-in plays no sound.
package com.twilio.video;

public class RemoteAudioTrack {
    private boolean playbackEnabled = true;

    RemoteAudioTrack() {
    }

    public void enablePlayback(boolean enable) {
        playbackEnabled = enable;
    }

    public boolean isPlaybackEnabled() {
        return playbackEnabled;
    }
}
