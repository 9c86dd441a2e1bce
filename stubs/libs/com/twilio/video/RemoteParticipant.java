// Stand-in for Twilio Video's RemoteParticipant (com.twilio.video): another party in the room, the
// video and audio tracks it published, and the listener told about them. The stand-in service
// gives each remote participant one video and one audio track.
package com.twilio.video;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteParticipant implements Participant {

    public interface Listener {
        void onAudioTrackPublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onAudioTrackUnpublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onAudioTrackSubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication, @NonNull RemoteAudioTrack remoteAudioTrack);

        void onAudioTrackSubscriptionFailed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication, @NonNull TwilioException twilioException);

        void onAudioTrackUnsubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication, @NonNull RemoteAudioTrack remoteAudioTrack);

        void onAudioTrackEnabled(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onAudioTrackDisabled(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication);

        void onVideoTrackPublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onVideoTrackUnpublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onVideoTrackSubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication, @NonNull RemoteVideoTrack remoteVideoTrack);

        void onVideoTrackSubscriptionFailed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication, @NonNull TwilioException twilioException);

        void onVideoTrackUnsubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication, @NonNull RemoteVideoTrack remoteVideoTrack);

        void onVideoTrackEnabled(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onVideoTrackDisabled(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication);

        void onDataTrackPublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication);

        void onDataTrackUnpublished(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication);

        void onDataTrackSubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication, @NonNull RemoteDataTrack remoteDataTrack);

        void onDataTrackSubscriptionFailed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication, @NonNull TwilioException twilioException);

        void onDataTrackUnsubscribed(@NonNull RemoteParticipant remoteParticipant, @NonNull RemoteDataTrackPublication remoteDataTrackPublication, @NonNull RemoteDataTrack remoteDataTrack);
    }

    private final String identity;
    private final List<RemoteVideoTrackPublication> videoTracks = new ArrayList<>();
    private final List<RemoteAudioTrackPublication> audioTracks = new ArrayList<>();
    private Listener listener;

    /**
     * Every participant starts with exactly one video and one audio publication, neither
     * subscribed. In Twilio Video the tracks listed are whatever the participant actually
     * published.
     */
    RemoteParticipant(String identity) {
        this.identity = identity;
        videoTracks.add(new RemoteVideoTrackPublication(identity));
        audioTracks.add(new RemoteAudioTrackPublication());
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    public List<RemoteVideoTrackPublication> getRemoteVideoTracks() {
        return Collections.unmodifiableList(videoTracks);
    }

    public List<RemoteAudioTrackPublication> getRemoteAudioTracks() {
        return Collections.unmodifiableList(audioTracks);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Subscribes this device to every published track, telling the listener of each. */
    void subscribeAll() {
        // Of all the listener's callbacks, only onAudioTrackSubscribed and onVideoTrackSubscribed
        // are ever called here, audio first and then video. The published, unpublished, enabled,
        // disabled and failure events that Twilio Video sends never come from this class.
        for (RemoteAudioTrackPublication publication : audioTracks) {
            if (publication.isTrackSubscribed())
                continue;
            publication.subscribe();
            if (listener != null)
                listener.onAudioTrackSubscribed(this, publication, publication.getRemoteAudioTrack());
        }
        for (RemoteVideoTrackPublication publication : videoTracks) {
            if (publication.isTrackSubscribed())
                continue;
            publication.subscribe();
            if (listener != null)
                listener.onVideoTrackSubscribed(this, publication, publication.getRemoteVideoTrack());
        }
    }
}
