/*
 * Gson reads a test name, its reference range and the list of earlier results for one laboratory
 * test into this holder. It has no logic beyond getters and setters.
 */
package com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Earlier results of one laboratory test and its reference range.
 */
public class LaboratoryTestHistory implements Serializable {

    @SerializedName("testName")
    @Expose
    private String testName;
    /**
     * normalRange is free text as sent, so no numeric bounds are parsed from it here.
     */
    @SerializedName("normalRange")
    @Expose
    private String normalRange;
    /**
     * Null when historyDetails is missing, while an empty JSON array gives an empty list. Entries
     * keep the array order and are not sorted.
     */
    @SerializedName("historyDetails")
    @Expose
    private List<LabHistoryDetails> historyDetails = null;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getNormalRange() {
        return normalRange;
    }

    public void setNormalRange(String normalRange) {
        this.normalRange = normalRange;
    }

    public List<LabHistoryDetails> getHistoryDetails() {
        return historyDetails;
    }

    public void setHistoryDetails(List<LabHistoryDetails> historyDetails) {
        this.historyDetails = historyDetails;
    }
}
