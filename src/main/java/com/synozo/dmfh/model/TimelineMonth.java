/*
 * Holds one month entry of the timeline filter as a name and a number, read by Gson from JSON.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One month of a filter year: its display name and its number (1 to 12).
 */
public class TimelineMonth implements Serializable {

    @SerializedName("monthName")
    @Expose
    private String monthName;
    /**
     * Boxed, and nothing here checks the 1 to 12 range, so the value is whatever the server sends,
     * or null if the key is absent.
     */
    @SerializedName("monthNumber")
    @Expose
    private Integer monthNumber;

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public Integer getMonthNumber() {
        return monthNumber;
    }

    public void setMonthNumber(Integer monthNumber) {
        this.monthNumber = monthNumber;
    }
}
