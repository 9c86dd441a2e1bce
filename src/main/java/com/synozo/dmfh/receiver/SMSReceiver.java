/*
 * Passes SMS Retriever results to an optional listener. On success the one-time code is cut from
 * the message text, and timeout or error statuses become listener callbacks. A listener must be
 * set with setOTPListener before the broadcast arrives, otherwise results are dropped.
 */
package com.synozo.dmfh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synozo.dmfh.interfaces.OTPReceiveListener;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.Objects;

public class SMSReceiver extends BroadcastReceiver {

    private OTPReceiveListener otpListener;

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored; status codes not listed in the switch
        // produce no callback.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Objects.requireNonNull(extras);
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // Extract the 4-digit one-time code following the ':' in the message
                    if (this.otpListener != null) {
                        Objects.requireNonNull(message);
                        // For a message such as "Code: 1234 expires soon", split gives " 1234
                        // expires soon", trim gives "1234 expires soon" and substring gives
                        // "1234". A message without ':' or with fewer than four characters after
                        // it throws instead of calling the listener.
                        String otp = message.split(":")[1];
                        otp = otp.trim();
                        otp = otp.substring(0, 4);
                        this.otpListener.onOTPReceived(otp);
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    if (otpListener != null)
                        this.otpListener.onOTPTimeOut();
                    break;
                case CommonStatusCodes.API_NOT_CONNECTED:
                    if (otpListener != null)
                        this.otpListener.onOTPReceivedError("API NOT CONNECTED");
                    break;
                case CommonStatusCodes.NETWORK_ERROR:
                    if (otpListener != null)
                        this.otpListener.onOTPReceivedError("NETWORK ERROR");
                    break;
                case CommonStatusCodes.ERROR:
                    if (otpListener != null)
                        this.otpListener.onOTPReceivedError("SOME THING WENT WRONG");
                    break;
            }
        }
    }
}
