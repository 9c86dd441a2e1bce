/*
 * Groups medications by administration time: the admin date in local and UTC string forms, and a
 * list of Medication entries, each pairing a name with its count.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MedicationRecord implements Serializable {

    @SerializedName("adminDate")
    @Expose
    private String adminDate;

    public String getAdminDate() {
        return adminDate;
    }

    public void setAdminDate(String adminDate) {
        this.adminDate = adminDate;
    }

    @SerializedName("adminDateUTC")
    @Expose
    private String adminDateUTC;

    public String getAdminDateUTC() {
        return adminDateUTC;
    }

    public void setAdminDateUTC(String adminDateUTC) {
        this.adminDateUTC = adminDateUTC;
    }

    /**
     * Null when the medication key is absent; this list's key has the same name as the name field
     * inside each Medication element.
     */
    @SerializedName("medication")
    @Expose
    private List<Medication> medication = null;

    public List<Medication> getMedication() {
        return medication;
    }

    public void setMedication(List<Medication> medication) {
        this.medication = medication;
    }

}
