/*
 * Wraps the JSON key insuranceProviders as an ArrayList of InsuranceProvider, which stays null
 * when the key is absent. The getter returns the stored list itself, so edits made through it,
 * such as setSelected, change this object.
 */
package com.synozo.dmfh.model.insurance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuranceProviderList implements Serializable {

    @SerializedName("insuranceProviders")
    @Expose
    private ArrayList<InsuranceProvider> insuranceProviderArrayList;

    public ArrayList<InsuranceProvider> getInsuranceProviderArrayList() {
        return insuranceProviderArrayList;
    }

    public void setInsuranceProviderArrayList(ArrayList<InsuranceProvider> insuranceProviderArrayList) {
        this.insuranceProviderArrayList = insuranceProviderArrayList;
    }

}
