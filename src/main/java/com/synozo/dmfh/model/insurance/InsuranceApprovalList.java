/*
 * Describes one insurance approval record as Gson reads it: the service and company it concerns,
 * its current status, whether it is billed, and when it was ordered, sent for approval, accepted,
 * rejected, processed and last updated. Each of those moments comes as a pair, a plain field and a
 * UTC-suffixed field, all Strings except processedOn. Nothing here parses, compares or orders
 * them, so callers that sort or check dates must parse them themselves. Every field is an object
 * type and stays null when its key is absent.
 */
package com.synozo.dmfh.model.insurance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsuranceApprovalList implements Serializable {

    /**
     * Fields follow the JSON keys in alphabetical order, while the accessors below are grouped
     * differently. Gson matches by key name, so this order has no effect on parsing.
     */
    @SerializedName("acceptedOn")
    @Expose
    private String acceptedOn;
    @SerializedName("acceptedOnUTC")
    @Expose
    private String acceptedOnUTC;
    @SerializedName("approvalSentOn")
    @Expose
    private String approvalSentOn;
    @SerializedName("approvalSentOnUTC")
    @Expose
    private String approvalSentOnUTC;
    @SerializedName("companyName")
    @Expose
    private String companyName;
    /**
     * Free text from the JSON. No set of allowed values is enforced here, so comparisons must
     * match the incoming spelling exactly.
     */
    @SerializedName("currentStatus")
    @Expose
    private String currentStatus;
    /**
     * A Boolean rather than a boolean, so it is null when the key is missing. Unboxing
     * getIsBilled() into a boolean then throws NullPointerException.
     */
    @SerializedName("isBilled")
    @Expose
    private Boolean isBilled;
    @SerializedName("lastUpdatedOn")
    @Expose
    private String lastUpdatedOn;
    @SerializedName("lastUpdatedOnUTC")
    @Expose
    private String lastUpdatedOnUTC;
    @SerializedName("orderOn")
    @Expose
    private String orderOn;
    @SerializedName("orderOnUTC")
    @Expose
    private String orderOnUTC;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives: a string becomes a
     * String, a number a Double, an object a map and an array a list. Callers must check the type
     * before casting, and toString is the simplest way to show the value.
     */
    @SerializedName("processedOn")
    @Expose
    private Object processedOn;
    @SerializedName("processedOnUTC")
    @Expose
    private String processedOnUTC;
    @SerializedName("rejectedOn")
    @Expose
    private String rejectedOn;
    @SerializedName("rejectedOnUTC")
    @Expose
    private String rejectedOnUTC;
    @SerializedName("serviceName")
    @Expose
    private String serviceName;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public String getLastUpdatedOnUTC() {
        return lastUpdatedOnUTC;
    }

    public void setLastUpdatedOnUTC(String lastUpdatedOnUTC) {
        this.lastUpdatedOnUTC = lastUpdatedOnUTC;
    }

    public String getAcceptedOn() {
        return acceptedOn;
    }

    public void setAcceptedOn(String acceptedOn) {
        this.acceptedOn = acceptedOn;
    }

    public String getAcceptedOnUTC() {
        return acceptedOnUTC;
    }

    public void setAcceptedOnUTC(String acceptedOnUTC) {
        this.acceptedOnUTC = acceptedOnUTC;
    }

    public String getRejectedOn() {
        return rejectedOn;
    }

    public void setRejectedOn(String rejectedOn) {
        this.rejectedOn = rejectedOn;
    }

    public String getRejectedOnUTC() {
        return rejectedOnUTC;
    }

    public void setRejectedOnUTC(String rejectedOnUTC) {
        this.rejectedOnUTC = rejectedOnUTC;
    }

    public Object getProcessedOn() {
        return processedOn;
    }

    public void setProcessedOn(Object processedOn) {
        this.processedOn = processedOn;
    }

    public String getProcessedOnUTC() {
        return processedOnUTC;
    }

    public void setProcessedOnUTC(String processedOnUTC) {
        this.processedOnUTC = processedOnUTC;
    }

    public String getApprovalSentOn() {
        return approvalSentOn;
    }

    public void setApprovalSentOn(String approvalSentOn) {
        this.approvalSentOn = approvalSentOn;
    }

    public String getApprovalSentOnUTC() {
        return approvalSentOnUTC;
    }

    public void setApprovalSentOnUTC(String approvalSentOnUTC) {
        this.approvalSentOnUTC = approvalSentOnUTC;
    }

    public String getOrderOn() {
        return orderOn;
    }

    public void setOrderOn(String orderOn) {
        this.orderOn = orderOn;
    }

    public String getOrderOnUTC() {
        return orderOnUTC;
    }

    public void setOrderOnUTC(String orderOnUTC) {
        this.orderOnUTC = orderOnUTC;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public Boolean getIsBilled() {
        return isBilled;
    }

    public void setIsBilled(Boolean isBilled) {
        this.isBilled = isBilled;
    }

}
