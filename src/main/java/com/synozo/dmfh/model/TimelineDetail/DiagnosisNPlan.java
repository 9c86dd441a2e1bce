/*
 * Has the same shape as Cpoe: a title plus a HeadingDetail list that Gson binds from the keys
 * "title" and "headingDetails".
 */
package com.synozo.dmfh.model.TimelineDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiagnosisNPlan implements Serializable
{

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * The list is null, not empty, when the key is absent, and the getter hands out this same list
     * object.
     */
    @SerializedName("headingDetails")
    @Expose
    private List<HeadingDetail> headingDetails = null;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HeadingDetail> getHeadingDetails()
    {
        return headingDetails;
    }

    public void setHeadingDetails(List<HeadingDetail> headingDetails) {
        this.headingDetails = headingDetails;
    }

}
