/*
 * Holds one variation label and its count, as Gson reads them from the JSON keys variation and
 * count.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How many laboratory results have one variation ("CRITICAL", "ABNORMAL" or "NORMAL").
 */
public class LaboratoryVariationCountModel implements Serializable {

    @SerializedName("variation")
    @Expose
    private String variation;
    /**
     * count is a boxed Integer, so it stays null when the key is absent, and unboxing it then
     * throws NullPointerException.
     */
    @SerializedName("count")
    @Expose
    private Integer count;

    public String getVariation() {
        return variation;
    }

    public void setVariation(String variation) {
        this.variation = variation;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
