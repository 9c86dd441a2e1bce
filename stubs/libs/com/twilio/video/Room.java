// Stand-in for Twilio Video's Room (com.twilio.video): a room of the stand-in video service, which
// lives in this process. It holds this device's LocalParticipant and the remote participants, and
// tells its Listener of every change on the looper of the thread that connected. The service has
// no network side, so another party joins or leaves only when told to through the static hooks
// remoteParticipantJoined and remoteParticipantLeft (for tests); a joining party has one video and
// one audio track, to which this device subscribes right after onParticipantConnected.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class Room {

    public enum State {
        CONNECTING, CONNECTED, RECONNECTING, DISCONNECTED
    }

    public interface Listener {
        void onConnected(@NonNull Room room);

        void onConnectFailure(@NonNull Room room, @NonNull TwilioException twilioException);

        void onReconnecting(@NonNull Room room, @NonNull TwilioException twilioException);

        void onReconnected(@NonNull Room room);

        void onDisconnected(@NonNull Room room, TwilioException twilioException);

        void onParticipantConnected(@NonNull Room room, @NonNull RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(@NonNull Room room, @NonNull RemoteParticipant remoteParticipant);

        void onRecordingStarted(@NonNull Room room);

        void onRecordingStopped(@NonNull Room room);
    }

    /** The rooms of this process that are connected now. */
    private static final List<Room> connected = new ArrayList<>();

    private final String name;
    private final String sid = "RM" + UUID.randomUUID().toString().replace("-", "");
    private final ConnectOptions options;
    private final Listener listener;
    private final Handler handler;
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private LocalParticipant localParticipant;
    private State state = State.CONNECTING;

    Room(ConnectOptions options, Listener listener) {
        this.options = options;
        this.listener = listener;
        this.name = options.roomName;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    void connect() {
        handler.post(() -> {
            if (state != State.CONNECTING)
                return;
            if (options.accessToken == null || options.accessToken.isEmpty()) {
                state = State.DISCONNECTED;
                listener.onConnectFailure(this, new TwilioException(20101, "Invalid Access Token"));
                return;
            }
            localParticipant = new LocalParticipant(AccessTokens.identity(options.accessToken), options.videoTracks, options.audioTracks);
            state = State.CONNECTED;
            synchronized (connected) {
                connected.add(this);
            }
            listener.onConnected(this);
        });
    }

    public String getName() {
        return name;
    }

    public String getSid() {
        return sid;
    }

    public State getState() {
        return state;
    }

    /** This device in the room, or null until connected. */
    public LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return Collections.unmodifiableList(new ArrayList<>(remoteParticipants));
    }

    /** Leaves the room; the listener's onDisconnected follows. */
    public void disconnect() {
        if (state == State.DISCONNECTED)
            return;
        state = State.DISCONNECTED;
        synchronized (connected) {
            connected.remove(this);
        }
        handler.post(() -> {
            remoteParticipants.clear();
            listener.onDisconnected(this, null);
        });
    }

    /**
     * Test hook: a party with this identity joins every connected room. Each room's listener gets
     * onParticipantConnected; then the party's video and audio tracks are subscribed and its
     * listener, if set by then, gets onAudioTrackSubscribed and onVideoTrackSubscribed. Returns the
     * party as seen by the last room, or null when no room is connected.
     */
    public static RemoteParticipant remoteParticipantJoined(String identity) {
        RemoteParticipant last = null;
        for (Room room : connectedRooms()) {
            RemoteParticipant participant = new RemoteParticipant(identity);
            last = participant;
            room.handler.post(() -> {
                if (room.state != State.CONNECTED)
                    return;
                room.remoteParticipants.add(participant);
                room.listener.onParticipantConnected(room, participant);
            });
            room.handler.post(() -> {
                if (room.state == State.CONNECTED && room.remoteParticipants.contains(participant))
                    participant.subscribeAll();
            });
        }
        return last;
    }

    /** Test hook: the party with this identity leaves every connected room; onParticipantDisconnected follows. */
    public static void remoteParticipantLeft(String identity) {
        for (Room room : connectedRooms()) {
            room.handler.post(() -> {
                for (RemoteParticipant participant : new ArrayList<>(room.remoteParticipants)) {
                    if (Objects.equals(participant.getIdentity(), identity) && room.state == State.CONNECTED) {
                        room.remoteParticipants.remove(participant);
                        room.listener.onParticipantDisconnected(room, participant);
                    }
                }
            });
        }
    }

    private static List<Room> connectedRooms() {
        synchronized (connected) {
            return new ArrayList<>(connected);
        }
    }
}
