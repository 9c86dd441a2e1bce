/*
 * Holds one linked patient entry read from JSON, plus two client-side values that never come from
 * the server key set: a selection flag and a linked name. Numeric age becomes 0 when its key is
 * absent.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PatientLinkListModel implements Serializable {
    /**
     * Because age is a primitive int, a missing key and a real value of 0 look the same.
     */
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
    @SerializedName("name")
    @Expose
    private String name;
    private boolean isSelected=false;
    private String linkedName = "";

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLinkedName() {
        return linkedName;
    }

    public void setLinkedName(String linkedName) {
        this.linkedName = linkedName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getMrno() {
        return mrno;
    }

    public void setMrno(String mrno) {
        this.mrno = mrno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
