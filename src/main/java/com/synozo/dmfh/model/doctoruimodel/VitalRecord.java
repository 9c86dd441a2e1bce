package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One vital sign reading: its name (e.g. "Pulse", "BP") and its value as text.
 */
public class VitalRecord implements Serializable {

    @SerializedName("testName")
    @Expose
    private String testName;
    @SerializedName("value")
    @Expose
    private String value;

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
}
