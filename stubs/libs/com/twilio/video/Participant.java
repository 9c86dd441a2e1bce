// Stand-in for Twilio Video (com.twilio.video): someone in a room, local or remote.
package com.twilio.video;

public interface Participant {
    String getIdentity();
}
