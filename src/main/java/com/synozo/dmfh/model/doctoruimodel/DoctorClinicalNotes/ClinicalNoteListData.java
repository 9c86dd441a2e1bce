/*
 * Holds one clinical note row as three strings and a flag, read by Gson from JSON keys of the same
 * names.
 */
package com.synozo.dmfh.model.doctoruimodel.DoctorClinicalNotes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One clinical note in the list: template, author and entry time.
 */
public class ClinicalNoteListData implements Serializable {

    @SerializedName("templateName")
    @Expose
    private String templateName;
    @SerializedName("employeeName")
    @Expose
    private String employeeName;
    /**
     * Raw UTC date text from the server; no parsing happens here.
     */
    @SerializedName("entryDateUTC")
    @Expose
    private String entryDateUTC;
    /**
     * A primitive boolean, so a response without this key reads as false, the same as a note that
     * is not counter-signed.
     */
    @SerializedName("isCounterSigned")
    @Expose
    private boolean isCounterSigned;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEntryDateUTC() {
        return entryDateUTC;
    }

    public void setEntryDateUTC(String entryDateUTC) {
        this.entryDateUTC = entryDateUTC;
    }

    public boolean isCounterSigned() {
        return isCounterSigned;
    }

    public void setCounterSigned(boolean isCounterSigned) {
        this.isCounterSigned = isCounterSigned;
    }
}
