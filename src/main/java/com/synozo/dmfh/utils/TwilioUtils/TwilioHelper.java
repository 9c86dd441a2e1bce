package com.synozo.dmfh.utils.TwilioUtils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.synozo.dmfh.interfaces.VCListners;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ChatClient;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Message;
import com.twilio.chat.StatusListener;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalParticipant;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.Room;
import com.twilio.video.Video;
import com.twilio.video.VideoTextureView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

/**
 * Wraps Twilio Video and Chat for one appointment's call. The video room and the chat channel are
 * both named after the appointment id. Chat history goes to onAllMessageGet once the channel is
 * joined, and every later message, this side's own included, to onNewMessageGet.
 */
public class TwilioHelper {

    private static final String TAG = "TwilioHelper";
    // How many of the channel's latest messages are loaded as the chat history.
    private static final int MESSAGE_HISTORY_COUNT = 100;

    private final Activity activity;
    private final String apptId;
    private final VCListners vcListners;
    private final AudioManager audioManager;

    private Room room;
    private LocalParticipant localParticipant;
    private CameraCapturer cameraCapturer;
    private LocalVideoTrack localVideoTrack;
    private LocalAudioTrack localAudioTrack;
    private VideoTextureView localVideoView;

    private ChatClient chatClient;
    private Channel channel;
    // Counts chat starts and shutdowns, so a client created for an earlier start is not kept.
    private int chatGeneration;

    // Audio settings saved by configureAudio(true) and put back by configureAudio(false).
    private boolean isAudioConfigured;
    private int previousAudioMode;
    private boolean previousMicrophoneMute;
    private boolean previousSpeakerphoneOn;
    private boolean isBluetoothScoStarted;
    private AudioFocusRequest audioFocusRequest;

    public TwilioHelper(Activity activity, String apptId, VCListners vcListners) {
        this.activity = activity;
        this.apptId = apptId;
        this.vcListners = vcListners;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    //Video ---------

    /**
     * Creates the microphone and front camera tracks, shows the camera in localView and joins the
     * appointment's room with both tracks published. The listener is told how the joining went.
     */
    public void initVideoSDK(String token, Room.Listener listener, VideoTextureView localView) {
        localVideoView = localView;
        localAudioTrack = LocalAudioTrack.create(activity, true);
        cameraCapturer = new CameraCapturer(activity, CameraCapturer.CameraSource.FRONT_CAMERA);
        localVideoTrack = LocalVideoTrack.create(activity, true, cameraCapturer);
        if (localVideoView != null)
            localVideoTrack.addSink(localVideoView);

        configureAudio(true);
        ConnectOptions connectOptions = new ConnectOptions.Builder(token)
                .roomName(apptId)
                .audioTracks(Collections.singletonList(localAudioTrack))
                .videoTracks(Collections.singletonList(localVideoTrack))
                .build();
        room = Video.connect(activity, connectOptions, listener);
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    /** Keeps this side of the room; a camera track regained before joining is published here. */
    public void setLocalParticipant(LocalParticipant localParticipant) {
        this.localParticipant = localParticipant;
        if (localParticipant != null && localVideoTrack != null)
            localParticipant.publishTrack(localVideoTrack);
    }

    /** Switches the camera on or off and returns whether it is now on. */
    public boolean toggleVideoAvailability() {
        if (localVideoTrack == null)
            return false;
        boolean enable = !localVideoTrack.isEnabled();
        localVideoTrack.enable(enable);
        return enable;
    }

    /** Switches the microphone on or off and returns whether it is now on. */
    public boolean toggleAudioAvailability() {
        if (localAudioTrack == null)
            return false;
        boolean enable = !localAudioTrack.isEnabled();
        localAudioTrack.enable(enable);
        return enable;
    }

    public void setAudioAvailability(boolean enable) {
        if (localAudioTrack != null)
            localAudioTrack.enable(enable);
    }

    public void switchCamera() {
        if (cameraCapturer != null)
            cameraCapturer.switchCamera();
    }

    /**
     * Takes the camera again after releaseVideoTrack: a new track is shown in the local view and
     * published to the room. Does nothing while a track is held or before initVideoSDK.
     */
    public void gainVideoTrack() {
        if (localVideoTrack != null || cameraCapturer == null)
            return;
        localVideoTrack = LocalVideoTrack.create(activity, true, cameraCapturer);
        if (localVideoView != null)
            localVideoTrack.addSink(localVideoView);
        if (localParticipant != null)
            localParticipant.publishTrack(localVideoTrack);
    }

    /** Gives up the camera, e.g. while the screen is paused: the track is unpublished and released. */
    public void releaseVideoTrack() {
        if (localVideoTrack == null)
            return;
        if (localParticipant != null)
            localParticipant.unpublishTrack(localVideoTrack);
        if (localVideoView != null)
            localVideoTrack.removeSink(localVideoView);
        localVideoTrack.release();
        localVideoTrack = null;
    }

    /**
     * Leaves the room and puts the audio settings back. Returns true when a room was left, in which
     * case the room's onDisconnected follows.
     */
    public boolean disconnectFromRoom() {
        if (room == null || room.getState() == Room.State.DISCONNECTED)
            return false;
        room.disconnect();
        configureAudio(false);
        return true;
    }

    /** Releases the camera and microphone and leaves the chat service. */
    public void shutDownTwilioService() {
        releaseVideoTrack();
        if (localAudioTrack != null) {
            if (localParticipant != null)
                localParticipant.unpublishTrack(localAudioTrack);
            localAudioTrack.release();
            localAudioTrack = null;
        }
        chatGeneration++;
        if (channel != null) {
            channel.removeAllListeners();
            channel = null;
        }
        if (chatClient != null) {
            chatClient.shutdown();
            chatClient = null;
        }
        configureAudio(false);
    }

    //Audio ---------

    /**
     * true sets the phone up for a call (in-communication mode, audio focus, microphone unmuted,
     * speaker or headset), saving the settings it changes; false puts them back.
     */
    public void configureAudio(boolean enable) {
        if (audioManager == null)
            return;
        if (enable) {
            if (isAudioConfigured)
                return;
            isAudioConfigured = true;
            previousAudioMode = audioManager.getMode();
            previousMicrophoneMute = audioManager.isMicrophoneMute();
            previousSpeakerphoneOn = audioManager.isSpeakerphoneOn();
            requestAudioFocus();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setMicrophoneMute(false);
            updateAudioStreaming();
        } else {
            if (!isAudioConfigured)
                return;
            isAudioConfigured = false;
            stopBluetoothSco();
            audioManager.setSpeakerphoneOn(previousSpeakerphoneOn);
            audioManager.setMode(previousAudioMode);
            audioManager.setMicrophoneMute(previousMicrophoneMute);
            abandonAudioFocus();
        }
    }

    /**
     * Routes the call's audio to a Bluetooth headset when one is connected, else to a wired headset,
     * else to the speakerphone. Called again whenever a headset comes or goes.
     */
    public void updateAudioStreaming() {
        if (audioManager == null)
            return;
        if (isBluetoothHeadsetConnected()) {
            audioManager.setSpeakerphoneOn(false);
            if (!isBluetoothScoStarted) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                isBluetoothScoStarted = true;
            }
        } else {
            stopBluetoothSco();
            audioManager.setSpeakerphoneOn(!isWiredHeadsetConnected());
        }
    }

    private void stopBluetoothSco() {
        if (isBluetoothScoStarted) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            isBluetoothScoStarted = false;
        }
    }

    private boolean isWiredHeadsetConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES)
                    return true;
            }
            return false;
        }
        return audioManager.isWiredHeadsetOn();
    }

    private boolean isBluetoothHeadsetConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
                    return true;
            }
            return false;
        }
        return audioManager.isBluetoothScoAvailableOffCall() && audioManager.isBluetoothA2dpOn();
    }

    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(playbackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusChange -> {
                    })
                    .build();
            audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
                audioFocusRequest = null;
            }
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }

    //Chat ---------

    /**
     * Connects to the chat service and joins the appointment's channel (as a member, if not one
     * already). Then live messages go to onNewMessageGet and the history to onAllMessageGet.
     */
    public void initChatSDK(String token) {
        ChatClient.Properties properties = new ChatClient.Properties.Builder().createProperties();
        final int generation = ++chatGeneration;
        ChatClient.create(activity, token, properties, new CallbackListener<ChatClient>() {
            @Override
            public void onSuccess(ChatClient client) {
                if (generation != chatGeneration) {
                    client.shutdown();
                    return;
                }
                chatClient = client;
                client.getChannels().getChannel(apptId, new CallbackListener<Channel>() {
                    @Override
                    public void onSuccess(Channel result) {
                        if (result.isMember()) {
                            onChannelJoined(result);
                        } else {
                            result.join(new StatusListener() {
                                @Override
                                public void onSuccess() {
                                    onChannelJoined(result);
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    Log.d(TAG, "channel join error " + errorInfo.getMessage());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Log.d(TAG, "channel error " + errorInfo.getMessage());
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.d(TAG, "chat client error " + errorInfo.getMessage());
            }
        });
    }

    private void onChannelJoined(Channel joinedChannel) {
        // The service was shut down while the channel was being joined.
        if (chatClient == null)
            return;
        channel = joinedChannel;
        channel.addListener(message -> vcListners.onNewMessageGet(message));
        channel.getMessages().getLastMessages(MESSAGE_HISTORY_COUNT, new CallbackListener<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                vcListners.onAllMessageGet(messages);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.d(TAG, "messages error " + errorInfo.getMessage());
            }
        });
    }

    /** Sends a text message; it comes back through onNewMessageGet like any other. */
    public void sendMessage(String text) {
        if (channel == null) {
            Log.d(TAG, "sendMessage: channel not joined");
            return;
        }
        channel.getMessages().sendMessage(Message.options().withBody(text), new CallbackListener<Message>() {
            @Override
            public void onSuccess(Message result) {
                Log.d(TAG, "message sent");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.d(TAG, "message error " + errorInfo.getMessage());
            }
        });
    }

    /** Sends the JPEG image at path under the given name; onImageSent tells whether it went out. */
    public void sendImage(String path, String name) {
        if (channel == null || path == null) {
            vcListners.onImageSent(false);
            return;
        }
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            Log.d(TAG, "error", e);
            vcListners.onImageSent(false);
            return;
        }
        Message.Options options = Message.options()
                .withMedia(inputStream, "image/jpeg")
                .withMediaFileName(name);
        channel.getMessages().sendMessage(options, new CallbackListener<Message>() {
            @Override
            public void onSuccess(Message result) {
                vcListners.onImageSent(true);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.d(TAG, "image error " + errorInfo.getMessage());
                vcListners.onImageSent(false);
            }
        });
    }
}
