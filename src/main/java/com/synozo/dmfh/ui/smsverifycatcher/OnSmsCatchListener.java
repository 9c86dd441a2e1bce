/*
 * Callback that receives the text of a caught SMS message as a plain string.
 */
package com.synozo.dmfh.ui.smsverifycatcher;

public interface OnSmsCatchListener<T> {
    void onSmsCatch(String message);
}
