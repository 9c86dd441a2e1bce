/*
 * Holds one radiology test record parsed by Gson. Apart from its identifiers, it tracks the test
 * through entry, order, verification and release, each with a name or date pair. Every date comes
 * in two separate strings, a plain one and a UTC one, and nothing here keeps a pair in step.
 * Changing a local string leaves its UTC partner untouched.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The first five keys match RadiologyList exactly, so the same JSON object can be read into either
 * class. Only this one keeps the result and workflow fields.
 */
public class RadiologyModel implements Serializable {

    @SerializedName("mrno")
    @Expose
    private String mrno;
    @SerializedName("serviceId")
    @Expose
    private Integer serviceId;
    @SerializedName("testName")
    @Expose
    private String testName;
    @SerializedName("entryDate")
    @Expose
    private String entryDate;
    @SerializedName("entryDateUTC")
    @Expose
    private String entryDateUTC;

    /**
     * The result text is stored unchanged and is null when the key is missing.
     */
    @SerializedName("result")
    @Expose
    private String result;
    /**
     * verifyBy, verifyDate and verifyDateUTC are filled independently, so any of them can be
     * present while the others are null.
     */
    @SerializedName("verifyBy")
    @Expose
    private String verifyBy;
    @SerializedName("verifyDate")
    @Expose
    private String verifyDate;
    @SerializedName("verifyDateUTC")
    @Expose
    private String verifyDateUTC;
    @SerializedName("orderBy")
    @Expose
    private String orderBy;

    /**
     * The release trio mirrors the verify trio: one name and two date strings, each read from its
     * own key.
     */
    @SerializedName("releasedBy")
    @Expose
    private String releasedBy;
    @SerializedName("releasedDate")
    @Expose
    private String releasedDate;
    @SerializedName("releasedDateUTC")
    @Expose
    private String releasedDateUTC;

    /**
     * orderDate and orderDateUTC pair with orderBy above. Declaration order has no effect on how
     * Gson matches keys.
     */
    @SerializedName("orderDate")
    @Expose
    private String orderDate;
    @SerializedName("orderDateUTC")
    @Expose
    private String orderDateUTC;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;

    /**
     * An Integer wrapper, so null means the key was absent. A JSON string that is not a number
     * makes Gson fail while parsing.
     */
    @SerializedName("refId")
    @Expose
    private Integer refId;

    /**
     * Unlike serviceId and refId, this is a String, so a numeric JSON value is kept as its text
     * form and is not range-checked.
     */
    @SerializedName("invPatBillingId")
    @Expose
    private String invPatBillingId;

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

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

    public Integer getRefId() {
        return refId;
    }

    public void setRefId(Integer refId) {
        this.refId = refId;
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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVerifyBy() {
        return verifyBy;
    }

    public void setVerifyBy(String verifyBy) {
        this.verifyBy = verifyBy;
    }

    public String getVerifyDate() {
        return verifyDate;
    }

    public void setVerifyDate(String verifyDate) {
        this.verifyDate = verifyDate;
    }

    public String getVerifyDateUTC() {
        return verifyDateUTC;
    }

    public void setVerifyDateUTC(String verifyDateUTC) {
        this.verifyDateUTC = verifyDateUTC;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getReleasedBy() {
        return releasedBy;
    }

    public void setReleasedBy(String releasedBy) {
        this.releasedBy = releasedBy;
    }

    public String getReleasedDate() {
        return releasedDate;
    }

    public void setReleasedDate(String releasedDate) {
        this.releasedDate = releasedDate;
    }

    public String getReleasedDateUTC() {
        return releasedDateUTC;
    }

    public void setReleasedDateUTC(String releasedDateUTC) {
        this.releasedDateUTC = releasedDateUTC;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderDateUTC() {
        return orderDateUTC;
    }

    public void setOrderDateUTC(String orderDateUTC) {
        this.orderDateUTC = orderDateUTC;
    }

    public String getInvPatBillingId() {
        return invPatBillingId;
    }

    public void setInvPatBillingId(String invPatBillingId) {
        this.invPatBillingId = invPatBillingId;
    }
}
