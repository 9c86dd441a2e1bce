/*
 * Carries one insurance entry as Gson reads it from JSON, with every value kept as the raw string
 * the server sent; nothing here parses or checks it. Each field's key comes from its annotation. A
 * key missing from the response leaves that field null, so code reading the getters must handle
 * null. Implementing Serializable lets a whole entry go through Java serialization.
 */
package com.synozo.dmfh.model.dmfhNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsuranceListModel implements Serializable {


    @SerializedName("insuranceName")
    @Expose
    private String insuranceName;

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    @SerializedName("planDetails")
    @Expose
    private String planDetails;

    public String getPlanDetails() {
        return planDetails;
    }

    public void setPlanDetails(String planDetails) {
        this.planDetails = planDetails;
    }

    @SerializedName("companyName")
    @Expose
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @SerializedName("policyNo")
    @Expose
    private String policyNo;

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    @SerializedName("membershipNo")
    @Expose
    private String membershipNo;

    public String getMembershipNo() {
        return membershipNo;
    }

    public void setMembershipNo(String membershipNo) {
        this.membershipNo = membershipNo;
    }

    /**
     * Kept as a string in whatever format the server uses; no date parsing happens here.
     */
    @SerializedName("validFrom")
    @Expose
    private String validFrom;

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    @SerializedName("expireOn")
    @Expose
    private String expireOn;

    public String getExpireOn() {
        return expireOn;
    }

    public void setExpireOn(String expireOn) {
        this.expireOn = expireOn;
    }

    /**
     * Held beside expireOn as a separate string from its own key; the two are set independently
     * and nothing keeps them consistent.
     */
    @SerializedName("expireOnUTC")
    @Expose
    private String expireOnUTC;

    public String getExpireOnUTC() {
        return expireOnUTC;
    }

    public void setExpireOnUTC(String expireOnUTC) {
        this.expireOnUTC = expireOnUTC;
    }

}
