// Stand-in for Twilio Chat's Messages (com.twilio.chat): sends messages to a channel and reads its
// latest ones.
package com.twilio.chat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Messages {
    private final Channel channel;

    Messages(Channel channel) {
        this.channel = channel;
    }

    /**
     * Sends a message authored by this client. The listener gets the message, and then every
     * listener of the channel, on every client, gets onMessageAdded. Media is read from its stream
     * here; a stream that cannot be read gives onError.
     */
    public void sendMessage(Message.Options options, CallbackListener<Message> listener) {
        Message.Media media = null;
        if (options.mediaStream != null) {
            try {
                media = Message.Media.read(options);
            } catch (IOException e) {
                ErrorInfo error = new ErrorInfo(0, "Could not read the media: " + e.getMessage());
                channel.client.post(() -> {
                    if (listener != null)
                        listener.onError(error);
                });
                return;
            }
        }
        Message message = channel.state.add(channel.client.getMyIdentity(), options.body, media);
        channel.client.post(() -> {
            if (listener != null)
                listener.onSuccess(message);
        });
        channel.state.announce(message);
    }

    /** The channel's last count messages, oldest first. */
    public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
        List<Message> all = channel.state.messages();
        List<Message> last = new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
        channel.client.post(() -> listener.onSuccess(last));
    }
}
