/*
 * Holds one bookable location as a code and a display name, both strings mapped by Gson from JSON
 * keys of the same names.
 */
package com.synozo.dmfh.model.bookappointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A hospital location that appointments can be booked at.
 */
public class GetLocationModel implements Serializable {

    /**
     * BookAppointmentDoctorSlotModel carries the same locationCode and locationName pair, so
     * entries of the two can be matched by code.
     */
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    @SerializedName("locationName")
    @Expose
    private String locationName;

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
