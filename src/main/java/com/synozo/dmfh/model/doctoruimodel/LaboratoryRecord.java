/*
 * Groups lab data for one entry time: the entry date in local and UTC string forms, and a list of
 * LaboratoryVariationCountModel items. Gson fills all of them from keys of the same name.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LaboratoryRecord implements Serializable {

    @SerializedName("entryDate")
    @Expose
    private String entryDate;

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    @SerializedName("entryDateUTC")
    @Expose
    private String entryDateUTC;

    public String getEntryDateUTC() {
        return entryDateUTC;
    }

    public void setEntryDateUTC(String entryDateUTC) {
        this.entryDateUTC = entryDateUTC;
    }

    /**
     * Null, not empty, when the laboratory key is absent; Gson builds each element through the
     * LaboratoryVariationCountModel mapping.
     */
    @SerializedName("laboratory")
    @Expose
    private List<LaboratoryVariationCountModel> laboratory = null;

    public List<LaboratoryVariationCountModel> getLaboratory() {
        return laboratory;
    }

    public void setLaboratory(List<LaboratoryVariationCountModel> laboratory) {
        this.laboratory = laboratory;
    }

}
