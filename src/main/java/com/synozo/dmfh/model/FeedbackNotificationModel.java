/*
 * Serializable pair of text fields, a date and a message; the date stays a raw string and is never
 * parsed here.
 */
package com.synozo.dmfh.model;

import java.io.Serializable;

public class FeedbackNotificationModel implements Serializable {
    String Date;
    String message;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
