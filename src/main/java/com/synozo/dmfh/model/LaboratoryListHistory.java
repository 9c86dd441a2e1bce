/*
 * Gson mapping for one laboratory history entry, with each field bound to its JSON key through
 * SerializedName. Beside the fields shared with LaboratoryList, it carries an Arabic test name,
 * report times, a billing id and a unit, but no culture flag or remark. All values sit behind
 * plain accessors over fields that start null, and the class is Serializable so entries can move
 * whole through Java serialization.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LaboratoryListHistory implements Serializable {
    @SerializedName("testName")
    @Expose
    private String testName;
    /**
     * Second name for display in Arabic; null when the response omits it, with no fallback to
     * testName here.
     */
    @SerializedName("arabicTestName")
    @Expose
    private String arabicTestName;
    @SerializedName("testDateTime")
    @Expose
    private String testDateTime;
    @SerializedName("testDateTimeUTC")
    @Expose
    private String testDateTimeUTC;
    /**
     * Report times are separate from test times and, like them, stay raw strings in local and UTC
     * form.
     */
    @SerializedName("reportDateTime")
    @Expose
    private String reportDateTime;
    @SerializedName("reportDateTimeUTC")
    @Expose
    private String reportDateTimeUTC;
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
     * Integer, so an absent billing id reads back as null and unboxing it to int throws
     * NullPointerException.
     */
    @SerializedName("invPatientBillingId")
    @Expose
    private Integer invPatientBillingId;
    /**
     * Unit is kept separate from the result text; combining the two for display is left to
     * callers.
     */
    @SerializedName("unit")
    @Expose
    private String unit;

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

    /**
     * Service id stays an Integer here, while LaboratoryListModel stores its service id as a
     * String.
     */
    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public Integer getInvPatientBillingId() {
        return invPatientBillingId;
    }

    public void setInvPatientBillingId(Integer invPatientBillingId) {
        this.invPatientBillingId = invPatientBillingId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
