/*
 * Groups a year, kept as a string, with its TimelineMonth entries; Gson fills both from JSON.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One year of the timeline filters with the months that have entries.
 */
public class TimelineYearModel implements Serializable {

    @SerializedName("year")
    @Expose
    private String year;
    /**
     * The JSON key is singular but holds an array. The field stays null until it is set, and Gson
     * leaves it null when the key is missing.
     */
    @SerializedName("month")
    @Expose
    private List<TimelineMonth> month = null;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<TimelineMonth> getMonth() {
        return month;
    }

    public void setMonth(List<TimelineMonth> month) {
        this.month = month;
    }
}
