/*
 * Holds one patient's profile fields as Gson maps them from the server's JSON. Every field is a
 * String, so numbers, flags and dates reach callers as text and must be parsed where they are
 * used. The getters and setters only read and write the fields, with no checks or conversion, and
 * a key absent from the JSON leaves its field null.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Patient profile as the server sends it. isVip is text; "1" marks a VIP patient.
 */
public class PatientProfileModel implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or renaming a field makes copies serialized before the change unreadable.
     */
    @SerializedName("mrno")
    @Expose
    private String mrno;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    /**
     * Compare it as a string; this class never turns it into a boolean.
     */
    @SerializedName("isVip")
    @Expose
    private String isVip;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("activeProblem")
    @Expose
    private String activeProblem;
    @SerializedName("nationality")
    @Expose
    private String nationality;
    /**
     * Filled from its own key, separately from nationality. The class does not keep the two in
     * step.
     */
    @SerializedName("arabicNationality")
    @Expose
    private String arabicNationality;
    @SerializedName("idNumber")
    @Expose
    private String idNumber;
    /**
     * Text, not a number: a caller must parse it before any arithmetic, and it is null when the
     * key is missing.
     */
    @SerializedName("walletAmount")
    @Expose
    private String walletAmount;
    @SerializedName("allergy")
    @Expose
    private String allergy;
    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;
    @SerializedName("clinicalWarning")
    @Expose
    private String clinicalWarning;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Stored exactly as the server formats it; no date parsing or checking happens here.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * The three address lines are separate fields and are never joined here; any of them can be
     * null on its own.
     */
    @SerializedName("homeAddress1")
    @Expose
    private String homeAddress1;
    @SerializedName("homeAddress2")
    @Expose
    private String homeAddress2;
    @SerializedName("homeAddress3")
    @Expose
    private String homeAddress3;
    @SerializedName("homeCityName")
    @Expose
    private String homeCityName;
    @SerializedName("homeStateName")
    @Expose
    private String homeStateName;
    @SerializedName("businessCountyName")
    @Expose
    private String businessCountyName;
    @SerializedName("homeZipCode")
    @Expose
    private String homeZipCode;
    @SerializedName("emergencyContactName")
    @Expose
    private String emergencyContactName;
    @SerializedName("emergencyContactMobileNumber")
    @Expose
    private String emergencyContactMobileNumber;
    /**
     * Filled from its own key, and no code here ties it to the emergency contact fields.
     */
    @SerializedName("relation")
    @Expose
    private String relation;

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getActiveProblem() {
        return activeProblem;
    }

    public void setActiveProblem(String activeProblem) {
        this.activeProblem = activeProblem;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getArabicNationality() {
        return arabicNationality;
    }

    public void setArabicNationality(String arabicNationality) {
        this.arabicNationality = arabicNationality;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(String walletAmount) {
        this.walletAmount = walletAmount;
    }

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getClinicalWarning() {
        return clinicalWarning;
    }

    public void setClinicalWarning(String clinicalWarning) {
        this.clinicalWarning = clinicalWarning;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHomeAddress1() {
        return homeAddress1;
    }

    public void setHomeAddress1(String homeAddress1) {
        this.homeAddress1 = homeAddress1;
    }

    public String getHomeAddress2() {
        return homeAddress2;
    }

    public void setHomeAddress2(String homeAddress2) {
        this.homeAddress2 = homeAddress2;
    }

    public String getHomeAddress3() {
        return homeAddress3;
    }

    public void setHomeAddress3(String homeAddress3) {
        this.homeAddress3 = homeAddress3;
    }

    public String getHomeCityName() {
        return homeCityName;
    }

    public void setHomeCityName(String homeCityName) {
        this.homeCityName = homeCityName;
    }

    public String getHomeStateName() {
        return homeStateName;
    }

    public void setHomeStateName(String homeStateName) {
        this.homeStateName = homeStateName;
    }

    public String getBusinessCountyName() {
        return businessCountyName;
    }

    public void setBusinessCountyName(String businessCountyName) {
        this.businessCountyName = businessCountyName;
    }

    public String getHomeZipCode() {
        return homeZipCode;
    }

    public void setHomeZipCode(String homeZipCode) {
        this.homeZipCode = homeZipCode;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }

    public String getEmergencyContactMobileNumber() {
        return emergencyContactMobileNumber;
    }

    public void setEmergencyContactMobileNumber(String emergencyContactMobileNumber) {
        this.emergencyContactMobileNumber = emergencyContactMobileNumber;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
