/*
 * Gson mapping for one laboratory result record, each field bound to its JSON key by
 * SerializedName. Unlike the other laboratory types, every field including the ids is a String,
 * and the record adds a test result id, a result status, a location code and name, and an mrno
 * value. It keeps only a UTC test time, has no logic beyond accessors, and is Serializable for
 * Java serialization.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LaboratoryListModel implements Serializable {
    @SerializedName("testName")
    @Expose
    private String testName;
    @SerializedName("arabicTestName")
    @Expose
    private String arabicTestName;
    @SerializedName("testDateTimeUTC")
    @Expose
    private String testDateTimeUTC;
    @SerializedName("result")
    @Expose
    private String result;
    /**
     * The range arrives under the key refRange, unlike the normalRange key used by the other
     * laboratory classes.
     */
    @SerializedName("refRange")
    @Expose
    private String refRange;
    /**
     * Ids are held as Strings, so equality checks compare text and arithmetic needs parsing by the
     * caller.
     */
    @SerializedName("invPatBillingID")
    @Expose
    private String invPatBillingID;
    @SerializedName("invTestResultID")
    @Expose
    private String invTestResultID;
    /**
     * Status is free text; no set of allowed values is enforced here.
     */
    @SerializedName("resultStatus")
    @Expose
    private String resultStatus;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    /**
     * Location name travels alongside locationCode; nothing here keeps the two consistent.
     */
    @SerializedName("locationName")
    @Expose
    private String locationName;
    @SerializedName("serviceID")
    @Expose
    private String serviceID;
    /**
     * Stored and returned unchanged; no format check happens in this class.
     */
    @SerializedName("mrno")
    @Expose
    private String mrno;

    public String getTestDateTimeUTC() {
        return testDateTimeUTC;
    }

    public void setTestDateTimeUTC(String testDateTimeUTC) {
        this.testDateTimeUTC = testDateTimeUTC;
    }

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getInvTestResultID() {
        return invTestResultID;
    }

    public void setInvTestResultID(String invTestResultID) {
        this.invTestResultID = invTestResultID;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getArabicTestName() {
        return arabicTestName;
    }

    public void setArabicTestName(String arabicTestName) {
        this.arabicTestName = arabicTestName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRefRange() {
        return refRange;
    }

    public void setRefRange(String refRange) {
        this.refRange = refRange;
    }

    public String getInvPatBillingID() {
        return invPatBillingID;
    }

    public void setInvPatBillingID(String invPatBillingID) {
        this.invPatBillingID = invPatBillingID;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getServiceID() {
        return serviceID;
    }

    /**
     * Replaces the stored id text as given; null is accepted.
     */
    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }
}
