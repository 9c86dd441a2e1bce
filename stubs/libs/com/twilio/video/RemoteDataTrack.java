// Stand-in for Twilio Video (com.twilio.video): a remote participant's data track. The stand-in
// service never publishes one; the type is there for RemoteParticipant.Listener.
package com.twilio.video;

public class RemoteDataTrack {

    private RemoteDataTrack() {
    }
}
