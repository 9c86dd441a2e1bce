/*
 * Describes one insurer choice read from JSON, with an int ID that is 0 when its key is missing, a
 * name and an Arabic name.
 */
package com.synozo.dmfh.model.insurance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsuranceProvider implements Serializable {

    @SerializedName("incoMastId")
    @Expose
    private int incoMastId;
    /**
     * The JSON key is arabicName, though the field and its accessors say arabiName. Gson goes by
     * the annotation.
     */
    @SerializedName("arabicName")
    @Expose
    private String arabiName;
    @SerializedName("name")
    @Expose
    private String name;
    private boolean selected;

    public String getArabiName() {
        return arabiName;
    }

    public void setArabiName(String arabiName) {
        this.arabiName = arabiName;
    }

    public int getIncoMastId() {
        return incoMastId;
    }

    public void setIncoMastId(int incoMastId) {
        this.incoMastId = incoMastId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
