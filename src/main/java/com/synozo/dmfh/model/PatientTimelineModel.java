/*
 * Describes one timeline visit entry parsed by Gson. It is used as an element of
 * TimelineOverViewModel's patientTimeline list. Numeric and flag fields use wrapper types, so each
 * is null rather than 0 or false when its key is missing. All dates and times stay as raw strings,
 * with no parsing here.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PatientTimelineModel implements Serializable {

    /**
     * An Integer wrapper, so an absent visitNo reads as null. Unboxing it into an int without a
     * check throws NullPointerException.
     */
    @SerializedName("visitNo")
    @Expose
    private Integer visitNo;
    @SerializedName("mrno")
    @Expose
    private String mrno;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    @SerializedName("department")
    @Expose
    private String department;
    @SerializedName("patFinEncounterId")
    @Expose
    private Integer patFinEncounterId;
    /**
     * The JSON key is isDischarged and the accessors are getIsDischarged and setIsDischarged. A
     * missing key leaves null, so treat the flag as three-state.
     */
    @SerializedName("isDischarged")
    @Expose
    private Boolean isDischarged;
    @SerializedName("visitPurpose")
    @Expose
    private String visitPurpose;
    @SerializedName("doctorName")
    @Expose
    private String doctorName;
    /**
     * fromDate and fromUTCTime come from separate keys and are never derived from each other. The
     * field fromUTCTime is filled from the JSON key fromTimeUTC.
     */
    @SerializedName("fromDate")
    @Expose
    private String fromDate;
    @SerializedName("episodestatus")
    @Expose
    private String episodestatus;
    /**
     * Stored as a String, unlike visitNo and patFinEncounterId, so a numeric JSON value arrives as
     * its text form.
     */
    @SerializedName("apptAllocationId")
    @Expose
    private String apptAllocationId;
    @SerializedName("doctorDesignation")
    @Expose
    private String doctorDesignation;
    @SerializedName("fromTimeUTC")
    @Expose
    private String fromUTCTime;

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Integer getPatFinEncounterId() {
        return patFinEncounterId;
    }

    public void setPatFinEncounterId(Integer patFinEncounterId) {
        this.patFinEncounterId = patFinEncounterId;
    }

    public String getVisitPurpose() {
        return visitPurpose;
    }

    public void setVisitPurpose(String visitPurpose) {
        this.visitPurpose = visitPurpose;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getEpisodestatus() {
        return episodestatus;
    }

    public void setEpisodestatus(String episodestatus) {
        this.episodestatus = episodestatus;
    }

    public String getApptAllocationId() {
        return apptAllocationId;
    }

    public void setApptAllocationId(String apptAllocationId) {
        this.apptAllocationId = apptAllocationId;
    }

    public String getDoctorDesignation() {
        return doctorDesignation;
    }

    public void setDoctorDesignation(String doctorDesignation) {
        this.doctorDesignation = doctorDesignation;
    }

    public String getFromUTCTime() {
        return fromUTCTime;
    }

    public void setFromUTCTime(String fromUTCTime) {
        this.fromUTCTime = fromUTCTime;
    }

    public Integer getVisitNo() {
        return visitNo;
    }

    public void setVisitNo(Integer visitNo) {
        this.visitNo = visitNo;
    }

    /**
     * Returns the wrapper as-is. Code such as if (m.getIsDischarged()) throws NullPointerException
     * when the key was absent.
     */
    public Boolean getIsDischarged() {
        return isDischarged;
    }

    public void setIsDischarged(Boolean isDischarged) {
        this.isDischarged = isDischarged;
    }
}
