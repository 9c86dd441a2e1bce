// Stand-in for Twilio Video (com.twilio.video): a data track a remote participant published. The
// stand-in service never publishes one; the type is there for RemoteParticipant.Listener.
package com.twilio.video;

public class RemoteDataTrackPublication {

    private RemoteDataTrackPublication() {
    }
}
