/*
 * Carries patient name, mrno, mobile number and refresh token string as read from JSON. The fields
 * have package access, so code in the same package can read or write them without going through
 * the accessors.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PatientNationalityIdModel implements Serializable {

    @SerializedName("patientName")
    @Expose
    String patientName;
    @SerializedName("mrno")
    @Expose
    String mrno;
    @SerializedName("mobileNo")
    @Expose
    String mobileNo;
    /**
     * Kept as a plain String, with no checks on format or length.
     */
    @SerializedName("refreshTokenNo")
    @Expose
    String refreshTokenNo;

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

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getRefreshTokenNo() {
        return refreshTokenNo;
    }

    public void setRefreshTokenNo(String refreshTokenNo) {
        this.refreshTokenNo = refreshTokenNo;
    }
}
