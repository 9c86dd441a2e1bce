/*
 * Holds one medication row as an id, a name and dose text, with no Gson annotations on its fields,
 * as in MedicalServiceModel.
 */
package com.synozo.dmfh.model.dmfhNew;

import java.io.Serializable;

/**
 * One row of the medication table on the appointment and radiology detail screens.
 */
public class MedicationDoseModel implements Serializable {

    /**
     * A primitive int, so an id that was never set reads as 0, which cannot be told apart from a
     * real id of 0.
     */
    private int medication_id;
    private String medication_name;
    private String medication_dose;

    public int getMedication_id() {
        return medication_id;
    }

    public void setMedication_id(int medication_id) {
        this.medication_id = medication_id;
    }

    public String getMedication_name() {
        return medication_name;
    }

    public void setMedication_name(String medication_name) {
        this.medication_name = medication_name;
    }

    public String getMedication_dose() {
        return medication_dose;
    }

    public void setMedication_dose(String medication_dose) {
        this.medication_dose = medication_dose;
    }
}
