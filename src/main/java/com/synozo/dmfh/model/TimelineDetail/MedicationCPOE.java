/*
 * Pairs a heading title with the list of medicine entries under it, and Gson fills both from JSON.
 */
package com.synozo.dmfh.model.TimelineDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A medication heading of a timeline visit with its medicines.
 */
public class MedicationCPOE implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Starts null, and Gson leaves it null when the key is absent, so callers must check before
     * iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("medicationDetails")
    @Expose
    private List<MedicationDetails> medicationDetails = null;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MedicationDetails> getMedicationDetails() {
        return medicationDetails;
    }

    public void setMedicationDetails(List<MedicationDetails> medicationDetails) {
        this.medicationDetails = medicationDetails;
    }
}
