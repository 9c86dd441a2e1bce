/*
 * Summarises radiology data as a count plus the entry date in local and UTC string form, filled by
 * Gson from the keys named on each field, with plain pass-through accessors.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RadiologyRecord implements Serializable {

    /**
     * count is an Integer, so a missing key gives null, and unboxing it into an int throws
     * NullPointerException.
     */
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("entryDate")
    @Expose
    private String entryDate;
    @SerializedName("entryDateUTC")
    @Expose
    private String entryDateUTC;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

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

}
