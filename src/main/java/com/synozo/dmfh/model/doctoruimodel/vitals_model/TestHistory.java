/*
 * Each element of the testHistory array in Vital becomes one of these objects. Gson fills the four
 * string fields from their keys, and the date stays text.
 */
package com.synozo.dmfh.model.doctoruimodel.vitals_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One earlier reading of a vital sign. variation is "Normal", "Abnormal" or "Critical".
 */
public class TestHistory implements Serializable {

    /**
     * value is text, so no unit or number type is imposed on the reading here.
     */
    @SerializedName("value")
    @Expose
    private String value;
    /**
     * Nothing here limits variation to the labels named in the class comment, so any string in the
     * response is kept.
     */
    @SerializedName("variation")
    @Expose
    private String variation;
    @SerializedName("remark")
    @Expose
    private String remark;
    /**
     * testDateUTC is the raw date text, and conversion to local time is left to the caller.
     */
    @SerializedName("testDateUTC")
    @Expose
    private String testDateUTC;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTestDateUTC() {
        return testDateUTC;
    }

    public void setTestDateUTC(String testDateUTC) {
        this.testDateUTC = testDateUTC;
    }
}
