/*
 * Groups walk-in time ranges under one schedule date, kept in local and UTC string form, with Gson
 * filling the list from the JSON key "time".
 */
package com.synozo.dmfh.model.bookappointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ScheduleDateModel implements Serializable {

    @SerializedName("scheduleDate")
    @Expose
    private String scheduleDate;
    @SerializedName("scheduleDateUTC")
    @Expose
    private String scheduleDateUTC;
    /**
     * The JSON key is "time", although the field is walkInTimeSlotModel. Renaming the field is
     * harmless, but changing the annotation leaves this list null for responses that use "time".
     */
    @SerializedName("time")
    @Expose
    private List<WalkInTimeSlotModel> walkInTimeSlotModel = null;

    public String getScheduleDate()
    {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate)
    {
        this.scheduleDate = scheduleDate;
    }

    public String getScheduleDateUTC()
    {
        return scheduleDateUTC;
    }

    public void setScheduleDateUTC(String scheduleDateUTC)
    {
        this.scheduleDateUTC = scheduleDateUTC;
    }

    public List<WalkInTimeSlotModel> getWalkInTimeSlotModel()
    {
        return walkInTimeSlotModel;
    }

    public void setWalkInTimeSlotModel(List<WalkInTimeSlotModel> walkInTimeSlotModel)
    {
        this.walkInTimeSlotModel = walkInTimeSlotModel;
    }
}
