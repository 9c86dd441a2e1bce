/*
 * Pairs an identity type ID with its value, read from the JSON keys identityTypeId and
 * identityTypeValue. Both are boxed, so either one stays null when its key is missing.
 */
package com.synozo.dmfh.model.guestuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdentityModel {

    @SerializedName("identityTypeId")
    @Expose
    private Integer identityTypeId;
    @SerializedName("identityTypeValue")
    @Expose
    private String identityTypeValue;

    public Integer getIdentityTypeId() {
        return identityTypeId;
    }

    public void setIdentityTypeId(Integer identityTypeId) {
        this.identityTypeId = identityTypeId;
    }

    public String getIdentityTypeValue() {
        return identityTypeValue;
    }

    public void setIdentityTypeValue(String identityTypeValue) {
        this.identityTypeValue = identityTypeValue;
    }
}
