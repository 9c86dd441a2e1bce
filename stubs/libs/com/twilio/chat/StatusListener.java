// Stand-in for Twilio Chat (com.twilio.chat): told whether an operation without a result worked.
package com.twilio.chat;

public abstract class StatusListener {

    public abstract void onSuccess();

    public void onError(ErrorInfo errorInfo) {
    }
}
