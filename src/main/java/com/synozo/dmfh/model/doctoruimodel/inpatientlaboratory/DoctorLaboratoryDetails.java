/*
 * Top-level laboratory payload that holds a list of LabYear groups alongside a single
 * LaboratoryDetail object. Gson fills both from the "years" and "laboratoryDetails" keys.
 */
package com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoctorLaboratoryDetails implements Serializable {
    /**
     * Either field stays null when its key is absent, so callers should reach the nested year and
     * month lists only after null checks.
     */
    @Expose
    @SerializedName("years")
    private List<LabYear> years = null;
    @Expose
    @SerializedName("laboratoryDetails")
    private LaboratoryDetail laboratoryDetails = null;

    public List<LabYear> getYears() {
        return years;
    }

    public void setYears(List<LabYear> years) {
        this.years = years;
    }

    public LaboratoryDetail getLaboratoryDetails() {
        return laboratoryDetails;
    }

    public void setLaboratoryDetails(LaboratoryDetail laboratoryDetails) {
        this.laboratoryDetails = laboratoryDetails;
    }
}
