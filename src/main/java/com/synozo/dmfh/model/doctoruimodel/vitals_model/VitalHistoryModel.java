/*
 * Wraps one vitals object. The key is plural, but it holds a single Vital, not an array.
 */
package com.synozo.dmfh.model.doctoruimodel.vitals_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One vital sign with its earlier readings.
 */
public class VitalHistoryModel implements Serializable {

    /**
     * If a response put an array under vitals, Gson would throw JsonSyntaxException rather than
     * fill this field.
     */
    @SerializedName("vitals")
    @Expose
    private Vital vitals;

    public Vital getVitals() {
        return vitals;
    }

    public void setVitals(Vital vitals) {
        this.vitals = vitals;
    }
}
