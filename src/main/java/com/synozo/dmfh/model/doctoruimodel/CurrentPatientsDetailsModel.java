/*
 * Holds the detail view of one patient as Gson reads it from JSON: identity, bed, nursing station,
 * length of stay, admission and discharge times, and lists of diagnosis and surgery strings. Each
 * field is bound to the key of the same name. Missing keys leave nulls, including for the two
 * lists and the Integer. Values are stored as received, with no parsing.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CurrentPatientsDetailsModel implements Serializable {

    @SerializedName("patientName")
    @Expose
    private String patientName;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    @SerializedName("mrno")
    @Expose
    private String mrno;

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }


    @SerializedName("bedNumber")
    @Expose
    private String bedNumber;

    public String getBedNumber() {
        return bedNumber;
    }

    public void setBedNumber(String bedNumber) {
        this.bedNumber = bedNumber;
    }

    @SerializedName("gender")
    @Expose
    private String gender;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @SerializedName("age")
    @Expose
    private String age;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    @SerializedName("nursingStation")
    @Expose
    private String nursingStation;

    public String getNursingStation() {
        return nursingStation;
    }

    public void setNursingStation(String nursingStation) {
        this.nursingStation = nursingStation;
    }

    /**
     * Boxed Integer, so an absent losDays stays null; unboxing it into an int without a null check
     * throws NullPointerException.
     */
    @SerializedName("losDays")
    @Expose
    private Integer losDays;

    public Integer getLosDays() {
        return losDays;
    }

    public void setLosDays(Integer losDays) {
        this.losDays = losDays;
    }

    @SerializedName("admissionDate")
    @Expose
    private String admissionDate;

    public String getAdmissionDate() {
        return admissionDate;
    }

    public void setAdmissionDate(String admissionDate) {
        this.admissionDate = admissionDate;
    }

    @SerializedName("admissionDateUTC")
    @Expose
    private String admissionDateUTC;

    public String getAdmissionDateUTC() {
        return admissionDateUTC;
    }

    public void setAdmissionDateUTC(String admissionDateUTC) {
        this.admissionDateUTC = admissionDateUTC;
    }

    /**
     * Typed as Object, so Gson's default handling stores whatever JSON shape arrives: null, a
     * String for a quoted value, a Double for a number, or a map for an object. Callers must check
     * the type before casting.
     */
    @SerializedName("dischargeDate")
    @Expose
    private Object dischargeDate;

    public Object getDischargeDate() {
        return dischargeDate;
    }

    public void setDischargeDate(Object dischargeDate) {
        this.dischargeDate = dischargeDate;
    }

    /**
     * Unlike dischargeDate this is a plain String, so the two discharge values can differ in type
     * within the same record.
     */
    @SerializedName("dischargeDateUTC")
    @Expose
    private String dischargeDateUTC;

    public String getDischargeDateUTC() {
        return dischargeDateUTC;
    }

    public void setDischargeDateUTC(String dischargeDateUTC) {
        this.dischargeDateUTC = dischargeDateUTC;
    }

    /**
     * Null, not empty, when the diagnosis key is missing; check it before iterating.
     */
    @SerializedName("diagnosis")
    @Expose
    private List<String> diagnosis = null;

    public List<String> getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(List<String> diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * Same rule as diagnosis: null when the surgery key is missing, and each element is a plain
     * string.
     */
    @SerializedName("surgery")
    @Expose
    private List<String> surgery = null;

    public List<String> getSurgery() {
        return surgery;
    }

    public void setSurgery(List<String> surgery) {
        this.surgery = surgery;
    }

}
