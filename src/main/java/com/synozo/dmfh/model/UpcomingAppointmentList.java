/*
 * Holds one upcoming appointment row for a doctor as Gson reads it from a JSON response: the slot
 * and token, the patient, the location, the video call fields, payment details and the last visit.
 * Every getter returns its field as stored and every setter overwrites it with no checks, so
 * status texts and flags keep the server's raw values. Boxed types are used throughout, so any key
 * the response omits comes back as null.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of a doctor's upcoming appointments. vcApptStatus is the video call state ("Confirmed",
 * "Pending", "OnHold", "InProgress"); isVCApptStart is 1 when the call may be started.
 */
public class UpcomingAppointmentList implements Serializable {

    /**
     * Boxed Integer like the other numeric fields. Unboxing a missing id throws
     * NullPointerException, so check for null first.
     */
    @SerializedName("apptAllocationId")
    @Expose
    private Integer apptAllocationId;
    /**
     * Kept as a string, so the token keeps exactly the form the server sends.
     */
    @SerializedName("tokenNo")
    @Expose
    private String tokenNo;
    /**
     * Raw UTC date text from the server; this class does no parsing or time zone conversion.
     */
    @SerializedName("allocationDateUTC")
    @Expose
    private String allocationDateUTC;
    @SerializedName("mrno")
    @Expose
    private String mrno;
    @SerializedName("patientName")
    @Expose
    private String patientName;
    @SerializedName("patientGender")
    @Expose
    private String patientGender;
    /**
     * The age is text, not a number, so it must be parsed before any arithmetic.
     */
    @SerializedName("patientAge")
    @Expose
    private String patientAge;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    @SerializedName("locationName")
    @Expose
    private String locationName;
    /**
     * An Integer flag rather than a Boolean, so a test such as comparing it to 1 must also handle
     * null.
     */
    @SerializedName("isVc")
    @Expose
    private Integer isVc;
    @SerializedName("vcInfoId")
    @Expose
    private Integer vcInfoId;
    /**
     * Stored unchanged, so values outside the set named in the class comment are kept as well,
     * since no check happens here.
     */
    @SerializedName("vcApptStatus")
    @Expose
    private String vcApptStatus;
    /**
     * Set independently of vcApptStatus; the class does not keep the two consistent.
     */
    @SerializedName("isVCApptStart")
    @Expose
    private Integer isVCApptStart;
    @SerializedName("empId")
    @Expose
    private String empId;
    /**
     * Boxed Boolean, so it has three states: true, false, and null when the response omits it.
     */
    @SerializedName("paymentStatus")
    @Expose
    private Boolean paymentStatus;
    /**
     * A money amount kept as text. Parse it before any comparison or sum, because string order
     * differs from numeric order: for example, "9" sorts after "10".
     */
    @SerializedName("dueAmount")
    @Expose
    private String dueAmount;
    /**
     * Three-state like paymentStatus. The lastVisited fields below come from separate keys and are
     * not cleared here when this is false or null.
     */
    @SerializedName("isFollowUp")
    @Expose
    private Boolean isFollowUp;
    @SerializedName("lastVisitedDoctorName")
    @Expose
    private String lastVisitedDoctorName;
    @SerializedName("lastVisitedDepartment")
    @Expose
    private String lastVisitedDepartment;
    @SerializedName("lastVisitedDateUTC")
    @Expose
    private String lastVisitedDateUTC;

    public Integer getApptAllocationId() {
        return apptAllocationId;
    }

    public void setApptAllocationId(Integer apptAllocationId) {
        this.apptAllocationId = apptAllocationId;
    }

    public String getTokenNo() {
        return tokenNo;
    }

    public void setTokenNo(String tokenNo) {
        this.tokenNo = tokenNo;
    }

    public String getAllocationDateUTC() {
        return allocationDateUTC;
    }

    public void setAllocationDateUTC(String allocationDateUTC) {
        this.allocationDateUTC = allocationDateUTC;
    }

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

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

    public Integer getIsVc() {
        return isVc;
    }

    public void setIsVc(Integer isVc) {
        this.isVc = isVc;
    }

    public Integer getVcInfoId() {
        return vcInfoId;
    }

    public void setVcInfoId(Integer vcInfoId) {
        this.vcInfoId = vcInfoId;
    }

    public String getVcApptStatus() {
        return vcApptStatus;
    }

    public void setVcApptStatus(String vcApptStatus) {
        this.vcApptStatus = vcApptStatus;
    }

    public Integer getIsVCApptStart() {
        return isVCApptStart;
    }

    public void setIsVCApptStart(Integer isVCApptStart) {
        this.isVCApptStart = isVCApptStart;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public Boolean getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(Boolean paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public Boolean getIsFollowUp() {
        return isFollowUp;
    }

    public void setIsFollowUp(Boolean isFollowUp) {
        this.isFollowUp = isFollowUp;
    }

    public String getLastVisitedDoctorName() {
        return lastVisitedDoctorName;
    }

    public void setLastVisitedDoctorName(String lastVisitedDoctorName) {
        this.lastVisitedDoctorName = lastVisitedDoctorName;
    }

    public String getLastVisitedDepartment() {
        return lastVisitedDepartment;
    }

    public void setLastVisitedDepartment(String lastVisitedDepartment) {
        this.lastVisitedDepartment = lastVisitedDepartment;
    }

    public String getLastVisitedDateUTC() {
        return lastVisitedDateUTC;
    }

    public void setLastVisitedDateUTC(String lastVisitedDateUTC) {
        this.lastVisitedDateUTC = lastVisitedDateUTC;
    }
}
