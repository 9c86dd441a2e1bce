/*
 * Gson reads the patient header fields plus a laboratoryTest array with one LaboratoryTest per
 * test. The header values, age included, stay strings exactly as received. The class is a
 * Serializable holder with getters and setters only.
 */
package com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Laboratory tests of an in-patient with the patient's header details.
 */
public class LaboratoryDetail implements Serializable {

    @SerializedName("patientName")
    @Expose
    private String patientName;
    /**
     * mrno is held as text and is not validated here.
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
     * admissionDateUTC is raw response text, and parsing it is left to the caller.
     */
    @SerializedName("admissionDateUTC")
    @Expose
    private String admissionDateUTC;
    /**
     * Null, not empty, when the laboratoryTest key is missing, while an empty JSON array gives an
     * empty list in array order.
     */
    @SerializedName("laboratoryTest")
    @Expose
    private List<LaboratoryTest> laboratoryTest = null;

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

    public List<LaboratoryTest> getLaboratoryTest() {
        return laboratoryTest;
    }

    public void setLaboratoryTest(List<LaboratoryTest> laboratoryTest) {
        this.laboratoryTest = laboratoryTest;
    }
}
