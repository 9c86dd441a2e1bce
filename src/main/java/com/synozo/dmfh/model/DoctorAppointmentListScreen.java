/*
 * Gson mapping for one JSON list of upcoming appointment entries; Serializable so whole instances
 * can go through Java serialization.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoctorAppointmentListScreen implements Serializable {

    @SerializedName("doctorUpcomingAppointmentDetail")
    @Expose
    private List<UpcomingAppointmentList> upcomingAppointmentList = null;

    /**
     * Returns null when the key was absent, since the field starts null.
     */
    public List<UpcomingAppointmentList> getDoctorUpcomingAppointmentDetail() {
        return upcomingAppointmentList;
    }

    public void setDoctorUpcomingAppointmentDetail(List<UpcomingAppointmentList> upcomingAppointmentList) {
        this.upcomingAppointmentList = upcomingAppointmentList;
    }
}
