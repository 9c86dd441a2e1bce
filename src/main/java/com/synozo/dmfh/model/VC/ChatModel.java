/*
 * Describes one chat message: its text, its send time in several forms, whether the local user
 * sent it, and any media attached through the Twilio Chat Message.Media type. Gson binds each
 * field to the JSON key of the same name. The accessors only read and replace fields, so no value
 * here is derived from another.
 */
package com.synozo.dmfh.model.VC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.twilio.chat.Message;

import java.io.Serializable;
import java.util.Date;

public class ChatModel implements Serializable {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * This is a primitive boolean, so a message whose JSON lacks "fromMe" reads as false.
     */
    @SerializedName("fromMe")
    @Expose
    private boolean fromMe;
    @SerializedName("utcDate")
    @Expose
    private String utcDate;
    @SerializedName("chatTime")
    @Expose
    private String chatTime;
    /**
     * Unlike the string date fields, this holds a java.util.Date, so Gson parses and writes it
     * with its configured date format.
     */
    @SerializedName("dateTime")
    @Expose
    private Date dateTime;

    @SerializedName("hasMedia")
    @Expose
    private boolean hasMedia;

    @SerializedName("messageMedia")
    @Expose
    private Message.Media messageMedia;


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public String getUtcDate() {
        return utcDate;
    }

    public void setUtcDate(String utcDate) {
        this.utcDate = utcDate;
    }

    public String getChatTime() {
        return chatTime;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isHasMedia() {
        return hasMedia;
    }

    public void setHasMedia(boolean hasMedia) {
        this.hasMedia = hasMedia;
    }

    public Message.Media getMessageMedia()
    {
        return messageMedia;
    }

    public void setMessageMedia(Message.Media messageMedia) {
        this.messageMedia = messageMedia;
    }

}
