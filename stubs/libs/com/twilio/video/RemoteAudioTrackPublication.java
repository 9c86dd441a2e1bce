// Stand-in for Twilio Video (com.twilio.video): an audio track a remote participant published; the
// track itself is there once this device subscribed to it.
package com.twilio.video;

public class RemoteAudioTrackPublication {
    private RemoteAudioTrack track;

    RemoteAudioTrackPublication() {
    }

    void subscribe() {
        track = new RemoteAudioTrack();
    }

    public boolean isTrackSubscribed() {
        return track != null;
    }

    /** The track, or null until subscribed. */
    public RemoteAudioTrack getRemoteAudioTrack() {
        return track;
    }
}
