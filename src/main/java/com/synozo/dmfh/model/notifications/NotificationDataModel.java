/*
 * Gson reads status, statusMsg and one page of notificationList entries into this holder. It has
 * the same fields as FeedbackDataModel and no logic.
 */
package com.synozo.dmfh.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of notifications. The total count is read from "totalRecords" of the same
 * object by the caller.
 */
public class NotificationDataModel implements Serializable {

    /**
     * status is boxed, so a missing key gives null rather than false.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statusMsg")
    @Expose
    private String statusMsg;
    /**
     * Stays null when the key is missing, while an empty page gives an empty list in array order.
     */
    @SerializedName("notificationList")
    @Expose
    private List<NotificationList> notificationList = null;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public List<NotificationList> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(List<NotificationList> notificationList) {
        this.notificationList = notificationList;
    }
}
