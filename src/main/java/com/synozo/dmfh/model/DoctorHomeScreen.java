/*
 * Gson mapping for the doctor home payload: five lists of appointment and patient entries plus one
 * profile object, each bound to its JSON key by SerializedName. Every field starts null, so a key
 * missing from the response leaves its getter returning null rather than an empty list. The class
 * holds no logic; callers read each section through its getter and must null-check before
 * iterating.
 */
package com.synozo.dmfh.model;

import com.synozo.dmfh.model.doctoruimodel.CriticalOutPatientModel;
import com.synozo.dmfh.model.doctoruimodel.CurrentInPatientModel;
import com.synozo.dmfh.model.doctoruimodel.DoctorProfileModel;
import com.synozo.dmfh.model.doctoruimodel.HighCarePatientModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorHomeScreen {

    /**
     * Both this list and vcUpcomingAppointmentList hold UpcomingAppointmentList entries but are
     * filled from separate JSON keys, so neither merges into the other.
     */
    @SerializedName("upcomingAppointmentList")
    @Expose
    private List<UpcomingAppointmentList> upcomingAppointmentList = null;

    @SerializedName("vcUpcomingAppointmentList")
    @Expose
    private List<UpcomingAppointmentList> vcUpcomingAppointmentList = null;

    @SerializedName("currentInPatientList")
    @Expose
    private List<CurrentInPatientModel> currentInPatientList = null;

    @SerializedName("criticalOutPatientList")
    @Expose
    private List<CriticalOutPatientModel> criticalOutPatientList = null;

    @SerializedName("highCarePatientList")
    @Expose
    private List<HighCarePatientModel> highCarePatientList = null;

    /**
     * Single object rather than a list; null when the response has no doctorProfile key.
     */
    @SerializedName("doctorProfile")
    @Expose
    private DoctorProfileModel doctorProfile = null;

    public List<UpcomingAppointmentList> getUpcomingAppointmentList() {
        return upcomingAppointmentList;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through the getter.
     */
    public void setUpcomingAppointmentList(List<UpcomingAppointmentList> upcomingAppointmentList) {
        this.upcomingAppointmentList = upcomingAppointmentList;
    }

    public List<UpcomingAppointmentList> getVcUpcomingAppointmentList() {
        return vcUpcomingAppointmentList;
    }

    public void setVcUpcomingAppointmentList(List<UpcomingAppointmentList> vcUpcomingAppointmentList) {
        this.vcUpcomingAppointmentList = vcUpcomingAppointmentList;
    }

    public List<CurrentInPatientModel> getCurrentInPatientList() {
        return currentInPatientList;
    }

    public void setCurrentInPatientList(List<CurrentInPatientModel> currentInPatientList) {
        this.currentInPatientList = currentInPatientList;
    }

    public List<CriticalOutPatientModel> getCriticalOutPatientList() {
        return criticalOutPatientList;
    }

    public void setCriticalOutPatientList(List<CriticalOutPatientModel> criticalOutPatientList) {
        this.criticalOutPatientList = criticalOutPatientList;
    }

    public List<HighCarePatientModel> getHighCarePatientList() {
        return highCarePatientList;
    }

    public void setHighCarePatientList(List<HighCarePatientModel> highCarePatientList) {
        this.highCarePatientList = highCarePatientList;
    }

    public DoctorProfileModel getDoctorProfile() {
        return doctorProfile;
    }

    /**
     * Replaces the whole profile; passing null clears it.
     */
    public void setDoctorProfile(DoctorProfileModel doctorProfile) {
        this.doctorProfile = doctorProfile;
    }

}
