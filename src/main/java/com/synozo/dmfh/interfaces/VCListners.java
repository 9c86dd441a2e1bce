/*
 * Chat callbacks built on Twilio's Message type: one new message, the full message list, and
 * whether an image was sent.
 */
package com.synozo.dmfh.interfaces;

import com.twilio.chat.Message;

import java.util.List;

public interface VCListners {
    void onNewMessageGet(Message message);
    void onAllMessageGet(List<Message> messages);
    void onImageSent(boolean isSent);
}
