/*
 * Gson mapping for one laboratory test row: name, times, result, normal range, variation, a
 * service id, a culture flag and a remark, each bound to its JSON key. It is Serializable so rows
 * can be passed whole through Java serialization, and it holds no logic beyond accessors.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LaboratoryList implements Serializable {

    @SerializedName("testName")
    @Expose
    private String testName;
    /**
     * Local and UTC test times are kept as two separate raw strings; nothing here parses or
     * converts between them.
     */
    @SerializedName("testDateTime")
    @Expose
    private String testDateTime;
    @SerializedName("testDateTimeUTC")
    @Expose
    private String testDateTimeUTC;
    /**
     * Result, range and variation are all text, so any numeric comparison needs parsing by the
     * caller.
     */
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("normalRange")
    @Expose
    private String normalRange;
    @SerializedName("variation")
    @Expose
    private String variation;
    /**
     * Wrapper types let a missing or JSON null value stay null; unboxing getServiceId or
     * getIsCultureService into a primitive then throws NullPointerException.
     */
    @SerializedName("serviceId")
    @Expose
    private Integer serviceId;
    @SerializedName("isCultureService")
    @Expose
    private Boolean isCultureService;
    @SerializedName("remark")
    @Expose
    private String remark;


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
}
