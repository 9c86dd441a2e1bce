/*
 * Gson-mapped record for one notification entry, with the same JSON keys and accessors as the
 * feedback record but without its two unannotated fields. Each annotated field takes the value of
 * the key named in @SerializedName. Getters and setters pass values through unchanged, with no
 * validation or defaults. Instances can be written with Java object serialization, since every
 * field is a String or Integer.
 */
package com.synozo.dmfh.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationList implements Serializable {

    /**
     * notificationId, commonID and status are boxed, so a missing or null key leaves null rather
     * than 0; compare with equals, or check for null before unboxing.
     */
    @SerializedName("notificationId")
    @Expose
    private Integer notificationId;
    @SerializedName("commonID")
    @Expose
    private Integer commonID;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("notificationTitle")
    @Expose
    private String notificationTitle;
    @SerializedName("notificationMessage")
    @Expose
    private String notificationMessage;
    /**
     * Dates stay raw strings; callers must parse or format them into local time and handle a null
     * string.
     */
    @SerializedName("notificationDate")
    @Expose
    private String notificationDate;
    @SerializedName("notificationDateUTC")
    @Expose
    private String notificationDateUTC;

    /**
     * fcmNotificationType is an Integer code copied as received; nothing here maps it to a
     * meaning.
     */
    @SerializedName("fcmNotificationType")
    @Expose
    private Integer fcmNotificationType;
    @SerializedName("commonDate")
    @Expose
    private String commonDate;
    /**
     * feedbackSubject and feedbackTypeCode exist on every instance but stay null when the server
     * omits them.
     */
    @SerializedName("feedbackSubject")
    @Expose
    private String feedbackSubject;
    @SerializedName("feedbackTypeCode")
    @Expose
    private Integer feedbackTypeCode;


    public Integer getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getNotificationDateUTC() {
        return notificationDateUTC;
    }

    public void setNotificationDateUTC(String notificationDateUTC) {
        this.notificationDateUTC = notificationDateUTC;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCommonID() {
        return commonID;
    }

    public void setCommonID(Integer commonID) {
        this.commonID = commonID;
    }

    public Integer getFcmNotificationType() {
        return fcmNotificationType;
    }

    public void setFcmNotificationType(Integer fcmNotificationType) {
        this.fcmNotificationType = fcmNotificationType;
    }

    public String getCommonDate() {
        return commonDate;
    }

    public void setCommonDate(String commonDate) {
        this.commonDate = commonDate;
    }

    public String getFeedbackSubject() {
        return feedbackSubject;
    }

    public void setFeedbackSubject(String feedbackSubject) {
        this.feedbackSubject = feedbackSubject;
    }

    public Integer getFeedbackTypeCode() {
        return feedbackTypeCode;
    }

    public void setFeedbackTypeCode(Integer feedbackTypeCode) {
        this.feedbackTypeCode = feedbackTypeCode;
    }
}
