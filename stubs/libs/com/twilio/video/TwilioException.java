// Stand-in for Twilio Video (com.twilio.video): an error of the stand-in video service, by code
// and message.
package com.twilio.video;

public class TwilioException extends Exception {
    private final int code;

    public TwilioException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
