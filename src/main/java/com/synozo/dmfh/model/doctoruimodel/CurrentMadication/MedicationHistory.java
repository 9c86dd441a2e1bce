/*
 * Wraps the list of MedicationTestHistory entries that Gson reads from the medicationTestHistory
 * key.
 */
package com.synozo.dmfh.model.doctoruimodel.CurrentMadication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Administration history of one medication.
 */
public class MedicationHistory implements Serializable {

    /**
     * Starts null, and Gson keeps it null if the key is missing; the setter stores the caller's
     * list itself, not a copy.
     */
    @SerializedName("medicationTestHistory")
    @Expose
    private List<MedicationTestHistory> medicationTestHistory = null;

    public List<MedicationTestHistory> getMedicationTestHistory() {
        return medicationTestHistory;
    }

    public void setMedicationTestHistory(List<MedicationTestHistory> medicationTestHistory) {
        this.medicationTestHistory = medicationTestHistory;
    }
}
