/*
 * Delivers lab work filter values: group id, start and end dates, consultant encounter id and a
 * boolean status.
 */
package com.synozo.dmfh.interfaces;

public interface LabworkFilterInterface {
    void onLabworkFilter(String strSelectedGroupId, String strStartDate, String strEndDate,
                         String strConsultantEncounterId, boolean status);
}
