/*
 * Holds one appointment record as it arrives in JSON, with each private field bound to its JSON
 * key by @SerializedName and marked @Expose for Gson, and plain getters and setters for the rest
 * of the program. Nothing is computed or checked here: dates, amounts and statuses stay exactly
 * the strings or numbers the payload carried. Integer fields stay null when their key is missing,
 * while int and boolean fields fall back to 0 and false, so for those a missing value and a sent
 * zero or false look the same. Because the class is Serializable, an instance can be passed whole
 * through Java object serialization.
 */
package com.synozo.dmfh.model.viewappointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewAllDoctorAppointmentModel implements Serializable {

    @SerializedName("tokenNo")
    @Expose
    private String tokenNo;
    /**
     * The allocation date arrives under three separate keys (allocationDate, allocationDateUTC and
     * allocationDateDT), and each is stored unparsed. Nothing here keeps them consistent, so a
     * caller must pick the form it needs and parse it itself.
     */
    @SerializedName("allocationDate")
    @Expose
    private String allocationDate;
    @SerializedName("allocationDateUTC")
    @Expose
    private String allocationDateUTC;
    @SerializedName("doctorName")
    @Expose
    private String doctorName;
    @SerializedName("appointmentSlot")
    @Expose
    private Integer appointmentSlot;
    /**
     * This is Integer rather than int, so it stays null when the key is omitted. Unboxing a null
     * getter result into an int throws NullPointerException, and the same holds for every Integer
     * field here.
     */
    @SerializedName("apptAllocationId")
    @Expose
    private Integer apptAllocationId;

    @SerializedName("sessionType")
    @Expose
    private String sessionType;
    /**
     * The numeric status id and the status text are separate keys, and neither is derived from the
     * other. Changing one through its setter leaves the other as it was.
     */
    @SerializedName("appointmentStatusId")
    @Expose
    private Integer appointmentStatusId;
    @SerializedName("doctorId")
    @Expose
    private Integer doctorId;
    @SerializedName("appointmentStatus")
    @Expose
    private String appointmentStatus;
    @SerializedName("departmentName")
    @Expose
    private String departmentName;
    @SerializedName("departmentId")
    @Expose
    private Integer departmentId;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    /**
     * The Arabic department name is its own key beside departmentName, and this class has no
     * fallback between the two.
     */
    @SerializedName("departmentNameArabic")
    @Expose
    private String departmentNameArabic;
    @Expose
    @SerializedName("profilePhotoUrl")
    private String profilePhotoUrl;
    @Expose
    @SerializedName("profileUrl")
    private String profileUrl;

    @Expose
    @SerializedName("designation")
    private String designation;
    @Expose
    @SerializedName("locationName")
    private String locationName;
    @Expose
    @SerializedName("locationCode")
    private String locationCode;

    /**
     * Coordinates are kept as strings, so a caller must parse them before any numeric use and
     * handle a null or non-numeric value.
     */
    @Expose
    @SerializedName("locationLatitude")
    private String locationLatitude;
    @Expose
    @SerializedName("locationLongitude")
    private String locationLongitude;
    @Expose
    @SerializedName("mrno")
    private String mrno;
    /**
     * Two accessor pairs share this one field: isVc()/setVc and getIsVc()/setIsVc.
     */
    @Expose
    @SerializedName("isVc")
    private Integer isVc;
    @Expose
    @SerializedName("locationCodeId")
    private String locationCodeId;


    @Expose
    @SerializedName("locationAddress")
    private String locationAddress;

    /**
     * This is a primitive int, so an absent key leaves 0, which cannot be told apart from a sent
     * 0. The same is true of vcType.
     */
    @Expose
    @SerializedName("vcInfoId")
    private int vcInfoId;
    @Expose
    @SerializedName("vcApptStatus")
    private String vcApptStatus;

    /**
     * The isShowConfirm, isShowPayment and isShowReceipt flags are primitive booleans, so a
     * payload without the key reads as false.
     */
    @Expose
    @SerializedName("isShowConfirm")
    private boolean isShowConfirm;
    @Expose
    @SerializedName("empId")
    private String empId;

    @SerializedName("isShowPayment")
    @Expose
    private boolean isShowPayment;

    /**
     * The payment status text and paymentStatusCode are independent keys, and no mapping between
     * them is done here.
     */
    @SerializedName("paymentStatus")
    @Expose
    private String paymentStatus;

    @SerializedName("paymentStatusCode")
    @Expose
    private Integer paymentStatusCode;

    @SerializedName("paymentReceiptUrl")
    @Expose
    private String paymentReceiptUrl;

    /**
     * The due amount is text, not a number, so any sum or comparison needs the caller to parse it
     * first.
     */
    @SerializedName("dueAmount")
    @Expose
    private String dueAmount;

    @SerializedName("isShowReceipt")
    @Expose
    private boolean isShowReceipt;

    @SerializedName("allocationDateDT")
    @Expose
    private String allocationDateDT;
    @SerializedName("patientName")
    @Expose
    private String patientName;
    @SerializedName("vcType")
    @Expose
    private int vcType;
    /**
     * The English and Arabic doctor names sit beside doctorName as separate keys, with no fallback
     * between the three.
     */
    @SerializedName("doctorNameEng")
    @Expose
    private String doctorNameEng;
    @SerializedName("doctorNameAr")
    @Expose
    private String doctorNameAr;

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(String locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(String locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public Integer getApptAllocationId() {
        return apptAllocationId;
    }

    public void setApptAllocationId(Integer apptAllocationId) {
        this.apptAllocationId = apptAllocationId;
    }

    public String getTokenNo() {
        return tokenNo;
    }

    public void setTokenNo(String tokenNo) {
        this.tokenNo = tokenNo;
    }

    public String getAllocationDate() {
        return allocationDate;
    }

    public void setAllocationDate(String allocationDate) {
        this.allocationDate = allocationDate;
    }

    public String getAllocationDateUTC() {
        return allocationDateUTC;
    }

    public void setAllocationDateUTC(String allocationDateUTC) {
        this.allocationDateUTC = allocationDateUTC;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public Integer getAppointmentSlot() {
        return appointmentSlot;
    }

    public void setAppointmentSlot(Integer appointmentSlot) {
        this.appointmentSlot = appointmentSlot;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public Integer getAppointmentStatusId() {
        return appointmentStatusId;
    }

    public void setAppointmentStatusId(Integer appointmentStatusId) {
        this.appointmentStatusId = appointmentStatusId;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public String getAppointmentStatus() {
        return appointmentStatus;
    }

    public void setAppointmentStatus(String appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getDepartmentNameArabic() {
        return departmentNameArabic;
    }

    public void setDepartmentNameArabic(String departmentNameArabic) {
        this.departmentNameArabic = departmentNameArabic;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getLocationCodeId() {
        return locationCodeId;
    }

    public void setLocationCodeId(String locationCodeId) {
        this.locationCodeId = locationCodeId;
    }

    /**
     * Despite its is-prefix, this returns the boxed Integer, which may be null, not a boolean. It
     * gives the same value as getIsVc().
     */
    public Integer isVc() {
        return isVc;
    }

    /**
     * This writes the same field as setIsVc, so a later call to either one overwrites the other.
     */
    public void setVc(Integer vc) {
        isVc = vc;
    }

    public int getVcInfoId() {
        return vcInfoId;
    }

    public void setVcInfoId(int vcInfoId) {
        this.vcInfoId = vcInfoId;
    }

    public String getVcApptStatus() {
        return vcApptStatus;
    }

    public void setVcApptStatus(String vcApptStatus) {
        this.vcApptStatus = vcApptStatus;
    }

    public boolean isShowConfirm() {
        return isShowConfirm;
    }

    public void setShowConfirm(boolean showConfirm) {
        isShowConfirm = showConfirm;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public boolean isShowPayment() {
        return isShowPayment;
    }

    public void setShowPayment(boolean showPayment) {
        isShowPayment = showPayment;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public Integer getPaymentStatusCode() {
        return paymentStatusCode;
    }

    public void setPaymentStatusCode(Integer paymentStatusCode) {
        this.paymentStatusCode = paymentStatusCode;
    }

    public String getPaymentReceiptUrl() {
        return paymentReceiptUrl;
    }

    public void setPaymentReceiptUrl(String paymentReceiptUrl) {
        this.paymentReceiptUrl = paymentReceiptUrl;
    }

    /**
     * The value is returned as received: a payload value of "150.00" comes back as that string,
     * not as a number.
     */
    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public boolean isShowReceipt() {
        return isShowReceipt;
    }

    public void setShowReceipt(boolean showReceipt) {
        isShowReceipt = showReceipt;
    }

    public String getAllocationDateDT() {
        return allocationDateDT;
    }

    public void setAllocationDateDT(String allocationDateDT) {
        this.allocationDateDT = allocationDateDT;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * This returns 0 when the payload had no vcType key.
     */
    public int getVcType() {
        return vcType;
    }

    public void setVcType(int vcType) {
        this.vcType = vcType;
    }

    public String getDoctorNameAr() {
        return doctorNameAr;
    }

    public void setDoctorNameAr(String doctorNameAr) {
        this.doctorNameAr = doctorNameAr;
    }

    public String getDoctorNameEng() {
        return doctorNameEng;
    }

    public void setDoctorNameEng(String doctorNameEng) {
        this.doctorNameEng = doctorNameEng;
    }

    /**
     * This reads the same field as isVc(), so both getters always agree.
     */
    public Integer getIsVc() {
        return isVc;
    }

    public void setIsVc(Integer isVc) {
        this.isVc = isVc;
    }


}
