/*
 * Holds one time range, with its start and end each kept as a local string and a UTC string, read
 * by Gson from "fromTime", "toTime", "fromTimeUTC" and "toTimeUTC". The accessors only read and
 * replace fields, and nothing parses the times or checks that the start precedes the end.
 */
package com.synozo.dmfh.model.bookappointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalkInTimeSlotModel implements Serializable
{

    @SerializedName("fromTime")
    @Expose
    private String fromTime;
    @SerializedName("toTime")
    @Expose
    private String toTime;
    @SerializedName("fromTimeUTC")
    @Expose
    private String fromTimeUTC;
    /**
     * The two annotations share one line here, which Java treats the same as separate lines.
     */
    @SerializedName("toTimeUTC")@Expose
    private String toTimeUTC;

    public String getFromTime()
    {
        return fromTime;
    }

    public void setFromTime(String fromTime)
    {
        this.fromTime = fromTime;
    }

    public String getFromTimeUTC()
    {
        return fromTimeUTC;
    }

    public void setFromTimeUTC(String fromTimeUTC)
    {
        this.fromTimeUTC = fromTimeUTC;
    }

    public String getToTime()
    {
        return toTime;
    }

    public void setToTime(String toTime)
    {
        this.toTime = toTime;
    }

    public String getToTimeUTC()
    {
        return toTimeUTC;
    }

    public void setToTimeUTC(String toTimeUTC)
    {
        this.toTimeUTC = toTimeUTC;
    }
}
