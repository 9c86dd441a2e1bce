// Stand-in for Twilio Video (com.twilio.video): a video track a remote participant published; the
// track itself is there once this device subscribed to it.
package com.twilio.video;

public class RemoteVideoTrackPublication {
    private final String identity;
    private RemoteVideoTrack track;

    RemoteVideoTrackPublication(String identity) {
        this.identity = identity;
    }

    void subscribe() {
        track = new RemoteVideoTrack(identity);
    }

    public boolean isTrackSubscribed() {
        return track != null;
    }

    /** The track, or null until subscribed. */
    public RemoteVideoTrack getRemoteVideoTrack() {
        return track;
    }
}
