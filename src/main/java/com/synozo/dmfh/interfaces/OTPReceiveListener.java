/*
 * Reports three outcomes of waiting for a one-time code: the code, a timeout, or an error string.
 */
package com.synozo.dmfh.interfaces;

public interface OTPReceiveListener {
    void onOTPReceived(String otp);

    void onOTPTimeOut();

    void onOTPReceivedError(String error);
}
