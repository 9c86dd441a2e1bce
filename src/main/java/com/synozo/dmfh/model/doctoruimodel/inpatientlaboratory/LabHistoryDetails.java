/*
 * Describes one past lab result as delivered in JSON: where and under which bill it was recorded,
 * the result value and its variation text, the entry and review dates each in two string forms,
 * and the review flags. Gson sets the fields straight from the keys in their @SerializedName
 * annotations, and the accessors read or replace those fields without checks, so any field may be
 * null when its key was missing. It shares most keys with LaboratoryTest but lacks testName,
 * serviceId and normalRange, and adds remark, reviewedBy and the two review dates.
 */
package com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LabHistoryDetails implements Serializable {

    @Expose
    @SerializedName("locationCode")
    private String locationCode;
    @Expose
    @SerializedName("patientBillId")
    private Integer patientBillId;
    @Expose
    @SerializedName("remark")
    private String remark;
    /**
     * A boxed Integer that is null when absent; unboxing it to int without a check throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("invPatTestResultId")
    private Integer invPatTestResultId;

    /**
     * The three review flags are separate boxed Booleans, and nothing here links them:
     * allowReview, isReview and isReviewRequried can hold any mix of true, false and null.
     */
    @Expose
    @SerializedName("allowReview")
    private Boolean allowReview;

    @Expose
    @SerializedName("isCultureService")
    private Boolean isCultureService;

    /**
     * The entry and review times each come as a local string and a UTC string. Nothing here parses
     * or links them, so a caller that changes one must also change the other.
     */
    @Expose
    @SerializedName("entryDate")
    private String entryDate;

    @Expose
    @SerializedName("entryDateUTC")
    private String entryDateUTC;
    @Expose
    @SerializedName("isReview")
    private Boolean isReview;

    /**
     * The key string must match the payload exactly, character for character. Changing the
     * spelling in the annotation alone would leave this field null for payloads that use the
     * current key.
     */
    @Expose
    @SerializedName("isReviewRequried")
    private Boolean isReviewRequried;

    @Expose
    @SerializedName("resultValue")
    private String resultValue;

    @Expose
    @SerializedName("variation")
    private String variation;

    @Expose
    @SerializedName("reviewedBy")
    private String reviewedBy;

    @Expose
    @SerializedName("reviewedDate")
    private String reviewedDate;

    @Expose
    @SerializedName("reviewedDateUTC")
    private String reviewedDateUTC;

    public String getReviewedBy() {
        return reviewedBy;
    }

    public void setReviewedBy(String reviewedBy) {
        this.reviewedBy = reviewedBy;
    }

    public String getReviewedDate() {
        return reviewedDate;
    }

    public void setReviewedDate(String reviewedDate) {
        this.reviewedDate = reviewedDate;
    }

    public String getReviewedDateUTC() {
        return reviewedDateUTC;
    }

    public void setReviewedDateUTC(String reviewedDateUTC) {
        this.reviewedDateUTC = reviewedDateUTC;
    }

    public String getResultValue() {
        return resultValue;
    }

    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }

    public String getVariation() {
        return variation;
    }

    public void setVariation(String variation) {
        this.variation = variation;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public Integer getPatientBillId() {
        return patientBillId;
    }

    public void setPatientBillId(Integer patientBillId) {
        this.patientBillId = patientBillId;
    }

    /**
     * Named getIsReview rather than getReview. The accessor name has no effect on JSON mapping,
     * which works on the field.
     */
    public Boolean getIsReview() {
        return isReview;
    }

    public void setIsReview(Boolean isReview) {
        this.isReview = isReview;
    }

    public Boolean getAllowReview() {
        return allowReview;
    }

    public void setAllowReview(Boolean allowReview) {
        this.allowReview = allowReview;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Boolean getIsCultureService() {
        return isCultureService;
    }

    public void setIsCultureService(Boolean isCultureService) {
        this.isCultureService = isCultureService;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getEntryDateUTC() {
        return entryDateUTC;
    }

    public void setEntryDateUTC(String entryDateUTC) {
        this.entryDateUTC = entryDateUTC;
    }

    public Integer getInvPatTestResultId() {
        return invPatTestResultId;
    }

    public void setInvPatTestResultId(Integer invPatTestResultId) {
        this.invPatTestResultId = invPatTestResultId;
    }

    /**
     * These accessor names drop the "is" prefix that the field and key keep, unlike getIsReview
     * above. Both styles return a boxed flag that may be null.
     */
    public Boolean getReviewRequried() {
        return isReviewRequried;
    }

    public void setReviewRequried(Boolean reviewRequried) {
        isReviewRequried = reviewRequried;
    }
}
