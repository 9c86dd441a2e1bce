/*
 * Gson-mapped record for an appointment cancellation. Slot, hospital, reason and time values use
 * snake_case keys, and the display names use camelCase keys. Only hospitalSlotId and status are
 * typed as String; every other field is Object, so its runtime type follows the JSON value.
 * Getters return and setters store each value unchanged. The class does not implement
 * Serializable, so writing it with ObjectOutputStream throws NotSerializableException.
 */
package com.synozo.dmfh.model.viewappointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelAppointmentModel {

    /**
     * Only this field and status have a fixed type, so a JSON object under either key makes Gson
     * throw JsonSyntaxException.
     */
    @SerializedName("hospital_slot_id")
    @Expose
    private String hospitalSlotId;
    /**
     * With Gson's default handling of Object, a JSON number becomes a Double, so an id of 12 reads
     * back as 12.0. Strings become String, booleans become Boolean, objects become a map and
     * arrays become a list.
     */
    @SerializedName("hospital_id")
    @Expose
    private Object hospitalId;
    @SerializedName("hospital_patient_id")
    @Expose
    private Object hospitalPatientId;
    @SerializedName("reason_id")
    @Expose
    private Object reasonId;
    @SerializedName("reason_text")
    @Expose
    private Object reasonText;
    /**
     * auth holds whatever JSON value the server sends, so callers must check its runtime type with
     * instanceof before casting.
     */
    @SerializedName("auth")
    @Expose
    private Object auth;
    /**
     * start_time and end_time are also untyped: a time string stays a String, while a numeric
     * timestamp becomes a Double and loses precision beyond 2^53.
     */
    @SerializedName("start_time")
    @Expose
    private Object startTime;
    @SerializedName("end_time")
    @Expose
    private Object endTime;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("doctor_id")
    @Expose
    private Object doctorId;
    @SerializedName("departmentName")
    @Expose
    private Object departmentName;
    @SerializedName("doctorName")
    @Expose
    private Object doctorName;
    @SerializedName("appointmentDate")
    @Expose
    private Object appointmentDate;
    @SerializedName("hospitalName")
    @Expose
    private Object hospitalName;

    public String getHospitalSlotId() {
        return hospitalSlotId;
    }

    public void setHospitalSlotId(String hospitalSlotId) {
        this.hospitalSlotId = hospitalSlotId;
    }

    public Object getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Object hospitalId) {
        this.hospitalId = hospitalId;
    }

    public Object getHospitalPatientId() {
        return hospitalPatientId;
    }

    public void setHospitalPatientId(Object hospitalPatientId) {
        this.hospitalPatientId = hospitalPatientId;
    }

    public Object getReasonId() {
        return reasonId;
    }

    public void setReasonId(Object reasonId) {
        this.reasonId = reasonId;
    }

    public Object getReasonText() {
        return reasonText;
    }

    public void setReasonText(Object reasonText) {
        this.reasonText = reasonText;
    }

    public Object getAuth() {
        return auth;
    }

    public void setAuth(Object auth) {
        this.auth = auth;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Object doctorId) {
        this.doctorId = doctorId;
    }

    public Object getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(Object departmentName) {
        this.departmentName = departmentName;
    }

    public Object getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(Object doctorName) {
        this.doctorName = doctorName;
    }

    public Object getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(Object appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public Object getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(Object hospitalName) {
        this.hospitalName = hospitalName;
    }
}
