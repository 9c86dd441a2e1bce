/*
 * Pairs a medication name with a count, both read by Gson from keys of the same name.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Medication implements Serializable {

    @SerializedName("medication")
    @Expose
    private String medication;

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    /**
     * Boxed Integer, so a missing count stays null, and unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("count")
    @Expose
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
