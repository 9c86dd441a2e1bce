/*
 * Carries a single string that Gson reads from the counterSign key; it stays null when the key is
 * absent.
 */
package com.synozo.dmfh.model.doctoruimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClinicalNotesRecord implements Serializable {

    @SerializedName("counterSign")
    @Expose
    private String counterSign;

    public String getCounterSign() {
        return counterSign;
    }

    public void setCounterSign(String counterSign) {
        this.counterSign = counterSign;
    }

}
