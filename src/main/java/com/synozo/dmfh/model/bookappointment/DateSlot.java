/*
 * Groups the slots offered on one date: the date in local and UTC string form, a status string,
 * and the list of Child slots for that day, all bound by Gson from the matching JSON keys.
 */
package com.synozo.dmfh.model.bookappointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DateSlot implements Serializable
{

    @SerializedName("slotDate")
    @Expose
    private String slotDate;

    @SerializedName("slotDateUTC")
    @Expose
    private String slotDateUTC;

    /**
     * The list is null when the JSON omits "slots". DateSlot and each Child carry their own
     * slotStatus, and nothing here keeps the two in agreement.
     */
    @SerializedName("slots")
    @Expose
    private List<Child> slots = null;
    @SerializedName("slotStatus")
    @Expose
    private String slotStatus;

    public String getSlotDate() {
        return slotDate;
    }

    public void setSlotDate(String slotDate) {
        this.slotDate = slotDate;
    }

    public String getSlotDateUTC() {
        return slotDateUTC;
    }

    public void setSlotDateUTC(String slotDateUTC) {
        this.slotDateUTC = slotDateUTC;
    }

    public List<Child> getSlots() {
        return slots;
    }

    public void setSlots(List<Child> slots) {
        this.slots = slots;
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
