/*
 * Pairs a numeric relation lookup id with its display value, both read from JSON by Gson.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelationListModel implements Serializable {
    /**
     * A primitive int, so a missing relationLookupId reads as 0, the same as a real id of 0.
     */
    @SerializedName("relationLookupId")
    @Expose
    private int relationLookupId;
    @SerializedName("relationLookupValue")
    @Expose
    private String relationLookupValue;

    public int getRelationLookupId() {
        return relationLookupId;
    }

    public void setRelationLookupId(int relationLookupId) {
        this.relationLookupId = relationLookupId;
    }

    public String getRelationLookupValue() {
        return relationLookupValue;
    }

    public void setRelationLookupValue(String relationLookupValue) {
        this.relationLookupValue = relationLookupValue;
    }
}
