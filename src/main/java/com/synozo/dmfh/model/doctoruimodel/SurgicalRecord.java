/*
 * Pairs a surgery status with a count, both mapped by Gson as Strings from the keys on each field.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SurgicalRecord implements Serializable{

    @SerializedName("surgeryStatus")
    @Expose
    private String surgeryStatus;
    /**
     * count is text here, unlike the Integer count in RadiologyRecord, so arithmetic needs
     * Integer.parseInt first; for example "3" gives 3.
     */
    @SerializedName("count")
    @Expose
    private String count;

    public String getSurgeryStatus() {
        return surgeryStatus;
    }

    public void setSurgeryStatus(String surgeryStatus) {
        this.surgeryStatus = surgeryStatus;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
