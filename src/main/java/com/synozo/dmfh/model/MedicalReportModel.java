package com.synozo.dmfh.model;

import java.io.Serializable;

/**
 * A report name and whether the report can be opened, filled from the "reportName" and
 * "isReportAvailable" keys of the appointment detail response.
 */
public class MedicalReportModel implements Serializable {

    private String reportName;
    private boolean reportAvailable;

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public boolean isReportAvailable() {
        return reportAvailable;
    }

    public void setReportAvailable(boolean reportAvailable) {
        this.reportAvailable = reportAvailable;
    }
}
