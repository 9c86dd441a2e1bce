/*
 * Groups the images of one insurance under its numeric ID. The same JSON key, insuranceImageList,
 * names this list here and also names the list of InsuranceList one level up in MyInsurance.
 */
package com.synozo.dmfh.model.insurance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InsuranceList implements Serializable {

    /**
     * Boxed, so a missing key leaves null, and unboxing that to int throws.
     */
    @SerializedName("insuranceId")
    @Expose
    private Integer insuranceId;
    @SerializedName("insuranceImageList")
    @Expose
    private List<InsuranceImageList> insuranceImageList = null;

    public Integer getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(Integer insuranceId) {
        this.insuranceId = insuranceId;
    }

    public List<InsuranceImageList> getInsuranceImageList() {
        return insuranceImageList;
    }

    public void setInsuranceImageList(List<InsuranceImageList> insuranceImageList) {
        this.insuranceImageList = insuranceImageList;
    }

}
