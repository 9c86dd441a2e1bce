/*
 * Holds one prescription entry that Gson reads from JSON: an identifier and the medications under
 * it. Each field is bound to a JSON key by its annotation.
 */
package com.synozo.dmfh.model.dmfhNew;

import com.synozo.dmfh.model.MedicationModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivePrescriptionModel implements Serializable {

    /**
     * Bound to the encounterId key, so renaming the field leaves the JSON mapping unchanged.
     */
    @SerializedName("encounterId")
    @Expose
    private String prescription_id;

    public String getPrescription_id() {
        return prescription_id;
    }

    public void setPrescription_id(String prescription_id) {
        this.prescription_id = prescription_id;
    }

    /**
     * Stays null, not empty, when the JSON has no medicationList key.
     */
    @SerializedName("medicationList")
    @Expose
    private List<MedicationModel> medicationModelList = null;

    public List<MedicationModel> getMedicationModelList() {
        return medicationModelList;
    }

    public void setMedicationModelList(List<MedicationModel> medicationModelList) {
        this.medicationModelList = medicationModelList;
    }
}
