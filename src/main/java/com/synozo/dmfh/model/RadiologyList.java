/*
 * Holds a short radiology entry: mrno, serviceId, testName and two entry-date strings. These are
 * the same five JSON keys that open RadiologyModel. The home-screen payload's radiologyList key
 * fills RadiologyModel, not this type.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RadiologyList implements Serializable {

    @SerializedName("mrno")
    @Expose
    private String mrno;
    /**
     * An Integer wrapper, so it is null when serviceId is missing from the JSON.
     */
    @SerializedName("serviceId")
    @Expose
    private Integer serviceId;
    @SerializedName("testName")
    @Expose
    private String testName;
    /**
     * entryDate and entryDateUTC are independent raw strings. Nothing here converts one into the
     * other or checks their format.
     */
    @SerializedName("entryDate")
    @Expose
    private String entryDate;
    @SerializedName("entryDateUTC")
    @Expose
    private String entryDateUTC;

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getEntryDateUTC() {
        return entryDateUTC;
    }

    public void setEntryDateUTC(String entryDateUTC) {
        this.entryDateUTC = entryDateUTC;
    }

}
