/*
 * Holds one current inpatient entry as Gson reads it from JSON: record number, name, bed, gender,
 * age, location, visit number, nursing station and admission time. All fields are strings except
 * visitNumber, which is a boxed Integer, and each is bound to the JSON key of the same name.
 * Missing keys leave fields null, and values are stored unchanged.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentInPatientModel implements Serializable {

    @SerializedName("mrno")
    @Expose
    private String mrno;

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    @SerializedName("patientName")
    @Expose
    private String patientName;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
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

    /**
     * A string, not a number, so sorting or comparing by age needs parsing first.
     */
    @SerializedName("age")
    @Expose
    private String age;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Raw location code string, stored exactly as received.
     */
    @SerializedName("locationCode")
    @Expose
    private String locationCode;

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    /**
     * Boxed, so a missing or null visitNumber stays null; unboxing it into an int without a check
     * would throw NullPointerException.
     */
    @SerializedName("visitNumber")
    @Expose
    private Integer visitNumber;

    public Integer getVisitNumber() {
        return visitNumber;
    }

    public void setVisitNumber(Integer visitNumber) {
        this.visitNumber = visitNumber;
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
     * The local and UTC admission times are separate strings from separate keys, stored without
     * conversion.
     */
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

}
