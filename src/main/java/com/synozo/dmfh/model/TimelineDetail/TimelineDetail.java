/*
 * Gathers the sections of one timeline entry as Gson reads them: chief complaints and visit
 * summary as string lists, and lists of DiagnosisNPlan, Cpoe, VitalSign and MedicationCPOE
 * objects. Every list field starts null and stays null when its key is absent, so callers must
 * check each one before use. The accessors only read and replace fields.
 */
package com.synozo.dmfh.model.TimelineDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TimelineDetail implements Serializable
{

    @SerializedName("mrno")
    @Expose
    private String  mrno = null;
    @SerializedName("chiefComplaint")
    @Expose
    private List<String> chiefComplaint = null;
    @SerializedName("diagnosisNPlan")
    @Expose
    private List<DiagnosisNPlan> diagnosisNPlan = null;
    @SerializedName("cpoe")
    @Expose
    private List<Cpoe> cpoe = null;

    @SerializedName("vitalSigns")
    @Expose
    private List<VitalSign> vitalSigns = null;
    /**
     * The JSON key is "medicationDetails", yet the elements are MedicationCPOE, not the
     * MedicationDetails class. Renaming the field leaves the wire key unchanged, but changing the
     * annotation would leave this list null for existing responses.
     */
    @SerializedName("medicationDetails")
    @Expose
    private List<MedicationCPOE> medicationCPOE = null;
    @SerializedName("visitSummary")
    @Expose
    private List<String> visitSummary = null;

    public List<String> getChiefComplaint() {
        return chiefComplaint;
    }

    public void setChiefComplaint(List<String> chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public List<DiagnosisNPlan> getDiagnosisNPlan() {
        return diagnosisNPlan;
    }

    public void setDiagnosisNPlan(List<DiagnosisNPlan> diagnosisNPlan) {
        this.diagnosisNPlan = diagnosisNPlan;
    }

    public List<Cpoe> getCpoe() {
        return cpoe;
    }

    public void setCpoe(List<Cpoe> cpoe) {
        this.cpoe = cpoe;
    }

    public List<VitalSign> getVitalSigns() {
        return vitalSigns;
    }

    public void setVitalSigns(List<VitalSign> vitalSigns) {
        this.vitalSigns = vitalSigns;
    }

    public List<MedicationCPOE> getMedicationCPOE() {
        return medicationCPOE;
    }

    public void setMedicationCPOE(List<MedicationCPOE> medicationCPOE) {
        this.medicationCPOE = medicationCPOE;
    }

    public List<String> getVisitSummary() {
        return visitSummary;
    }

    public void setVisitSummary(List<String> visitSummary) {
        this.visitSummary = visitSummary;
    }

}
