/*
 * Gson-mapped record for one appointment in a list, combining location, doctor, department,
 * schedule, vc-related and payment data. Each annotated field takes the JSON key in its
 * @SerializedName, and getters and setters copy values through with no checks. Gson writes fields
 * directly, so accessor names that differ from the field, such as isVc, setVc or setShowConfirm,
 * do not change the key mapping. Implements Serializable; its fields are String, Integer, int or
 * boolean.
 */
package com.synozo.dmfh.model.viewappointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewAllAppointmentModel implements Serializable {


    /**
     * Location fields, including latitude and longitude, are plain strings, so any map or distance
     * calculation must parse them first. For example, Double.parseDouble("24.7") gives 24.7, while
     * null or non-numeric text throws.
     */
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    @SerializedName("locationAddress")
    @Expose
    private String locationAddress;
    @SerializedName("locationName")
    @Expose
    private String locationName;
    @SerializedName("locationLatitude")
    @Expose
    private String locationLatitude;
    @SerializedName("locationLongitude")
    @Expose
    private String locationLongitude;
    @SerializedName("designation")
    @Expose
    private String designation;
    @SerializedName("empId")
    @Expose
    private String empId;
    /**
     * paymentReceiptUrl and dueAmount are stored as sent; dueAmount is text, so arithmetic needs a
     * parse and must handle null.
     */
    @SerializedName("paymentReceiptUrl")
    @Expose
    private String paymentReceiptUrl;
    @SerializedName("dueAmount")
    @Expose
    private String dueAmount;
    /**
     * mrno and tokenNo are kept as text, so their exact characters are preserved as sent.
     */
    @SerializedName("mrno")
    @Expose
    private String mrno;
    @SerializedName("tokenNo")
    @Expose
    private String tokenNo;
    /**
     * The boxed Integer id, slot, status id and duration fields stay null when their keys are
     * missing, and unboxing such a null throws NullPointerException.
     */
    @SerializedName("apptAllocationId")
    @Expose
    private Integer apptAllocationId;
    @SerializedName("doctorId")
    @Expose
    private Integer doctorId;
    /**
     * allocationDate and allocationDateUTC come from separate keys; this class neither
     * cross-checks nor converts them.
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
    /**
     * appointmentSlot is only stored; nothing here converts it to a clock time or relates it to
     * duration.
     */
    @SerializedName("appointmentSlot")
    @Expose
    private Integer appointmentSlot;
    /**
     * appointmentStatusId and appointmentStatus are kept side by side, and no code here keeps the
     * code and the text consistent.
     */
    @SerializedName("appointmentStatusId")
    @Expose
    private Integer appointmentStatusId;
    @SerializedName("appointmentStatus")
    @Expose
    private String appointmentStatus;
    @SerializedName("sessionType")
    @Expose
    private String sessionType;
    @SerializedName("departmentId")
    @Expose
    private Integer departmentId;
    @SerializedName("departmentName")
    @Expose
    private String departmentName;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    /**
     * locationCodeId is a String under its own key, separate from locationCode, and each accessor
     * pair touches only its own field.
     */
    @SerializedName("locationCodeId")
    @Expose
    private String locationCodeId;

    /**
     * departmentNameArabic is a second department name string beside departmentName; callers
     * choose which one to show.
     */
    @SerializedName("departmentNameArabic")
    @Expose
    private String departmentNameArabic;

    /**
     * profilePhotoUrl and profileUrl map two separate keys; setProfileUrl stores its photoUrl
     * parameter into profileUrl, not profilePhotoUrl.
     */
    @SerializedName("profilePhotoUrl")
    @Expose
    private String profilePhotoUrl;

    @SerializedName("profileUrl")
    @Expose
    private String profileUrl;

    /**
     * isVc is an Integer, not a boolean, so callers must compare its value, and a missing key
     * yields null.
     */
    @SerializedName("isVc")
    @Expose
    private Integer isVc;

    /**
     * vcInfoId is a primitive int, so a missing key leaves 0 rather than null, and that 0 cannot
     * be told apart from an explicit zero.
     */
    @SerializedName("vcInfoId")
    @Expose
    private int vcInfoId;

    @SerializedName("vcApptStatus")
    @Expose
    private String vcApptStatus;

    /**
     * The isShow flags are primitive booleans that default to false when absent, so a missing key
     * reads exactly as false.
     */
    @SerializedName("isShowConfirm")
    @Expose
    private boolean isShowConfirm;

    @SerializedName("isShowPayment")
    @Expose
    private boolean isShowPayment;

    @SerializedName("paymentStatus")
    @Expose
    private String paymentStatus;

    /**
     * paymentStatusCode is boxed and may be null, while paymentStatus holds the accompanying text;
     * neither is derived from the other.
     */
    @SerializedName("paymentStatusCode")
    @Expose
    private Integer paymentStatusCode;
    /**
     * isShowReceipt is stored independently of paymentReceiptUrl, so nothing here stops a true
     * flag from sitting beside a null URL.
     */
    @SerializedName("isShowReceipt")
    @Expose
    private boolean isShowReceipt;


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

    public void setProfileUrl(String photoUrl) {
        this.profileUrl = photoUrl;
    }

    public String getLocationCodeId() {
        return locationCodeId;
    }

    public void setLocationCodeId(String locationCodeId) {
        this.locationCodeId = locationCodeId;
    }

    /**
     * Returns the boxed Integer despite the is prefix, so a condition must compare it, for
     * instance with equals against a known code, which avoids unboxing a null.
     */
    public Integer isVc() {
        return isVc;
    }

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

    /**
     * The parameter vcapptStatus is spelled differently from the field, so the assignment needs no
     * this. qualifier.
     */
    public void setVcApptStatus(String vcapptStatus) {
        vcApptStatus = vcapptStatus;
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
}
