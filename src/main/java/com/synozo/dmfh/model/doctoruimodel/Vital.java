/*
 * Holds a vitals section: the entry date as local and UTC text plus a list of VitalRecord entries,
 * each filled by Gson from the key on its field.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Vital implements Serializable  {

    @SerializedName("entryDate")
    @Expose
    private String entryDate;
    @SerializedName("entryDateUTC")
    @Expose
    private String entryDateUTC;
    /**
     * The list stays null when the key is absent, so callers must check for null before iterating;
     * Gson builds an ArrayList for this List field, and Java serialization of Vital also needs
     * each VitalRecord to be Serializable.
     */
    @SerializedName("vitalRecord")
    @Expose
    private List<VitalRecord> vitalRecord = null;

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getEntryDateUTC() {
        return entryDateUTC;
    }

    public void setEntryDateUTC(String entryDateUTC) {
        this.entryDateUTC = entryDateUTC;
    }

    public List<VitalRecord> getVitalRecord() {
        return vitalRecord;
    }

    public void setVitalRecord(List<VitalRecord> vitalRecord) {
        this.vitalRecord = vitalRecord;
    }

}
