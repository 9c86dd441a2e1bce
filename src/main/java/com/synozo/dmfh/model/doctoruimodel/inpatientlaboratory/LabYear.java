/*
 * One year group in the laboratory payload: a "year" string and a "month" array of LabMonth
 * entries, both filled by Gson.
 */
package com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LabYear implements Serializable {
    @Expose
    @SerializedName("year")
    private String year;
    @Expose
    @SerializedName("month")
    private List<LabMonth> month = null;

    /**
     * The accessors are named getLabYear and getLabMonth, while the fields and keys are year and
     * month. Gson ignores accessor names, and the month list stays null if its key is absent.
     */
    public String getLabYear() {
        return year;
    }

    public void setLabYear(String year) {
        this.year = year;
    }

    public List<LabMonth> getLabMonth() {
        return month;
    }

    public void setLabMonth(List<LabMonth> month) {
        this.month = month;
    }
}
