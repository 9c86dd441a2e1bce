/*
 * Gson reads one insurance's id and name from the keys insuranceId and insuranceName.
 */
package com.synozo.dmfh.model.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An insurance of the patient that a payment can be made with.
 */
public class InsuranceListModel implements Serializable {

    /**
     * insuranceId is a boxed Integer. It stays null when absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("insuranceId")
    @Expose
    private Integer insuranceId;
    @SerializedName("insuranceName")
    @Expose
    private String insuranceName;

    public Integer getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(Integer insuranceId) {
        this.insuranceId = insuranceId;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }
}
