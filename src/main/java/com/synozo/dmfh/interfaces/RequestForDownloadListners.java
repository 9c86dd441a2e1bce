/*
 * Hands a Twilio chat Message.Media to the implementer when a download is requested.
 */
package com.synozo.dmfh.interfaces;

import com.twilio.chat.Message;

public interface RequestForDownloadListners {
    void onDownloadRequested(Message.Media media);
}
