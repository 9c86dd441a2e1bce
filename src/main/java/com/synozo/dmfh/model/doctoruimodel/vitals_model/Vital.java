/*
 * Gson reads one vital sign into this holder. The same class serves both the list of latest
 * readings in VitalDetails and the single sign in VitalHistoryModel, so any field that a given
 * response leaves out stays null. The class carries no logic beyond getters and setters.
 */
package com.synozo.dmfh.model.doctoruimodel.vitals_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A vital sign of an in-patient: the latest reading and, in the history response, the reference
 * range and earlier readings.
 */
public class Vital implements Serializable {

    /**
     * serviceId is a boxed Integer and stays null when absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("serviceId")
    @Expose
    private Integer serviceId;
    @SerializedName("testName")
    @Expose
    private String testName;
    @SerializedName("value")
    @Expose
    private String value;
    /**
     * variation is kept as any string sent, with no check against a fixed set of labels.
     */
    @SerializedName("variation")
    @Expose
    private String variation;
    @SerializedName("testDateUTC")
    @Expose
    private String testDateUTC;
    /**
     * normalRange and testHistory are filled only when the response includes them, and in a
     * latest-readings list they can stay null.
     */
    @SerializedName("normalRange")
    @Expose
    private String normalRange;
    /**
     * testHistory holds TestHistory entries in the order of the JSON array, and nothing here sorts
     * them by date.
     */
    @SerializedName("testHistory")
    @Expose
    private List<TestHistory> testHistory = null;

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVariation() {
        return variation;
    }

    public void setVariation(String variation) {
        this.variation = variation;
    }

    public String getTestDateUTC() {
        return testDateUTC;
    }

    public void setTestDateUTC(String testDateUTC) {
        this.testDateUTC = testDateUTC;
    }

    public String getNormalRange() {
        return normalRange;
    }

    public void setNormalRange(String normalRange) {
        this.normalRange = normalRange;
    }

    public List<TestHistory> getTestHistory() {
        return testHistory;
    }

    public void setTestHistory(List<TestHistory> testHistory) {
        this.testHistory = testHistory;
    }
}
