/*
 * Gson fills this holder from the sign-in answer. OTPActivityNew's guest path fills it from the
 * OTP verify answer through the same ResponseParser call, and MyPreferences then stores the object
 * whole. Identity, display, token and location fields are plain strings kept as sent. The two
 * flags differ in type: isContractPatient is a primitive and reads false when absent, while
 * isvalid is boxed and reads null. That is why the shown sign-in code compares isvalid with
 * Boolean.TRUE.
 */
package com.synozo.dmfh.model.usermodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in patient or doctor with the session tokens, kept in MyPreferences. userid is the
 * account's user id (for a doctor, the employee id).
 */
public class LoginUserModel implements Serializable {

    /**
     * After a national ID sign-in, OTPActivityNew copies mrno into the parent MRN preference, but
     * only when the stored parent value is "ParentMRN".
     */
    @SerializedName("mrno")
    @Expose
    private String mrno;
    @SerializedName("userid")
    @Expose
    private String userid;
    /**
     * userType is text here, while the shown callers pass a number to MyPreferences.setUserType.
     * The two are not linked by any code in this class.
     */
    @SerializedName("userType")
    @Expose
    private String userType;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("displayNameArabic")
    @Expose
    private String displayNameArabic;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("arabicName")
    @Expose
    private String arabicName;
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * A missing key leaves this primitive at false, so an absent contract flag cannot be told
     * apart from an explicit false.
     */
    @SerializedName("isContractPatient")
    @Expose
    private boolean isContractPatient;
    /**
     * isvalid is boxed, so a missing key gives null, and Boolean.TRUE.equals then treats the
     * sign-in as failed.
     */
    @SerializedName("isvalid")
    @Expose
    private Boolean isvalid;
    @SerializedName("uniqueKey")
    @Expose
    private String uniqueKey;
    /**
     * OTPActivityNew checks access_token before it opens the guest home. A null or empty token
     * stops that path and shows the status message instead.
     */
    @SerializedName("access_token")
    @Expose
    private String access_token;
    /**
     * After a national ID sign-in, token_type is also saved on its own through
     * MyPreferences.setTokenType.
     */
    @SerializedName("token_type")
    @Expose
    private String token_type;
    /**
     * refresh_token is held with the other tokens, and none of the setters here checks or formats
     * any token.
     */
    @SerializedName("refresh_token")
    @Expose
    private String refresh_token;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    @SerializedName("locationName")
    @Expose
    private String locationName;

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayNameArabic() {
        return displayNameArabic;
    }

    public void setDisplayNameArabic(String displayNameArabic) {
        this.displayNameArabic = displayNameArabic;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getArabicName() {
        return arabicName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The getter and setter drop the "is" prefix from the field name. Gson maps the field through
     * its SerializedName, not through these methods, so renaming them does not change the JSON
     * mapping.
     */
    public boolean isContractPatient() {
        return isContractPatient;
    }

    public void setContractPatient(boolean isContractPatient) {
        this.isContractPatient = isContractPatient;
    }

    /**
     * Returns null when the answer had no isvalid key.
     */
    public Boolean getIsvalid() {
        return isvalid;
    }

    public void setIsvalid(Boolean isvalid) {
        this.isvalid = isvalid;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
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
}
