/*
 * Gson-mapped reply for an existence check, holding two boxed Boolean flags and a mobile number
 * string, each filled from the JSON key in its @SerializedName.
 */
package com.synozo.dmfh.model.usermodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckMRNDataModel {


    /**
     * A boxed Boolean has three states: true, false, or null when the key is missing. Unboxing
     * null throws NullPointerException.
     */
    @SerializedName("mrnoIsExist")
    @Expose
    private Boolean mrnoIsExist;
    @SerializedName("usernameIsExist")
    @Expose
    private Boolean usernameIsExist;
    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;

    public Boolean getUsernameIsExist() {
        return usernameIsExist;
    }

    public void setUsernameIsExist(Boolean usernameIsExist) {
        this.usernameIsExist = usernameIsExist;
    }

    public Boolean getMrnoIsExist() {
        return mrnoIsExist;
    }

    public void setMrnoIsExist(Boolean mrnoIsExist) {
        this.mrnoIsExist = mrnoIsExist;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

}
