/*
 * Represents one past appointment as Gson reads it from JSON: the doctor, department, date and two
 * integer ids. Field names follow the specialist naming of SpecialistDoctorModel while the JSON
 * keys differ, so the annotation is what binds each field; renaming a field is harmless, but
 * changing a key breaks parsing. The int fields read 0 when their key is absent, which cannot be
 * told apart from a 0 that was sent.
 */
package com.synozo.dmfh.model.dmfhNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PastAppoitmentModel  implements Serializable {

    /**
     * Bound to doctorId, the same key SpecialistDoctorModel uses for its id.
     */
    @SerializedName("doctorId")
    @Expose
    private int specialist_id;

    public int getSpecialist_id() {
        return specialist_id;
    }

    public void setSpecialist_id(int specialist_id) {
        this.specialist_id = specialist_id;
    }

    @SerializedName("doctorName")
    @Expose
    private String specialist_dr_name;

    public String getSpecialist_dr_name() {
        return specialist_dr_name;
    }

    public void setSpecialist_dr_name(String specialist_dr_name) {
        this.specialist_dr_name = specialist_dr_name;
    }

    @SerializedName("departmentNameArabic")
    @Expose
    private String specialist_dr_name_in_arabic;

    public String getSpecialist_dr_name_in_arabic() {
        return specialist_dr_name_in_arabic;
    }

    public void setSpecialist_dr_name_in_arabic(String specialist_dr_name_in_arabic) {
        this.specialist_dr_name_in_arabic = specialist_dr_name_in_arabic;
    }

    @SerializedName("profileImageUrl")
    @Expose
    private String specialist_dr_image;

    public String getSpecialist_dr_image() {
        return specialist_dr_image;
    }

    public void setSpecialist_dr_image(String specialist_dr_image) {
        this.specialist_dr_image = specialist_dr_image;
    }

    @SerializedName("departmentName")
    @Expose
    private String specialist_dr_dept;

    public String getSpecialist_dr_dept() {
        return specialist_dr_dept;
    }

    public void setSpecialist_dr_dept(String specialist_dr_dept) {
        this.specialist_dr_dept = specialist_dr_dept;
    }

    /**
     * Bound to allocationDate and kept as the raw string, with no parsing.
     */
    @SerializedName("allocationDate")
    @Expose
    private String appointment_date;

    public String getAppointment_date() {
        return appointment_date;
    }

    public void setAppointment_date(String appointment_date) {
        this.appointment_date = appointment_date;
    }

    /**
     * Filled from the isVc key as a plain int; whatever value the server sends is stored
     * unchanged.
     */
    @SerializedName("isVc")
    @Expose
    private int appointment_type;

    public int getAppointment_type() {
        return appointment_type;
    }

    public void setAppointment_type(int appointment_type) {
        this.appointment_type = appointment_type;
    }

    /**
     * Bound to apptAllocationId; 0 when the key is missing.
     */
    @SerializedName("apptAllocationId")
    @Expose
    private int appLocId;

    public int getAppLocId() {
        return appLocId;
    }

    public void setAppLocId(int appLocId) {
        this.appLocId = appLocId;
    }

}
