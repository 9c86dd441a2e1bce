/*
 * Gson mapping for one laboratory test record with the largest field count among the laboratory
 * classes: department names in two languages, test and report times in local and UTC form, result
 * details, service, billing and order ids, emrPatDtlsInvOrderId, plus culture and new flags. Each
 * field binds to its JSON key through SerializedName and starts null, so absent keys read back as
 * null. The class is Serializable and holds only accessors, with no parsing or checks.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LaboratoryModel implements Serializable {

    /**
     * Department text and its Arabic form are independent fields; either may be null without
     * affecting the other.
     */
    @SerializedName("department")
    @Expose
    private String department;
    @SerializedName("arabicDepartment")
    @Expose
    private String arabicDepartment;
    @SerializedName("testName")
    @Expose
    private String testName;
    /**
     * Both time strings are kept raw; nothing here parses them or checks that local and UTC agree.
     */
    @SerializedName("testDateTime")
    @Expose
    private String testDateTime;
    @SerializedName("testDateTimeUTC")
    @Expose
    private String testDateTimeUTC;
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("normalRange")
    @Expose
    private String normalRange;
    @SerializedName("variation")
    @Expose
    private String variation;
    @SerializedName("serviceId")
    @Expose
    private Integer serviceId;
    /**
     * Boolean wrapper: a missing key leaves null, and unboxing that in a condition such as if
     * (getIsCultureService()) throws NullPointerException.
     */
    @SerializedName("isCultureService")
    @Expose
    private Boolean isCultureService;
    @SerializedName("remark")
    @Expose
    private String remark;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    @SerializedName("reportDateTime")
    @Expose
    private String reportDateTime;
    @SerializedName("reportDateTimeUTC")
    @Expose
    private String reportDateTimeUTC;
    @SerializedName("invPatientBillingId")
    @Expose
    private Integer invPatientBillingId;
    /**
     * Three separate order-related ids are kept: emrPatDtlsInvOrderId here and orderID below,
     * beside invPatientBillingId above; none is derived from another.
     */
    @SerializedName("emrPatDtlsInvOrderId")
    @Expose
    private Integer emrPatDtlsInvOrderId;
    @SerializedName("orderID")
    @Expose
    private Integer orderID;
    /**
     * The JSON key isNew maps to this field while its accessors are named getNew and setNew, so a
     * rename must keep the SerializedName value.
     */
    @SerializedName("isNew")
    @Expose
    private Boolean isNew;

    /**
     * Gson fills fields directly, so these accessors serve app code only and their placement ahead
     * of field order changes nothing in the mapping.
     */
    public Integer getOrderID() {
        return orderID;
    }

    public void setOrderID(Integer orderID) {
        this.orderID = orderID;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getArabicDepartment() {
        return arabicDepartment;
    }

    public void setArabicDepartment(String arabicDepartment) {
        this.arabicDepartment = arabicDepartment;
    }

    public Boolean getNew() {
        return isNew;
    }

    /**
     * Passing null is allowed and makes getNew return null again.
     */
    public void setNew(Boolean aNew) {
        isNew = aNew;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestDateTime() {
        return testDateTime;
    }

    public void setTestDateTime(String testDateTime) {
        this.testDateTime = testDateTime;
    }

    public String getTestDateTimeUTC() {
        return testDateTimeUTC;
    }

    public void setTestDateTimeUTC(String testDateTimeUTC) {
        this.testDateTimeUTC = testDateTimeUTC;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getNormalRange() {
        return normalRange;
    }

    public void setNormalRange(String normalRange) {
        this.normalRange = normalRange;
    }

    public String getVariation() {
        return variation;
    }

    public void setVariation(String variation) {
        this.variation = variation;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public Boolean getIsCultureService() {
        return isCultureService;
    }

    public void setIsCultureService(Boolean isCultureService) {
        this.isCultureService = isCultureService;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getInvPatientBillingId() {
        return invPatientBillingId;
    }

    /**
     * Accepts null; the value is not checked against any billing record.
     */
    public void setInvPatientBillingId(Integer invPatientBillingId) {
        this.invPatientBillingId = invPatientBillingId;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getReportDateTime() {
        return reportDateTime;
    }

    public void setReportDateTime(String reportDateTime) {
        this.reportDateTime = reportDateTime;
    }

    public String getReportDateTimeUTC() {
        return reportDateTimeUTC;
    }

    public void setReportDateTimeUTC(String reportDateTimeUTC) {
        this.reportDateTimeUTC = reportDateTimeUTC;
    }

    public Integer getEmrPatDtlsInvOrderId() {
        return emrPatDtlsInvOrderId;
    }

    /**
     * Stores the id unchanged; no relation to orderID is enforced.
     */
    public void setEmrPatDtlsInvOrderId(Integer emrPatDtlsInvOrderId) {
        this.emrPatDtlsInvOrderId = emrPatDtlsInvOrderId;
    }
}
