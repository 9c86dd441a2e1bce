/*
 * Wraps the JSON key insuranceList as a list of InsuranceList entries, each an insurance ID with
 * its images. The list stays null when the key is absent.
 */
package com.synozo.dmfh.model.insurance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InsuranceImage implements Serializable {

    @SerializedName("insuranceList")
    @Expose
    private List<InsuranceList> insuranceList = null;

    public List<InsuranceList> getInsuranceList() {
        return insuranceList;
    }

    public void setInsuranceList(List<InsuranceList> insuranceList) {
        this.insuranceList = insuranceList;
    }

}
