// Stand-in for Twilio Chat's Channel (com.twilio.chat): one client's handle on a channel of the
// stand-in chat service. All handles on the same channel share its messages, so a message sent
// through one reaches the ChannelListeners of all, the sender's included.
package com.twilio.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Channel {
    final ChatClient client;
    final State state;
    private final List<ChannelListener> listeners = new ArrayList<>();
    private final Messages messages = new Messages(this);

    Channel(ChatClient client, State state) {
        this.client = client;
        this.state = state;
        state.handles.add(this);
    }

    public String getSid() {
        return state.sid;
    }

    public String getUniqueName() {
        return state.uniqueName;
    }

    /** Makes this client a member; the listener then gets onSuccess. */
    public void join(StatusListener listener) {
        state.members.add(client.getMyIdentity());
        client.post(() -> {
            if (listener != null)
                listener.onSuccess();
        });
    }

    public boolean isMember() {
        return state.members.contains(client.getMyIdentity());
    }

    public void addListener(ChannelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChannelListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public Messages getMessages() {
        return messages;
    }

    void deliver(Message message) {
        client.post(() -> {
            if (client.isShutDown())
                return;
            for (ChannelListener listener : new ArrayList<>(listeners))
                listener.onMessageAdded(message);
        });
    }

    /** The service side of a channel: its name, members, messages and the handles on it. */
    static class State {
        final String sid;
        final String uniqueName;
        final Set<String> members = Collections.synchronizedSet(new LinkedHashSet<>());
        final List<Channel> handles = Collections.synchronizedList(new ArrayList<>());
        private final List<Message> messages = new ArrayList<>();

        State(String sid, String uniqueName) {
            this.sid = sid;
            this.uniqueName = uniqueName;
        }

        synchronized Message add(String author, String body, Message.Media media) {
            Message message = new Message(messages.size(), author, body, media);
            messages.add(message);
            return message;
        }

        synchronized List<Message> messages() {
            return new ArrayList<>(messages);
        }

        void announce(Message message) {
            List<Channel> copy;
            synchronized (handles) {
                copy = new ArrayList<>(handles);
            }
            for (Channel handle : copy)
                handle.deliver(message);
        }
    }
}
