/*
 * Wraps the timelineOverView JSON key in a single TimelineOverViewModel field. That field is null
 * when the key is absent.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeLineModel implements Serializable {

    @SerializedName("timelineOverView")
    @Expose
    private TimelineOverViewModel timelineOverView;

    public TimelineOverViewModel getTimelineOverView() {
        return timelineOverView;
    }

    public void setTimelineOverView(TimelineOverViewModel timelineOverView) {
        this.timelineOverView = timelineOverView;
    }
}
