/*
 * Top-level response for a patient's EMR summary. status and statusMsg report the outcome, and the
 * other fields each hold one section (vital, laboratory, radiology, medication, surgical and
 * clinical notes) that Gson fills from the matching keys. The accessors only pass references
 * through, so a section obtained from a getter is the same object held here, and changes made to
 * it show in this model.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance succeeds only if every non-null section object is itself
 * Serializable; the Vital and RadiologyRecord classes shown here are.
 */
public class PatientViewEMRModel implements Serializable{

    /**
     * status is a Boolean wrapper, so when the key is missing it is null and must be checked
     * before unboxing.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statusMsg")
    @Expose
    private String statusMsg;
    @SerializedName("vital")
    @Expose
    private Vital vital;
    @SerializedName("laboratoryRecord")
    @Expose
    private LaboratoryRecord laboratoryRecord;
    @SerializedName("radiologyRecord")
    @Expose
    private RadiologyRecord radiologyRecord;
    @SerializedName("medicationRecord")
    @Expose
    private MedicationRecord medicationRecord;
    /**
     * Surgical data arrive as a JSON array with one SurgicalRecord per element; the explicit null
     * initializer matches the default, so an absent key leaves null rather than an empty list.
     */
    @SerializedName("surgicalRecord")
    @Expose
    private ArrayList<SurgicalRecord> surgicalRecord = null;
    @SerializedName("clinicalNotesRecord")
    @Expose
    private ClinicalNotesRecord clinicalNotesRecord;

    public LaboratoryRecord getLaboratoryRecord() {
        return laboratoryRecord;
    }

    public void setLaboratoryRecord(LaboratoryRecord laboratoryRecord) {
        this.laboratoryRecord = laboratoryRecord;
    }

    public RadiologyRecord getRadiologyRecord() {
        return radiologyRecord;
    }

    public void setRadiologyRecord(RadiologyRecord radiologyRecord) {
        this.radiologyRecord = radiologyRecord;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public Vital getVital() {
        return vital;
    }

    public void setVital(Vital vital) {
        this.vital = vital;
    }

    public MedicationRecord getMedicationRecord() {
        return medicationRecord;
    }

    public void setMedicationRecord(MedicationRecord medicationRecord) {
        this.medicationRecord = medicationRecord;
    }


    public ClinicalNotesRecord getClinicalNotesRecord() {
        return clinicalNotesRecord;
    }

    public void setClinicalNotesRecord(ClinicalNotesRecord clinicalNotesRecord) {
        this.clinicalNotesRecord = clinicalNotesRecord;
    }


    public ArrayList<SurgicalRecord> getSurgicalRecord() {
        return surgicalRecord;
    }

    public void setSurgicalRecord(ArrayList<SurgicalRecord> surgicalRecord) {
        this.surgicalRecord = surgicalRecord;
    }
}
