/*
 * Gson reads the registration answer into this holder. OTPActivityNew treats the registration as
 * successful only when status is true and profileId is a non-empty value other than the text
 * "null". It then uses profileId and mobileNumber to open the password step.
 */
package com.synozo.dmfh.model.guestuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result of registering a guest user: the new profile id and the location it belongs to.
 */
public class SaveGuestUserModel implements Serializable {

    /**
     * status is a boxed Boolean and is null when absent, which callers that compare it with
     * Boolean.TRUE treat as failure.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statusMsg")
    @Expose
    private String statusMsg;
    /**
     * profileId is a string. A caller that turns a missing one into text with String.valueOf gets
     * "null", which OTPActivityNew rejects.
     */
    @SerializedName("profileId")
    @Expose
    private String profileId;
    /**
     * mobileNumber may be empty, and OTPActivityNew then falls back to the number the code was
     * sent to.
     */
    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;
    /**
     * locationId, locationCode and locationName are kept as strings exactly as sent, with no
     * lookup or check here.
     */
    @SerializedName("locationId")
    @Expose
    private String locationId;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    @SerializedName("locationName")
    @Expose
    private String locationName;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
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
