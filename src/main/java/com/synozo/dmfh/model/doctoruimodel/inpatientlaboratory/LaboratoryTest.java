/*
 * Holds one laboratory test row as read from JSON: the test name, service and bill identifiers,
 * the result value with its variation text and normal range, entry dates in two string forms, and
 * the review and culture flags. Gson fills each field from its annotated key, so the order of
 * fields and accessors in the class has no effect on mapping. The accessors read or replace fields
 * without checks, and any field whose key is missing stays null.
 */
package com.synozo.dmfh.model.doctoruimodel.inpatientlaboratory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LaboratoryTest implements Serializable {
    @Expose
    @SerializedName("locationCode")
    private String locationCode;
    @Expose
    @SerializedName("testName")
    private String testName;

    /**
     * serviceId and patientBillId are boxed Integers that are null when absent, so unbox them only
     * after a null check.
     */
    @Expose
    @SerializedName("patientBillId")
    private Integer patientBillId;


    /**
     * Declared above the field it uses, which Java allows. It reads the same boxed value that Gson
     * sets from "invPatTestResultId".
     */
    public Integer getInvPatTestResultId() {
        return invPatTestResultId;
    }

    public void setInvPatTestResultId(Integer invPatTestResultId) {
        this.invPatTestResultId = invPatTestResultId;
    }

    @Expose
    @SerializedName("invPatTestResultId")
    private Integer invPatTestResultId;


    @Expose
    @SerializedName("allowReview")
    private Boolean allowReview;


    @Expose
    @SerializedName("isCultureService")
    private Boolean isCultureService;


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
     * A boxed flag keyed by the string exactly as written. It is null, not false, when missing, so
     * test it with Boolean.TRUE.equals(...) or a null check before unboxing.
     */
    @Expose
    @SerializedName("isReviewRequried")
    private Boolean isReviewRequried;

    @Expose
    @SerializedName("serviceId")
    private Integer serviceId;

    @Expose
    @SerializedName("variation")
    private String variation;


    @Expose
    @SerializedName("resultValue")
    private String resultValue;

    /**
     * normalRange, resultValue and variation are all strings kept as received, and nothing here
     * compares a result against the range. A caller that needs that comparison must parse both
     * values and handle null.
     */
    @Expose
    @SerializedName("normalRange")
    private String normalRange;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getNormalRange() {
        return normalRange;
    }

    public void setNormalRange(String normalRange) {
        this.normalRange = normalRange;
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

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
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
     * getIsReview/setIsReview and getReview/setReview below both read and write the same isReview
     * field, so a value set through one pair is returned by the other.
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

    /**
     * A second getter for isReview that behaves like getIsReview; either may be called, and both
     * return null when the key was absent.
     */
    public Boolean getReview() {
        return isReview;
    }

    public void setReview(Boolean review) {
        isReview = review;
    }

    public Boolean getReviewRequried() {
        return isReviewRequried;
    }

    public void setReviewRequried(Boolean reviewRequried) {
        isReviewRequried = reviewRequried;
    }
}
