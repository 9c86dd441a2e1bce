/*
 * Holds one line of a timeline visit heading as four strings that Gson maps from JSON keys of the
 * same names. No rules are applied, so any of them may be null when the response leaves its key
 * out.
 */
package com.synozo.dmfh.model.TimelineDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line under a diagnosis/plan or CPOE heading of a timeline visit.
 */
public class HeadingDetail implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Free text from the response, not an enum, so any comparison against it must match the
     * server's spelling exactly.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("treatmentPlan")
    @Expose
    private String treatmentPlan;
    @SerializedName("service")
    @Expose
    private String service;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTreatmentPlan() {
        return treatmentPlan;
    }

    public void setTreatmentPlan(String treatmentPlan) {
        this.treatmentPlan = treatmentPlan;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
