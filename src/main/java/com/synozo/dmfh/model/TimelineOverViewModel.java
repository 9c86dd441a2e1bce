/*
 * Holds the year entries and patient visit entries of a timeline, both filled by Gson. The addAll
 * methods append to the existing lists instead of replacing them. Both lists start as null, so
 * appending only works after Gson has filled them or a setter has stored a list.
 */
package com.synozo.dmfh.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TimelineOverViewModel implements Serializable {
    @SerializedName("year")
    @Expose
    private List<TimelineYearModel> year = null;
    @SerializedName("patientTimeline")
    @Expose
    private List<PatientTimelineModel> patientTimeline = null;

    public List<TimelineYearModel> getYear() {
        return year;
    }

    public void setYear(List<TimelineYearModel> year) {
        this.year = year;
    }

    public List<PatientTimelineModel> getPatientTimeline() {
        return patientTimeline;
    }

    public void setPatientTimeline(List<PatientTimelineModel> patientTimeline) {
        this.patientTimeline = patientTimeline;
    }

    /**
     * Calls addAll on the stored list, so a null stored list throws NullPointerException, and so
     * does a null argument. The stored list must also support adding elements.
     */
    public void addAllYear(List<TimelineYearModel> year) {
        this.year.addAll(year);
    }

    /**
     * Same precondition as addAllYear. Appending keeps the existing entries first, so calling it
     * twice with the same list adds duplicates.
     */
    public void addAllPatientTimeLine(List<PatientTimelineModel> patientTimeline) {
        this.patientTimeline.addAll(patientTimeline);
    }
}
