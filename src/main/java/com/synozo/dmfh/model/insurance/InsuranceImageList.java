/*
 * Describes one insurance card image as Gson reads it: its image ID, the insurance and mrno it
 * belongs to, a location code, a name, and URLs for the image and for a logo. Instances sit inside
 * InsuranceList.insuranceImageList, grouped under one insurance ID.
 */
package com.synozo.dmfh.model.insurance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsuranceImageList implements Serializable {

    @SerializedName("imageId")
    @Expose
    private String imageId;
    /**
     * This insuranceId is a String, but the one in InsuranceList is an Integer. Matching an image
     * to its parent needs a conversion, e.g.
     * String.valueOf(list.getInsuranceId()).equals(image.getInsuranceId()).
     */
    @SerializedName("insuranceId")
    @Expose
    private String insuranceId;
    @SerializedName("mrno")
    @Expose
    private String mrno;
    @SerializedName("locationCode")
    @Expose
    private String locationCode;
    /**
     * Declared as Object, so Gson may fill it with a String, Double, map or list depending on the
     * JSON. Check the type before casting.
     */
    @SerializedName("insuranceImageName")
    @Expose
    private Object insuranceImageName;
    @SerializedName("insuranceImageUrl")
    @Expose
    private String insuranceImageUrl;
    @SerializedName("insuranceLogoImageUrl")
    @Expose
    private String insuranceLogoImageUrl;

    public String getInsuranceLogoImageUrl() {
        return insuranceLogoImageUrl;
    }

    public void setInsuranceLogoImageUrl(String insuranceLogoImageUrl) {
        this.insuranceLogoImageUrl = insuranceLogoImageUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public Object getInsuranceImageName() {
        return insuranceImageName;
    }

    public void setInsuranceImageName(Object insuranceImageName) {
        this.insuranceImageName = insuranceImageName;
    }

    public String getInsuranceImageUrl() {
        return insuranceImageUrl;
    }

    public void setInsuranceImageUrl(String insuranceImageUrl) {
        this.insuranceImageUrl = insuranceImageUrl;
    }

}
