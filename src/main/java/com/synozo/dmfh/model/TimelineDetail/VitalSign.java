package com.synozo.dmfh.model.TimelineDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Vital signs taken at one time during a timeline visit, each sign as display text.
 */
public class VitalSign implements Serializable {

    @SerializedName("entryDateUTC")
    @Expose
    private String entryDateUTC;
    @SerializedName("signs")
    @Expose
    private List<String> signs = null;

    public String getEntryDateUTC() {
        return entryDateUTC;
    }

    public void setEntryDateUTC(String entryDateUTC) {
        this.entryDateUTC = entryDateUTC;
    }

    public List<String> getSigns() {
        return signs;
    }

    public void setSigns(List<String> signs) {
        this.signs = signs;
    }
}
