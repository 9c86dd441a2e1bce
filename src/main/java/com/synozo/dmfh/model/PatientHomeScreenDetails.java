/*
 * Holds one home-screen payload that Gson reads by reflection, mapping each JSON key named in
 * @SerializedName onto a field. Accessors are plain reads and writes. Every list starts as null
 * and stays null when its key is missing from the JSON, so callers must null-check each list
 * before iterating it. Getters return the stored list itself, not a copy, so a caller that changes
 * a returned list changes this object. The two boolean flags default to false when their keys are
 * absent.
 */
package com.synozo.dmfh.model;

import com.synozo.dmfh.model.insurance.InsuranceApprovalList;
import com.synozo.dmfh.model.insurance.InsuranceDetailsList;
import com.synozo.dmfh.model.insurance.InsuranceList;
import com.synozo.dmfh.model.notifications.NotificationList;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also writes every non-null referenced model and list element,
 * so each of those types must be serializable as well, or writing fails with
 * NotSerializableException.
 */
public class PatientHomeScreenDetails implements Serializable {


    /**
     * The JSON key is patientDetail, but the accessors are getPatientProfileDetail and
     * setPatientProfileDetail. Renaming the accessors does not affect parsing, while changing the
     * annotation string does.
     */
    @SerializedName("patientDetail")
    @Expose
    private PatientProfileModel patientDetail;
    /**
     * The JSON key radiologyList fills a field named radiologyModel with RadiologyModel elements,
     * not RadiologyList elements. It is reached through getRadiologyList and setRadiologyList.
     */
    @SerializedName("radiologyList")
    @Expose
    private List<RadiologyModel> radiologyModel = null;
    /**
     * Current and past medications come from two separate keys but share the element type
     * MedicationModel. The only way to tell them apart is which field holds them.
     */
    @SerializedName("currentMedicationList")
    @Expose
    private List<MedicationModel> currentMedicationList = null;
    @SerializedName("pastMedicationList")
    @Expose
    private List<MedicationModel> pastMedicationList = null;
    @SerializedName("upComingAppointmentList")
    @Expose
    private List<ViewAllAppointmentModel> upComingAppointmentList = null;
    @SerializedName("laboratoryList")
    @Expose
    private List<LaboratoryModel> laboratoryList = null;
    /**
     * Holds NotificationList elements, the same element type as feedbackNotificationList, filled
     * from a different key.
     */
    @SerializedName("notificationList")
    @Expose
    private List<NotificationList> notificationList = null;
    /**
     * Shares the element type PromotionalVideoModel with healthEducationList. Each list is filled
     * only from its own JSON key.
     */
    @SerializedName("promotionList")
    @Expose
    private List<PromotionalVideoModel> promotionList = null;

    @SerializedName("healthEducationList")
    @Expose
    private List<PromotionalVideoModel> healthEducationList = null;
    @SerializedName("feedbackNotificationList")
    @Expose
    private List<NotificationList> feedbackNotificationList = null;

    @SerializedName("insuranceDetailsList")
    @Expose
    private List<InsuranceDetailsList> insuranceDetailsList = null;
    @SerializedName("insuranceApprovals")
    @Expose
    private List<InsuranceApprovalList> insuranceApprovalList = null;

    /**
     * The JSON key inReviewInsuranceList fills this field, which is exposed as
     * getInsuranceImageList and setInsuranceImageList.
     */
    @SerializedName("inReviewInsuranceList")
    @Expose
    private List<InsuranceList> insuranceList = null;
    /**
     * Holds a single TimelineOverViewModel object, not a list, despite the key name
     * timelineOverList.
     */
    @SerializedName("timelineOverList")
    @Expose
    private TimelineOverViewModel timelineOverList;


    /**
     * The JSON key keeps the "is" prefix, so the server must send isEnableRefillRequest. The
     * accessor is isEnableRefillRequest() and the setter is setEnableRefillRequest.
     */
    @SerializedName("isEnableRefillRequest")
    @Expose
    private boolean isEnableRefillRequest=false;

    @SerializedName("isShowRefillRequest")
    @Expose
    private boolean isShowRefillRequest=false;

    public PatientProfileModel getPatientProfileDetail() {
        return patientDetail;
    }

    public void setPatientProfileDetail(PatientProfileModel patientProfileDetail) {
        this.patientDetail = patientProfileDetail;
    }

    public List<RadiologyModel> getRadiologyList() {
        return radiologyModel;
    }

    public void setRadiologyList(List<RadiologyModel> radiologyModel) {
        this.radiologyModel = radiologyModel;
    }

    public TimelineOverViewModel getTimelineOverList() {
        return timelineOverList;
    }

    public void setTimelineOverList(TimelineOverViewModel timelineOverList) {
        this.timelineOverList = timelineOverList;
    }

    public List<MedicationModel> getCurrentMedicationList() {
        return currentMedicationList;
    }

    public void setCurrentMedicationList(List<MedicationModel> currentMedicationList) {
        this.currentMedicationList = currentMedicationList;
    }

    public List<MedicationModel> getPastMedicationList() {
        return pastMedicationList;
    }

    public void setPastMedicationList(List<MedicationModel> pastMedicationList) {
        this.pastMedicationList = pastMedicationList;
    }

    public List<ViewAllAppointmentModel> getUpComingAppointmentList() {
        return upComingAppointmentList;
    }

    public void setUpComingAppointmentList(List<ViewAllAppointmentModel> upComingAppointmentList) {
        this.upComingAppointmentList = upComingAppointmentList;
    }

    public List<LaboratoryModel> getLaboratoryList() {
        return laboratoryList;
    }

    public void setLaboratoryList(List<LaboratoryModel> laboratoryList) {
        this.laboratoryList = laboratoryList;
    }

    public List<NotificationList> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(List<NotificationList> notificationList) {
        this.notificationList = notificationList;
    }

    public List<PromotionalVideoModel> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionalVideoModel> promotionList) {
        this.promotionList = promotionList;
    }

    public List<PromotionalVideoModel> getHealthEducationList() {
        return healthEducationList;
    }

    public void setHealthEducationList(List<PromotionalVideoModel> healthEducationList) {
        this.healthEducationList = healthEducationList;
    }

    public List<NotificationList> getFeedbackNotificationList() {
        return feedbackNotificationList;
    }

    public void setFeedbackNotificationList(List<NotificationList> feedbackNotificationList) {
        this.feedbackNotificationList = feedbackNotificationList;
    }

    public List<InsuranceDetailsList> getInsuranceDetailsList() {
        return insuranceDetailsList;
    }

    public void setInsuranceDetailsList(List<InsuranceDetailsList> insuranceDetailsList) {
        this.insuranceDetailsList = insuranceDetailsList;
    }

    public List<InsuranceApprovalList> getInsuranceApprovalList() {
        return insuranceApprovalList;
    }

    public void setInsuranceApprovalList(List<InsuranceApprovalList> insuranceApprovalList) {
        this.insuranceApprovalList = insuranceApprovalList;
    }

    public List<InsuranceList> getInsuranceImageList() {
        return insuranceList;
    }

    public void setInsuranceImageList(List<InsuranceList> insuranceImageList) {
        this.insuranceList = insuranceImageList;
    }

    public boolean isEnableRefillRequest() {
        return isEnableRefillRequest;
    }

    public void setEnableRefillRequest(boolean enableRefillRequest) {
        isEnableRefillRequest = enableRefillRequest;
    }

    public boolean isShowRefillRequest() {
        return isShowRefillRequest;
    }

    public void setShowRefillRequest(boolean showRefillRequest) {
        isShowRefillRequest = showRefillRequest;
    }
}
