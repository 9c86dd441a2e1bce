package com.synozo.dmfh.model.VC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Chat token and channel of a video call appointment, read from the same response as
 * VideoDetail.
 */
public class ChatDetail implements Serializable {

    @SerializedName("chatToken")
    @Expose
    private String chatToken;
    @SerializedName("channelSid")
    @Expose
    private String channelSid;

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public String getChannelSid() {
        return channelSid;
    }

    public void setChannelSid(String channelSid) {
        this.channelSid = channelSid;
    }
}
