/*
 * Describes one linked profile that can be switched to, as read from JSON: relation details, the
 * profile's own and related mrno, contact data and a refresh token string. It also carries a
 * client-side selection flag. Java field names follow the JSON keys' mixed casing. Two int fields
 * read as 0 when their keys are absent.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SwitchtLinkListModel implements Serializable {
    /**
     * The JSON key nationaL_ID fills the field relnationaL_IDatioN_NAME. Its accessors use that
     * field name, not the key.
     */
    @SerializedName("nationaL_ID")
    @Expose
    private String relnationaL_IDatioN_NAME;
    /**
     * A primitive int, so a missing relatioN_TYPE reads as 0.
     */
    @SerializedName("relatioN_TYPE")
    @Expose
    private int relatioN_TYPE;
    @SerializedName("age")
    @Expose
    private int age;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("mrno")
    @Expose
    private String mrno;
    /**
     * relatioN_MRNO is a separate key from mrno. The two values are read independently and never
     * compared here.
     */
    @SerializedName("relatioN_MRNO")
    @Expose
    private String relatioN_MRNO;
    @SerializedName("relativE_NAME")
    @Expose
    private String relativE_NAME;
    @SerializedName("relatioN_NAME")
    @Expose
    private String relatioN_NAME;
    @SerializedName("refresH_TOKEN")
    @Expose
    private String refresH_TOKEN;
    private boolean isSelected =false;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getRelatioN_MRNO() {
        return relatioN_MRNO;
    }

    public void setRelatioN_MRNO(String relatioN_MRNO) {
        this.relatioN_MRNO = relatioN_MRNO;
    }

    public String getRelativE_NAME() {
        return relativE_NAME;
    }

    public void setRelativE_NAME(String relativE_NAME) {
        this.relativE_NAME = relativE_NAME;
    }

    public String getRelatioN_NAME() {
        return relatioN_NAME;
    }

    public void setRelatioN_NAME(String relatioN_NAME) {
        this.relatioN_NAME = relatioN_NAME;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRefresH_TOKEN() {
        return refresH_TOKEN;
    }

    public void setRefresH_TOKEN(String refresH_TOKEN) {
        this.refresH_TOKEN = refresH_TOKEN;
    }

    public String getRelnationaL_IDatioN_NAME() {
        return relnationaL_IDatioN_NAME;
    }

    public void setRelnationaL_IDatioN_NAME(String relnationaL_IDatioN_NAME) {
        this.relnationaL_IDatioN_NAME = relnationaL_IDatioN_NAME;
    }

    public int getRelatioN_TYPE() {
        return relatioN_TYPE;
    }

    public void setRelatioN_TYPE(int relatioN_TYPE) {
        this.relatioN_TYPE = relatioN_TYPE;
    }
}
