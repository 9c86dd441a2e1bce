// Stand-in for Twilio Video's LocalParticipant (com.twilio.video): this device in the room and the
// tracks it publishes.
package com.twilio.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalParticipant implements Participant {
    private final String identity;
    private final List<LocalVideoTrack> videoTracks = new ArrayList<>();
    private final List<LocalAudioTrack> audioTracks = new ArrayList<>();

    LocalParticipant(String identity, List<LocalVideoTrack> videoTracks, List<LocalAudioTrack> audioTracks) {
        this.identity = identity;
        this.videoTracks.addAll(videoTracks);
        this.audioTracks.addAll(audioTracks);
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    public List<LocalVideoTrack> getLocalVideoTracks() {
        return Collections.unmodifiableList(new ArrayList<>(videoTracks));
    }

    public List<LocalAudioTrack> getLocalAudioTracks() {
        return Collections.unmodifiableList(new ArrayList<>(audioTracks));
    }

    /** Returns false when the track was already published. */
    public boolean publishTrack(LocalVideoTrack track) {
        if (videoTracks.contains(track))
            return false;
        return videoTracks.add(track);
    }

    public boolean publishTrack(LocalAudioTrack track) {
        if (audioTracks.contains(track))
            return false;
        return audioTracks.add(track);
    }

    /** Returns false when the track was not published. */
    public boolean unpublishTrack(LocalVideoTrack track) {
        return videoTracks.remove(track);
    }

    public boolean unpublishTrack(LocalAudioTrack track) {
        return audioTracks.remove(track);
    }
}
