/*
 * Describes one specialist doctor read from JSON by Gson, plus a selected flag that the app sets
 * on its own. The annotated fields take their values from the keys named in their annotations. The
 * selected flag has no annotation, so it starts false and only setSelected changes it. Everything
 * is stored as given, with no checks.
 */
package com.synozo.dmfh.model.dmfhNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpecialistDoctorModel implements Serializable {
    /**
     * Not annotated with Expose: a Gson built to require Expose skips it, while a default Gson
     * would read and write it under the key selected. Java serialization keeps it either way.
     */
    private boolean selected;

    /**
     * Primitive int, so a missing doctorId key leaves it at 0.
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

    /**
     * Bound to imageUrl here, whereas PastAppoitmentModel reads its image from profileImageUrl.
     */
    @SerializedName("imageUrl")
    @Expose
    private String specialist_dr_image;

    public String getSpecialist_dr_image() {
        return specialist_dr_image;
    }

    public void setSpecialist_dr_image(String specialist_dr_image) {
        this.specialist_dr_image = specialist_dr_image;
    }

    @SerializedName("designation")
    @Expose
    private String specialist_designation;

    public String getSpecialist_designation() {
        return specialist_designation;
    }

    public void setSpecialist_designation(String specialist_designation) {
        this.specialist_designation = specialist_designation;
    }

    @SerializedName("qualification")
    @Expose
    private String specialist_qualification;

    public String getSpecialist_qualification() {
        return specialist_qualification;
    }

    public void setSpecialist_qualification(String specialist_qualification) {
        this.specialist_qualification = specialist_qualification;
    }

    @SerializedName("department")
    @Expose
    private String specialist_dr_dept;

    public String getSpecialist_dr_dept() {
        return specialist_dr_dept;
    }

    public void setSpecialist_dr_dept(String specialist_dr_dept) {
        this.specialist_dr_dept = specialist_dr_dept;
    }

    @SerializedName("doctorNameArabic")
    @Expose
    private String specialist_dr_name_in_arabic;

    public String getSpecialist_dr_name_in_arabic() {
        return specialist_dr_name_in_arabic;
    }

    public void setSpecialist_dr_name_in_arabic(String specialist_dr_name_in_arabic) {
        this.specialist_dr_name_in_arabic = specialist_dr_name_in_arabic;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this object and clears no other entries, so keeping a single selection at a
     * time is up to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
