// Stand-in for Twilio Chat (com.twilio.chat): given the result of an operation, or its error.
package com.twilio.chat;

public abstract class CallbackListener<T> {

    public abstract void onSuccess(T result);

    public void onError(ErrorInfo errorInfo) {
    }
}
