/*
 * Gson fills the three annotated fields from a nationality entry. selected carries no annotation
 * and usually has no matching JSON key.
 */
package com.synozo.dmfh.model.guestuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One nationality in English and Arabic with its country id. selected is list state kept on the
 * client.
 */
public class NationalityModel implements Serializable {

    /**
     * countryID is boxed and stays null when the key is missing.
     */
    @SerializedName("countryID")
    @Expose
    private Integer countryID;
    @SerializedName("nationality")
    @Expose
    private String nationality;
    @SerializedName("arabicNationality")
    @Expose
    private String arabicNationality;
    private boolean selected;

    public Integer getCountryID() {
        return countryID;
    }

    public void setCountryID(Integer countryID) {
        this.countryID = countryID;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
