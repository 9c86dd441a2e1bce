/*
 * Groups the radiology results for one test name; Gson fills it from a "testName" string and a
 * "radiology" array of RadiologyModel entries.
 */
package com.synozo.dmfh.model.doctoruimodel.doc_emr_radiology;

import com.synozo.dmfh.model.RadiologyModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadiologyTestHistory {
    @Expose
    @SerializedName("testName")
    private String testName;
    /**
     * Starts null and stays null if the payload lacks the key, so callers must check for null
     * rather than expect an empty list. The setter stores the given reference and the getter
     * returns it, so a change made through either is seen by both.
     */
    @Expose
    @SerializedName("radiology")
    private List<RadiologyModel> radiology = null;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public List<RadiologyModel> getRadiology() {
        return radiology;
    }

    public void setRadiology(List<RadiologyModel> radiology) {
        this.radiology = radiology;
    }
}
