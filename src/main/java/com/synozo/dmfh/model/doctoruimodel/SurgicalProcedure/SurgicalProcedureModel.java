/*
 * Summarizes one scheduled or performed surgery as read from JSON: its name, location, surgeon,
 * status text, scheduled and actual dates each in two string forms, a done flag and an integer
 * identifier. Gson maps each key onto the field beside it, and the accessors only read or replace
 * those fields without checks.
 */
package com.synozo.dmfh.model.doctoruimodel.SurgicalProcedure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SurgicalProcedureModel implements Serializable {

    @SerializedName("surgeryName")
    @Expose
    private String surgeryName;
    @SerializedName("scheduleDate")
    @Expose
    private String scheduleDate;
    @SerializedName("scheduleDateUTC")
    @Expose
    private String scheduleDateUTC;
    @SerializedName("surgeryLocation")
    @Expose
    private String surgeryLocation;
    @SerializedName("surgeonName")
    @Expose
    private String surgeonName;
    @SerializedName("surgeryDate")
    @Expose
    private String surgeryDate;
    @SerializedName("surgeryDateUTC")
    @Expose
    private String surgeryDateUTC;
    @SerializedName("surgeryStatus")
    @Expose
    private String surgeryStatus;

    /**
     * A boxed Boolean, so it has three states: true, false, or null when the key is absent. The
     * JSON key keeps the "is" prefix, but the accessors drop it.
     */
    @SerializedName("isSurgeryDone")
    @Expose
    private Boolean isSurgeryDone;

    /**
     * A boxed Integer that is null when the key is missing. Comparing two of these with == tests
     * identity, so use equals, or unbox after a null check.
     */
    @SerializedName("otMastRegisterId")
    @Expose
    private Integer otMastRegisterId;

    public String getSurgeryName() {
        return surgeryName;
    }

    public void setSurgeryName(String surgeryName) {
        this.surgeryName = surgeryName;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getScheduleDateUTC() {
        return scheduleDateUTC;
    }

    public void setScheduleDateUTC(String scheduleDateUTC) {
        this.scheduleDateUTC = scheduleDateUTC;
    }

    public String getSurgeryLocation() {
        return surgeryLocation;
    }

    public void setSurgeryLocation(String surgeryLocation) {
        this.surgeryLocation = surgeryLocation;
    }

    public String getSurgeonName() {
        return surgeonName;
    }

    public void setSurgeonName(String surgeonName) {
        this.surgeonName = surgeonName;
    }

    public String getSurgeryDate() {
        return surgeryDate;
    }

    public void setSurgeryDate(String surgeryDate) {
        this.surgeryDate = surgeryDate;
    }

    public String getSurgeryDateUTC() {
        return surgeryDateUTC;
    }

    public void setSurgeryDateUTC(String surgeryDateUTC) {
        this.surgeryDateUTC = surgeryDateUTC;
    }

    public String getSurgeryStatus() {
        return surgeryStatus;
    }

    public void setSurgeryStatus(String surgeryStatus) {
        this.surgeryStatus = surgeryStatus;
    }

    /**
     * Returns the boxed value as stored. Assigning it to a primitive boolean or testing it
     * directly in an if throws NullPointerException when the payload had no isSurgeryDone key.
     */
    public Boolean getSurgeryDone() {
        return isSurgeryDone;
    }

    public void setSurgeryDone(Boolean surgeryDone) {
        isSurgeryDone = surgeryDone;
    }

    public Integer getOtMastRegisterId() {
        return otMastRegisterId;
    }

    public void setOtMastRegisterId(Integer otMastRegisterId) {
        this.otMastRegisterId = otMastRegisterId;
    }
}
