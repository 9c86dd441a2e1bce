// Stand-in for Twilio Chat's ChatClient (com.twilio.chat): a client of the stand-in chat service,
// which lives in this process. Its identity comes from the access token (grants.identity of the
// JWT; a token that is not a JWT is the identity itself). Callbacks run on the looper of the
// thread that created the client (the main looper when it has none).
package com.twilio.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class ChatClient {
    private final String identity;
    private final Handler handler;
    private final Channels channels;
    private volatile boolean shutDown;

    private ChatClient(String identity, Handler handler) {
        this.identity = identity;
        this.handler = handler;
        channels = new Channels(this);
    }

    /** Makes a client; the listener gets it, or an error for an empty token. */
    public static void create(Context context, String accessToken, Properties properties, CallbackListener<ChatClient> listener) {
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        if (accessToken == null || accessToken.isEmpty()) {
            handler.post(() -> listener.onError(new ErrorInfo(20101, "Invalid Access Token")));
            return;
        }
        ChatClient client = new ChatClient(identity(accessToken), handler);
        handler.post(() -> listener.onSuccess(client));
    }

    static String identity(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                JSONObject grants = new JSONObject(new String(payload, StandardCharsets.UTF_8)).optJSONObject("grants");
                if (grants != null && grants.has("identity"))
                    return grants.getString("identity");
            } catch (Exception e) {
                return token;
            }
        }
        return token;
    }

    public String getMyIdentity() {
        return identity;
    }

    public Channels getChannels() {
        return channels;
    }

    /** Leaves the service: this client's channels get no more messages. */
    public void shutdown() {
        shutDown = true;
        channels.shutdown();
    }

    boolean isShutDown() {
        return shutDown;
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** Client settings; the stand-in service needs none. */
    public static class Properties {

        private Properties() {
        }

        public static class Builder {

            public Properties createProperties() {
                return new Properties();
            }
        }
    }
}
