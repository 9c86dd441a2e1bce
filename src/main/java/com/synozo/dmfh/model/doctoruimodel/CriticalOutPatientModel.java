/*
 * Holds one outpatient entry from JSON: name, record number, sex, age, location and the last visit
 * time in two forms. Every field is a string bound to the JSON key of the same name, so numbers
 * such as age are not parsed, and a missing key leaves the field null.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CriticalOutPatientModel implements Serializable {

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

    @SerializedName("sex")
    @Expose
    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Age arrives as text; callers that compare or sort by it must parse it themselves.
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

    @SerializedName("location")
    @Expose
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The local and UTC forms of the last visit come from separate keys; nothing here converts one
     * into the other or checks that they agree.
     */
    @SerializedName("lastVisitDateTime")
    @Expose
    private String lastVisitDateTime;

    public String getLastVisitDateTime() {
        return lastVisitDateTime;
    }

    public void setLastVisitDateTime(String lastVisitDateTime) {
        this.lastVisitDateTime = lastVisitDateTime;
    }

    @SerializedName("lastVisitDateTimeUTC")
    @Expose
    private String lastVisitDateTimeUTC;

    public String getLastVisitDateTimeUTC() {
        return lastVisitDateTimeUTC;
    }

    public void setLastVisitDateTimeUTC(String lastVisitDateTimeUTC) {
        this.lastVisitDateTimeUTC = lastVisitDateTimeUTC;
    }

}
