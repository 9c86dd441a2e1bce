/*
 * Wraps the surgeryList array of the response so that Gson can read each element into a
 * SurgicalProcedureModel.
 */
package com.synozo.dmfh.model.doctoruimodel.SurgicalProcedure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Surgical procedures of an in-patient.
 */
public class PatientSurgicalDetailsModel implements Serializable {

    /**
     * Stays null, not empty, when the response has no surgeryList key.
     */
    @SerializedName("surgeryList")
    @Expose
    private List<SurgicalProcedureModel> surgeryList = null;

    public List<SurgicalProcedureModel> getSurgeryList() {
        return surgeryList;
    }

    public void setSurgeryList(List<SurgicalProcedureModel> surgeryList) {
        this.surgeryList = surgeryList;
    }
}
