// Stand-in for Twilio Chat (com.twilio.chat): told of each message added to a channel, including
// this client's own.
package com.twilio.chat;

public interface ChannelListener {
    void onMessageAdded(Message message);
}
