/*
 * Holds one insurance policy entry as Gson reads it: the company and insurance names, plan
 * details, policy and membership numbers, and the validity window given by validFrom, expireOn and
 * expireOnUTC. All are Strings and stay null when their key is missing. The class neither parses
 * the dates nor checks that validFrom comes before expireOn.
 */
package com.synozo.dmfh.model.insurance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsuranceDetailsList implements Serializable {

    @SerializedName("companyName")
    @Expose
    private String companyName;
    /**
     * Of the window's two ends, only the expiry has a UTC-suffixed twin. Compare validFrom with
     * expireOn rather than with expireOnUTC, so both values are in the same basis.
     */
    @SerializedName("expireOn")
    @Expose
    private String expireOn;
    @SerializedName("expireOnUTC")
    @Expose
    private String expireOnUTC;
    @SerializedName("insuranceName")
    @Expose
    private String insuranceName;
    /**
     * policyNo and membershipNo are Strings, so leading zeros and letters survive. Converting them
     * to numbers would lose these.
     */
    @SerializedName("membershipNo")
    @Expose
    private String membershipNo;
    @SerializedName("planDetails")
    @Expose
    private String planDetails;
    @SerializedName("policyNo")
    @Expose
    private String policyNo;
    @SerializedName("validFrom")
    @Expose
    private String validFrom;

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getPlanDetails() {
        return planDetails;
    }

    public void setPlanDetails(String planDetails) {
        this.planDetails = planDetails;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getMembershipNo() {
        return membershipNo;
    }

    public void setMembershipNo(String membershipNo) {
        this.membershipNo = membershipNo;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getExpireOn() {
        return expireOn;
    }

    public void setExpireOn(String expireOn) {
        this.expireOn = expireOn;
    }

    public String getExpireOnUTC() {
        return expireOnUTC;
    }

    public void setExpireOnUTC(String expireOnUTC) {
        this.expireOnUTC = expireOnUTC;
    }

}
