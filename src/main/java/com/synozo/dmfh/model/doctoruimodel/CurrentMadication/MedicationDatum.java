/*
 * Holds one medication entry for a patient as Gson maps it from JSON: each field's @SerializedName
 * gives the exact JSON key, and the getters and setters only read and write the fields, with no
 * checks or conversion. Every field is a String, so flags, identifiers and dates all arrive as
 * text and any parsing falls to the caller. Implementing Serializable lets a whole instance be
 * written with Java serialization, which works here because String is itself serializable.
 */
package com.synozo.dmfh.model.doctoruimodel.CurrentMadication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Any field whose key is missing from the JSON stays null after Gson fills the object, so each
 * getter may return null.
 */
public class MedicationDatum implements Serializable{

    @SerializedName("mrno")
    @Expose
    private String mrno;
    @SerializedName("medicationName")
    @Expose
    private String medicationName;
    @SerializedName("frequency")
    @Expose
    private String frequency;
    @SerializedName("rxyb")
    @Expose
    private String rxyb;
    @SerializedName("reason")
    @Expose
    private String reason;
    @SerializedName("remark")
    @Expose
    private String remark;
    /**
     * Start and end dates are each kept twice, as a local and a UTC string, exactly as received;
     * nothing here keeps the pair in step, so setting one leaves its partner unchanged.
     */
    @SerializedName("startDate")
    @Expose
    private String startDate;
    @SerializedName("startDateUTC")
    @Expose
    private String startDateUTC;
    @SerializedName("endDate")
    @Expose
    private String endDate;
    @SerializedName("endDateUTC")
    @Expose
    private String endDateUTC;
    @SerializedName("timeOfMed")
    @Expose
    private String timeOfMed;
    /**
     * isOngoingMedicine, isPickedUp and isEndingSoon are Strings rather than booleans, so callers
     * must compare their text; Gson reads a JSON boolean into a String field as its text, so true
     * arrives as "true".
     */
    @SerializedName("isOngoingMedicine")
    @Expose
    private String isOngoingMedicine;

    @SerializedName("isPickedUp")
    @Expose
    private String isPickedUp;

    @SerializedName("isEndingSoon")
    @Expose
    private String isEndingSoon;

    /**
     * Although it reads as an identifier it is held as a String; Gson stores a JSON number here as
     * its text, so 42 becomes "42".
     */
    @SerializedName("emrPatDtlsPHOrderId")
    @Expose
    private String emrPatDtlsPHOrderId;

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getRxyb() {
        return rxyb;
    }

    public void setRxyb(String rxyb) {
        this.rxyb = rxyb;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDateUTC() {
        return startDateUTC;
    }

    public void setStartDateUTC(String startDateUTC) {
        this.startDateUTC = startDateUTC;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDateUTC() {
        return endDateUTC;
    }

    public void setEndDateUTC(String endDateUTC) {
        this.endDateUTC = endDateUTC;
    }

    public String getTimeOfMed() {
        return timeOfMed;
    }

    public void setTimeOfMed(String timeOfMed) {
        this.timeOfMed = timeOfMed;
    }

    public String getIsOngoingMedicine() {
        return isOngoingMedicine;
    }

    public void setIsOngoingMedicine(String isOngoingMedicine) {
        this.isOngoingMedicine = isOngoingMedicine;
    }

    public String getIsPickedUp() {
        return isPickedUp;
    }

    public void setIsPickedUp(String isPickedUp) {
        this.isPickedUp = isPickedUp;
    }

    public String getIsEndingSoon() {
        return isEndingSoon;
    }

    public void setIsEndingSoon(String isEndingSoon) {
        this.isEndingSoon = isEndingSoon;
    }

    public String getEmrPatDtlsPHOrderId() {
        return emrPatDtlsPHOrderId;
    }

    public void setEmrPatDtlsPHOrderId(String emrPatDtlsPHOrderId) {
        this.emrPatDtlsPHOrderId = emrPatDtlsPHOrderId;
    }


}
