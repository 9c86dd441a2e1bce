/*
 * Wraps the list of MedicationDatum entries that Gson reads from the medicationData key.
 */
package com.synozo.dmfh.model.doctoruimodel.CurrentMadication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Current or past medication of an in-patient.
 */
public class DoctorMedicationDetails implements Serializable {

    /**
     * Null when the key is absent and an empty list for an empty array, so callers must check for
     * null before iterating.
     */
    @SerializedName("medicationData")
    @Expose
    private List<MedicationDatum> medicationData = null;

    public List<MedicationDatum> getMedicationData() {
        return medicationData;
    }

    public void setMedicationData(List<MedicationDatum> medicationData) {
        this.medicationData = medicationData;
    }
}
