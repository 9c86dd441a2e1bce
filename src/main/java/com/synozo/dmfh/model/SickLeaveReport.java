/*
 * Carries one sick leave report as Gson maps it from JSON, with separate English and Arabic fields
 * for the doctor's name, speciality and designation. Every field is a plain holder: the class does
 * no formatting of leaveDate and does not build the download address from filePath.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One sick leave report of a visit. filePath is appended to the report download URL.
 */
public class SickLeaveReport implements Serializable {

    /**
     * Boxed, so an id missing from the response is null, not 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Kept as the raw string from the response; no date parsing happens here, so its format is
     * whatever the server sends.
     */
    @SerializedName("leaveDate")
    @Expose
    private String leaveDate;
    @SerializedName("doctorName")
    @Expose
    private String doctorName;
    /**
     * Each Arabic field is set separately from the English field it pairs with, and either may be
     * null when the response omits its key.
     */
    @SerializedName("arabicDoctorName")
    @Expose
    private String arabicDoctorName;
    @SerializedName("speciality")
    @Expose
    private String speciality;
    @SerializedName("arabicSpeciality")
    @Expose
    private String arabicSpeciality;
    @SerializedName("designation")
    @Expose
    private String designation;
    @SerializedName("arabicDesignation")
    @Expose
    private String arabicDesignation;
    /**
     * Only the part that follows the report download URL; nothing here joins the two, so a caller
     * building the address must handle null.
     */
    @SerializedName("filePath")
    @Expose
    private String filePath;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getArabicDoctorName() {
        return arabicDoctorName;
    }

    public void setArabicDoctorName(String arabicDoctorName) {
        this.arabicDoctorName = arabicDoctorName;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getArabicSpeciality() {
        return arabicSpeciality;
    }

    public void setArabicSpeciality(String arabicSpeciality) {
        this.arabicSpeciality = arabicSpeciality;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getArabicDesignation() {
        return arabicDesignation;
    }

    public void setArabicDesignation(String arabicDesignation) {
        this.arabicDesignation = arabicDesignation;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
