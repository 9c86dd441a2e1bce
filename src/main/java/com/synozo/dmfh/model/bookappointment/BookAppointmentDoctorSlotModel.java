/*
 * Holds one doctor's booking entry as Gson reads it from JSON: the doctor, the department, the
 * location with its address and coordinates, a free-text message, and the list of DateSlot entries
 * to book from. All accessors pass fields through unchanged, so getDateSlots returns the object's
 * own list, not a copy.
 */
package com.synozo.dmfh.model.bookappointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A doctor with the dates and slots open for booking at one location.
 */
public class BookAppointmentDoctorSlotModel implements Serializable {

    /**
     * Boxed, like departmentId, so an absent key leaves null, and unboxing it would throw.
     */
    @SerializedName("doctorId")
    @Expose
    private Integer doctorId;
    @SerializedName("doctorName")
    @Expose
    private String doctorName;
    @SerializedName("designation")
    @Expose
    private String designation;
    @SerializedName("departmentId")
    @Expose
    private Integer departmentId;
    @SerializedName("departmentName")
    @Expose
    private String departmentName;
    /**
     * The two URL fields are separate; this class links neither to the other and adds no base
     * address to either.
     */
    @SerializedName("profileUrl")
    @Expose
    private String profileUrl;
    @SerializedName("profilePhotoUrl")
    @Expose
    private String profilePhotoUrl;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    @SerializedName("locationName")
    @Expose
    private String locationName;
    @SerializedName("locationAddress")
    @Expose
    private String locationAddress;
    /**
     * The coordinates come as strings, so a caller must parse each one before use;
     * Double.parseDouble throws NullPointerException on null and NumberFormatException on text
     * that is not a number.
     */
    @SerializedName("locationLatitude")
    @Expose
    private String locationLatitude;
    @SerializedName("locationLongitude")
    @Expose
    private String locationLongitude;
    /**
     * Free text with no format rules here; it is null when the response omits it.
     */
    @SerializedName("specialMessage")
    @Expose
    private String specialMessage;
    /**
     * Starts null and stays null when the key is absent, while an empty JSON array gives an empty
     * list, so a caller must either tell these apart or treat both as having no slots.
     */
    @SerializedName("dateSlots")
    @Expose
    private List<DateSlot> dateSlots = null;

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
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

    public String getSpecialMessage() {
        return specialMessage;
    }

    public void setSpecialMessage(String specialMessage) {
        this.specialMessage = specialMessage;
    }

    public List<DateSlot> getDateSlots() {
        return dateSlots;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getDateSlots.
     */
    public void setDateSlots(List<DateSlot> dateSlots) {
        this.dateSlots = dateSlots;
    }
}
