/*
 * Wraps one page of clinical notes together with a status flag and a message, read by Gson from
 * JSON.
 */
package com.synozo.dmfh.model.doctoruimodel.DoctorClinicalNotes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of clinical notes; totalRecords is the count over all pages.
 */
public class ClinicalNoteListResponse implements Serializable {

    /**
     * A primitive boolean, so a missing status reads as false, the same as an explicit false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("statusMsg")
    @Expose
    private String statusMsg;
    /**
     * A primitive int, so a missing count reads as 0. It can exceed the size of clinicalNotesData:
     * for example, 45 in total with 20 notes on this page leaves 25 for later pages.
     */
    @SerializedName("totalRecords")
    @Expose
    private int totalRecords;
    /**
     * Null when the key is absent, even when totalRecords is above 0, so check for null before
     * iterating.
     */
    @SerializedName("clinicalNotesData")
    @Expose
    private List<ClinicalNoteListData> clinicalNotesData = null;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public List<ClinicalNoteListData> getClinicalNotesData() {
        return clinicalNotesData;
    }

    public void setClinicalNotesData(List<ClinicalNoteListData> clinicalNotesData) {
        this.clinicalNotesData = clinicalNotesData;
    }
}
