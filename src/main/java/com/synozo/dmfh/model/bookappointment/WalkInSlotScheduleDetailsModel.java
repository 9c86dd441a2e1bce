/*
 * Pairs a location name with a list of ScheduleDateModel entries, both filled by Gson from JSON;
 * only the name identifies the location here, since there is no code field.
 */
package com.synozo.dmfh.model.bookappointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Walk-in schedule of a doctor at one location, by date.
 */
public class WalkInSlotScheduleDetailsModel implements Serializable {

    @SerializedName("locationName")
    @Expose
    private String locationName;
    /**
     * Null until set, and Gson leaves it null when the key is missing; an empty array gives an
     * empty list.
     */
    @SerializedName("scheduleDate")
    @Expose
    private List<ScheduleDateModel> scheduleDate = null;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public List<ScheduleDateModel> getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(List<ScheduleDateModel> scheduleDate) {
        this.scheduleDate = scheduleDate;
    }
}
