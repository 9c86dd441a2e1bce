// Stand-in for Twilio Video's Video (com.twilio.video): joins a room of the stand-in video
// service, which lives in this process. The Room.Listener is called on the calling thread's looper
// (the main looper when it has none): onConnected, or onConnectFailure for an empty token.
package com.twilio.video;

import android.content.Context;

import androidx.annotation.NonNull;

public final class Video {

    private Video() {
    }

    public static Room connect(@NonNull Context context, @NonNull ConnectOptions options, @NonNull Room.Listener listener) {
        Room room = new Room(options, listener);
        room.connect();
        return room;
    }
}
