/*
 * Gson reads the same patient header fields as the history model, plus a radiology array with one
 * RadiologyModel per result. Header values, including age, stay strings exactly as received. The
 * class is a Serializable holder with getters and setters only.
 */
package com.synozo.dmfh.model.doctoruimodel.doc_emr_radiology;

import com.synozo.dmfh.model.RadiologyModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Radiology results of an in-patient with the patient's header details.
 */
public class DocEmrRadiologyModel implements Serializable {

    @SerializedName("patientName")
    @Expose
    private String patientName;
    /**
     * mrno is held as text and is not checked or formatted here.
     */
    @SerializedName("mrno")
    @Expose
    private String mrno;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("age")
    @Expose
    private String age;
    /**
     * admissionDateUTC is raw response text, and turning it into a date is left to the caller.
     */
    @SerializedName("admissionDateUTC")
    @Expose
    private String admissionDateUTC;
    /**
     * Null, not empty, when the radiology key is missing, while an empty JSON array gives an empty
     * list. The elements keep the order of the array.
     */
    @SerializedName("radiology")
    @Expose
    private List<RadiologyModel> radiology = null;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAdmissionDateUTC() {
        return admissionDateUTC;
    }

    public void setAdmissionDateUTC(String admissionDateUTC) {
        this.admissionDateUTC = admissionDateUTC;
    }

    public List<RadiologyModel> getRadiology() {
        return radiology;
    }

    public void setRadiology(List<RadiologyModel> radiology) {
        this.radiology = radiology;
    }
}
