/*
 * Describes one administration slot in a medication's history as Gson maps it from JSON, keyed by
 * each @SerializedName. Flags use Boolean and ids use Integer wrappers, so an absent key leaves
 * null rather than false or 0. Unlike the other models in this package, it does not implement
 * Serializable.
 */
package com.synozo.dmfh.model.doctoruimodel.CurrentMadication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicationTestHistory {

    @SerializedName("adminDate")
    @Expose
    private String adminDate;

    @SerializedName("adminDateUTC")
    @Expose
    private String adminDateUTC;

    /**
     * isGiven, isOverDue, isDue and isPending are four independent Booleans; nothing here makes
     * them exclusive, so one record may carry several true values or none. Unboxing a null, as in
     * if (h.getIsDue()), throws NullPointerException.
     */
    @SerializedName("isGiven")
    @Expose
    private Boolean isGiven;

    @SerializedName("isOverDue")
    @Expose
    private Boolean isOverDue;

    @SerializedName("isDue")
    @Expose
    private Boolean isDue;

    @SerializedName("isPending")
    @Expose
    private Boolean isPending;

    /**
     * As an Integer this field accepts only whole JSON numbers; a value such as 1.5 makes Gson
     * fail with JsonSyntaxException, and a missing key leaves null.
     */
    @SerializedName("administrationType")
    @Expose
    private Integer administrationType;

    @SerializedName("emrPatDtlsPHOrderTimeId")
    @Expose
    private Integer emrPatDtlsPHOrderTimeId;

    @SerializedName("emrPatPHDrugAdminId")
    @Expose
    private Integer emrPatPHDrugAdminId;

    /**
     * administrationStatus is free text kept apart from the Boolean flags; the class does not
     * derive one from the other.
     */
    @SerializedName("administrationStatus")
    @Expose
    private String administrationStatus;

    @SerializedName("adminName")
    @Expose
    private String adminName;

    @SerializedName("remark")
    @Expose
    private String remark;

    /**
     * The two id accessors come first, out of field order; Gson works on fields, not getters, so
     * this order has no effect on the JSON.
     */
    public Integer getEmrPatDtlsPHOrderTimeId() {
        return emrPatDtlsPHOrderTimeId;
    }

    public void setEmrPatDtlsPHOrderTimeId(Integer emrPatDtlsPHOrderTimeId) {
        this.emrPatDtlsPHOrderTimeId = emrPatDtlsPHOrderTimeId;
    }

    public Integer getEmrPatPHDrugAdminId() {
        return emrPatPHDrugAdminId;
    }

    public void setEmrPatPHDrugAdminId(Integer emrPatPHDrugAdminId) {
        this.emrPatPHDrugAdminId = emrPatPHDrugAdminId;
    }

    public String getAdminDate() {
        return adminDate;
    }

    public void setAdminDate(String adminDate) {
        this.adminDate = adminDate;
    }

    public String getAdminDateUTC() {
        return adminDateUTC;
    }

    public void setAdminDateUTC(String adminDateUTC) {
        this.adminDateUTC = adminDateUTC;
    }

    public String getAdministrationStatus() {
        return administrationStatus;
    }

    public void setAdministrationStatus(String administrationStatus) {
        this.administrationStatus = administrationStatus;
    }

    public Integer getAdministrationType() {
        return administrationType;
    }

    public void setAdministrationType(Integer administrationType) {
        this.administrationType = administrationType;
    }

    public Boolean getIsGiven() {
        return isGiven;
    }

    public void setIsGiven(Boolean isGiven) {
        this.isGiven = isGiven;
    }

    public Boolean getIsOverDue() {
        return isOverDue;
    }

    public void setIsOverDue(Boolean isOverDue) {
        this.isOverDue = isOverDue;
    }

    public Boolean getIsDue() {
        return isDue;
    }

    public void setIsDue(Boolean isDue) {
        this.isDue = isDue;
    }

    public Boolean getIsPending() {
        return isPending;
    }

    public void setIsPending(Boolean isPending) {
        this.isPending = isPending;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


}
