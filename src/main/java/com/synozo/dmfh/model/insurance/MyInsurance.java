/*
 * Combines insurance policies with their card images. The JSON key mobInsuranceDetailsModel fills
 * the list of InsuranceDetailsList, and insuranceImageList fills the list of InsuranceList, each
 * of which holds its own images. Both lists stay null when their key is absent.
 */
package com.synozo.dmfh.model.insurance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyInsurance implements Serializable {

    @SerializedName("mobInsuranceDetailsModel")
    @Expose
    private List<InsuranceDetailsList> insuranceDetailsList = null;
    @SerializedName("insuranceImageList")
    @Expose
    private List<InsuranceList> insuranceList = null;

    public List<InsuranceDetailsList> getInsuranceDetailsList() {
        return insuranceDetailsList;
    }

    public void setInsuranceDetailsList(List<InsuranceDetailsList> insuranceDetailsList) {
        this.insuranceDetailsList = insuranceDetailsList;
    }

    public List<InsuranceList> getInsuranceList() {
        return insuranceList;
    }

    public void setInsuranceList(List<InsuranceList> insuranceList) {
        this.insuranceList = insuranceList;
    }

}
