/*
 * Gson fills this holder from a doctor-profile JSON object, taking each field from the key named
 * in its SerializedName. Because it is Serializable, the object can travel in an Intent or Bundle.
 * The getters and setters only read and write the fields, with no checks or conversions.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The doctor's own profile; a doctor may belong to several departments.
 */
public class DoctorProfileModel implements Serializable {

    @SerializedName("doctorName")
    @Expose
    private String doctorName;
    @SerializedName("employeeId")
    @Expose
    private String employeeId;
    @SerializedName("profilePhoto")
    @Expose
    private String profilePhoto;
    /**
     * Gson leaves department, designation and speciality null when their keys are missing, so a
     * caller must check for null before it reads any of the three lists.
     */
    @SerializedName("department")
    @Expose
    private List<String> department = null;
    @SerializedName("designation")
    @Expose
    private List<String> designation = null;
    @SerializedName("speciality")
    @Expose
    private List<String> speciality = null;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    /**
     * Returns the stored list itself, so a change a caller makes to it also changes this profile.
     */
    public List<String> getDepartment() {
        return department;
    }

    public void setDepartment(List<String> department) {
        this.department = department;
    }

    public List<String> getDesignation() {
        return designation;
    }

    public void setDesignation(List<String> designation) {
        this.designation = designation;
    }

    public List<String> getSpeciality() {
        return speciality;
    }

    public void setSpeciality(List<String> speciality) {
        this.speciality = speciality;
    }
}
