/*
 * Wraps the vitals array of the response so that Gson can read each element into a Vital.
 */
package com.synozo.dmfh.model.doctoruimodel.vitals_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Latest reading of each vital sign of an in-patient.
 */
public class VitalDetails implements Serializable {

    /**
     * Null, not empty, when the vitals key is missing.
     */
    @SerializedName("vitals")
    @Expose
    private List<Vital> vitals = null;

    public List<Vital> getVitals() {
        return vitals;
    }

    public void setVitals(List<Vital> vitals) {
        this.vitals = vitals;
    }
}
