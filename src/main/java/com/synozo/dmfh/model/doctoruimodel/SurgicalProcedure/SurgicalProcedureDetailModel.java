/*
 * Holds the record of one operation as read from a JSON payload: the staff on the case, the start
 * and end times, the planned and actual procedure text, and findings during the operation. Gson
 * fills each private field from the key named in its @SerializedName and works on the fields
 * directly, so the getters and setters serve only the app's own code and play no part in the
 * mapping. Every field is a String that is stored and returned as received, with no parsing,
 * trimming or checks. A key missing from the JSON leaves its field null.
 */
package com.synozo.dmfh.model.doctoruimodel.SurgicalProcedure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a String, which is itself Serializable, so standard
 * Java serialization covers the whole object without custom code.
 */
public class SurgicalProcedureDetailModel implements Serializable {

    @SerializedName("postOperationActualProcedure")
    @Expose
    private String postOperationActualProcedure;
    /**
     * The end time is kept twice, here and in procedureEndTimeUTC, and the class never derives one
     * from the other. Each setter updates only its own copy, so a caller that changes a time must
     * set both to keep them in step.
     */
    @SerializedName("procedureEndTime")
    @Expose
    private String procedureEndTime;
    @SerializedName("technician")
    @Expose
    private String technician;
    @SerializedName("woundClass")
    @Expose
    private String woundClass;
    @SerializedName("scrubNurse")
    @Expose
    private String scrubNurse;
    @SerializedName("anesthetist")
    @Expose
    private String anesthetist;
    @SerializedName("procedureStartTime")
    @Expose
    private String procedureStartTime;
    /**
     * Kept as free text rather than a number, so any amount or unit is whatever string the payload
     * carried. Code that needs arithmetic must parse it itself and cope with null or non-numeric
     * text.
     */
    @SerializedName("bloodLoss")
    @Expose
    private String bloodLoss;
    @SerializedName("circulatingNurse")
    @Expose
    private String circulatingNurse;
    @SerializedName("collectedPatientTissue")
    @Expose
    private String collectedPatientTissue;
    /**
     * Also text rather than an integer, so scores are compared as strings; for example, "2" and "
     * 2" count as different values here.
     */
    @SerializedName("asaScore")
    @Expose
    private String asaScore;
    /**
     * The start time is likewise held as a local string and a UTC string that are independent of
     * each other. Nothing here converts between them or checks that they agree.
     */
    @SerializedName("procedureStartTimeUTC")
    @Expose
    private String procedureStartTimeUTC;
    @SerializedName("complications")
    @Expose
    private String complications;
    @SerializedName("discrepancyInGauze")
    @Expose
    private String discrepancyInGauze;
    @SerializedName("surgeon")
    @Expose
    private String surgeon;
    @SerializedName("technicalDetailsOfPerformedProcedure")
    @Expose
    private String technicalDetailsOfPerformedProcedure;
    @SerializedName("procedureEndTimeUTC")
    @Expose
    private String procedureEndTimeUTC;
    @SerializedName("intraOPTransfusion")
    @Expose
    private String intraOPTransfusion;
    /**
     * Paired with postOperationActualProcedure: one holds the plan and the other what was done.
     * Nothing in this class compares the two.
     */
    @SerializedName("preOperationPlannedProcedure")
    @Expose
    private String preOperationPlannedProcedure;

    /**
     * Each accessor returns the stored reference unchanged, and may return null for any field the
     * JSON omitted.
     */
    public String getProcedureStartTime() {
        return procedureStartTime;
    }

    public void setProcedureStartTime(String procedureStartTime) {
        this.procedureStartTime = procedureStartTime;
    }

    public String getProcedureStartTimeUTC() {
        return procedureStartTimeUTC;
    }

    public void setProcedureStartTimeUTC(String procedureStartTimeUTC) {
        this.procedureStartTimeUTC = procedureStartTimeUTC;
    }

    public String getProcedureEndTime() {
        return procedureEndTime;
    }

    public void setProcedureEndTime(String procedureEndTime) {
        this.procedureEndTime = procedureEndTime;
    }

    public String getProcedureEndTimeUTC() {
        return procedureEndTimeUTC;
    }

    public void setProcedureEndTimeUTC(String procedureEndTimeUTC) {
        this.procedureEndTimeUTC = procedureEndTimeUTC;
    }




    public String getPreOperationPlannedProcedure() {
        return preOperationPlannedProcedure;
    }

    public void setPreOperationPlannedProcedure(String preOperationPlannedProcedure) {
        this.preOperationPlannedProcedure = preOperationPlannedProcedure;
    }

    public String getPostOperationActualProcedure() {
        return postOperationActualProcedure;
    }

    public void setPostOperationActualProcedure(String postOperationActualProcedure) {
        this.postOperationActualProcedure = postOperationActualProcedure;
    }

    public String getSurgeon() {
        return surgeon;
    }

    public void setSurgeon(String surgeon) {
        this.surgeon = surgeon;
    }

    public String getTechnician() {
        return technician;
    }

    public void setTechnician(String technician) {
        this.technician = technician;
    }

    public String getCirculatingNurse() {
        return circulatingNurse;
    }

    public void setCirculatingNurse(String circulatingNurse) {
        this.circulatingNurse = circulatingNurse;
    }

    public String getAnesthetist() {
        return anesthetist;
    }

    public void setAnesthetist(String anesthetist) {
        this.anesthetist = anesthetist;
    }

    public String getScrubNurse() {
        return scrubNurse;
    }

    public void setScrubNurse(String scrubNurse) {
        this.scrubNurse = scrubNurse;
    }

    public String getTechnicalDetailsOfPerformedProcedure() {
        return technicalDetailsOfPerformedProcedure;
    }

    public void setTechnicalDetailsOfPerformedProcedure(String technicalDetailsOfPerformedProcedure) {
        this.technicalDetailsOfPerformedProcedure = technicalDetailsOfPerformedProcedure;
    }

    public String getComplications() {
        return complications;
    }

    public void setComplications(String complications) {
        this.complications = complications;
    }

    public String getCollectedPatientTissue() {
        return collectedPatientTissue;
    }

    public void setCollectedPatientTissue(String collectedPatientTissue) {
        this.collectedPatientTissue = collectedPatientTissue;
    }

    public String getBloodLoss() {
        return bloodLoss;
    }

    public void setBloodLoss(String bloodLoss) {
        this.bloodLoss = bloodLoss;
    }

    public String getIntraOPTransfusion() {
        return intraOPTransfusion;
    }

    public void setIntraOPTransfusion(String intraOPTransfusion) {
        this.intraOPTransfusion = intraOPTransfusion;
    }

    public String getDiscrepancyInGauze() {
        return discrepancyInGauze;
    }

    public void setDiscrepancyInGauze(String discrepancyInGauze) {
        this.discrepancyInGauze = discrepancyInGauze;
    }

    public String getWoundClass() {
        return woundClass;
    }

    public void setWoundClass(String woundClass) {
        this.woundClass = woundClass;
    }

    public String getAsaScore() {
        return asaScore;
    }

    public void setAsaScore(String asaScore) {
        this.asaScore = asaScore;
    }

}
