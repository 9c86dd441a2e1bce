/*
 * Describes one appointment slot that Gson reads from JSON: local and UTC start and end times,
 * duration, session and slot names, a schedule-details id, a virtual flag, a status and a week
 * day. The accessors only read and replace fields, and nothing here compares or derives times.
 */
package com.synozo.dmfh.model.bookappointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Child implements Serializable
{

    @SerializedName("fromTime")
    @Expose
    private String fromTime;
    @SerializedName("toTime")
    @Expose
    private String toTime;
    /**
     * Duration is a string, so any arithmetic on it needs parsing.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("sessionName")
    @Expose
    private String sessionName;
    @SerializedName("slotName")
    @Expose
    private String slotName;
    @SerializedName("fromTimeUTC")
    @Expose
    private String fromTimeUTC;
    @SerializedName("toTimeUTC")
    @Expose
    private String toTimeUTC;

    /**
     * Boxed Integer fields stay null when their key is absent, so unboxing them into int without a
     * check throws NullPointerException.
     */
    @SerializedName("scheduleSettingsDtlsId")
    @Expose
    private Integer scheduleSettingsDtlsId;
    /**
     * The JSON key is "isVirtual", while the field and its accessors are spelled isVertual. It is
     * an Integer rather than a boolean, so callers compare its number.
     */
    @SerializedName("isVirtual")
    @Expose
    private Integer isVertual;

    @SerializedName("slotStatus")
    @Expose
    private String slotStatus;

    @SerializedName("weekDay")
    @Expose
    private Integer weekDay;
    String name;

    public Integer getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(Integer weekDay) {
        this.weekDay = weekDay;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getFromTimeUTC()
    {
        return fromTimeUTC;
    }

    public void setFromTimeUTC(String fromTimeUTC)
    {
        this.fromTimeUTC = fromTimeUTC;
    }

    public String getToTimeUTC()
    {
        return toTimeUTC;
    }

    public void setToTimeUTC(String toTimeUTC)
    {
        this.toTimeUTC = toTimeUTC;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public Integer getScheduleSettingsDtlsId() {
        return scheduleSettingsDtlsId;
    }

    public void setScheduleSettingsDtlsId(Integer scheduleSettingsDtlsId) {
        this.scheduleSettingsDtlsId = scheduleSettingsDtlsId;
    }

    public Integer getIsVertual() {
        return isVertual;
    }

    public void setIsVertual(Integer isVertual) {
        this.isVertual = isVertual;
    }
    boolean isTimeSelected=false;

    public boolean isTimeSelected()
    {
        return isTimeSelected;
    }

    public void setTimeSelected(boolean timeSelected)
    {
        isTimeSelected = timeSelected;
    }

    public String getSlotStatus()
    {
        return slotStatus;
    }

    public void setSlotStatus(String slotStatus)
    {
        this.slotStatus = slotStatus;
    }
}
