/*
 * Gson mapping for one medication entry, each field bound to its JSON key by SerializedName. Every
 * field is a String, including the start and end dates and the three is-prefixed flags, so callers
 * compare text rather than booleans and parse dates themselves. Start and end dates come in local
 * and UTC form as separate fields, and the class is Serializable with only accessors.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MedicationModel implements Serializable {


    @SerializedName("medicationName")
    @Expose
    private String medicationName;
    @SerializedName("frequency")
    @Expose
    private String frequency;
    /**
     * Key rxyb is used as it stands; the value passes through without interpretation.
     */
    @SerializedName("rxyb")
    @Expose
    private String rxyb;
    @SerializedName("reason")
    @Expose
    private String reason;
    @SerializedName("remark")
    @Expose
    private String remark;
    @SerializedName("startDate")
    @Expose
    private String startDate;
    /**
     * Local and UTC forms are independent strings; updating one does not update the other.
     */
    @SerializedName("startDateUTC")
    @Expose
    private String startDateUTC;
    @SerializedName("endDate")
    @Expose
    private String endDate;
    @SerializedName("endDateUTC")
    @Expose
    private String endDateUTC;
    /**
     * Time of medication is free text, separate from frequency; no schedule is computed from
     * either here.
     */
    @SerializedName("timeOfMed")
    @Expose
    private String timeOfMed;
    /**
     * String flag, not Boolean: a check such as Boolean.parseBoolean(getIsOngoingMedicine())
     * yields true only for text equal to true ignoring case, and false for null or any other text.
     */
    @SerializedName("isOngoingMedicine")
    @Expose
    private String isOngoingMedicine;
    @SerializedName("isPickedUp")
    @Expose
    private String isPickedUp;
    /**
     * Held as text; nothing here derives it from endDate, so it may disagree with the dates.
     */
    @SerializedName("isEndingSoon")
    @Expose
    private String isEndingSoon;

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
}
