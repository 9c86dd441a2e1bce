// Stand-in for Twilio Chat (com.twilio.chat): told how a media transfer goes, its start, the bytes
// moved so far and its end (with the media's sid).
package com.twilio.chat;

public abstract class ProgressListener {

    public abstract void onStarted();

    public abstract void onProgress(long bytes);

    public abstract void onCompleted(String mediaSid);
}
