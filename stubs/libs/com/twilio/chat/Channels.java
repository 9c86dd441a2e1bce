// Stand-in for Twilio Chat's Channels (com.twilio.chat): finds a channel of the stand-in chat
// service by its sid or unique name. The service lives in this process and has no other way to
// make channels, so a name asked for the first time makes a new, empty channel.
package com.twilio.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Channels {
    /** Every channel of the stand-in service, by sid and by unique name. */
    private static final Map<String, Channel.State> service = new HashMap<>();

    private final ChatClient client;
    private final Map<Channel.State, Channel> handles = new HashMap<>();

    Channels(ChatClient client) {
        this.client = client;
    }

    public void getChannel(String sidOrUniqueName, CallbackListener<Channel> listener) {
        Channel.State state;
        synchronized (service) {
            state = service.get(sidOrUniqueName);
            if (state == null) {
                state = new Channel.State("CH" + UUID.randomUUID().toString().replace("-", ""), sidOrUniqueName);
                service.put(state.sid, state);
                service.put(sidOrUniqueName, state);
            }
        }
        Channel channel = handles.get(state);
        if (channel == null) {
            channel = new Channel(client, state);
            handles.put(state, channel);
        }
        Channel result = channel;
        client.post(() -> listener.onSuccess(result));
    }

    void shutdown() {
        for (Channel channel : handles.values())
            channel.state.handles.remove(channel);
        handles.clear();
    }
}
