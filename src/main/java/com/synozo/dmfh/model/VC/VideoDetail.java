/*
 * Holds two strings, a video token and a room SID, that Gson binds from the keys "videoToken" and
 * "roomSid". The accessors only read and replace them, and either stays null when its key is
 * absent.
 */
package com.synozo.dmfh.model.VC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoDetail implements Serializable
{

    @SerializedName("videoToken")
    @Expose
    private String videoToken;

    @SerializedName("roomSid")
    @Expose
    private String roomSid;

    public String getVideoToken()
    {
        return videoToken;
    }

    public void setVideoToken(String videoToken)
    {
        this.videoToken = videoToken;
    }

    public String getRoomSid() {
        return roomSid;
    }

    public void setRoomSid(String roomSid) {
        this.roomSid = roomSid;
    }
}
