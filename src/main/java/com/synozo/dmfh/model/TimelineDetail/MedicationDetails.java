/*
 * Holds one medication entry that Gson reads from JSON: a name, an extended name, and start and
 * end dates given twice, once under "startDate"/"endDate" and once under the matching "UTC" keys.
 * The accessors only read and replace fields.
 */
package com.synozo.dmfh.model.TimelineDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MedicationDetails implements Serializable
{

    /**
     * Dates stay raw strings and are never parsed or checked. A key missing from the JSON leaves
     * its field null, and nothing keeps a date in step with its UTC twin when only one setter is
     * called.
     */
    @SerializedName("startDate")
    @Expose
    private String startDate;
    @SerializedName("startDateUTC")
    @Expose
    private String startDateUTC;
    @SerializedName("endDate")
    @Expose
    private String endDate;
    @SerializedName("endDateUTC")
    @Expose
    private String endDateUTC;
    @SerializedName("medicineName")
    @Expose
    private String medicineName;
    @SerializedName("medicineNameExt")
    @Expose
    private String medicineNameExt;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDateUTC() {
        return startDateUTC;
    }

    public void setStartDateUTC(String startDateUTC) {
        this.startDateUTC = startDateUTC;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDateUTC() {
        return endDateUTC;
    }

    public void setEndDateUTC(String endDateUTC) {
        this.endDateUTC = endDateUTC;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getMedicineNameExt() {
        return medicineNameExt;
    }

    public void setMedicineNameExt(String medicineNameExt) {
        this.medicineNameExt = medicineNameExt;
    }

}
